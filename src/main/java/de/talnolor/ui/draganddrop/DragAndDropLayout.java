/*
 * Intercepts touches on its children and turns a press on a tagged view into a drag once the
 * finger moves past the touch slop. It then handles the rest of the gesture itself and, on
 * release, gives the dragged and hovered tags to the swap listener. The gesture state lives in
 * public fields that onInterceptTouchEvent, onTouchEvent, startDrag, endDrag and updateLayout read
 * and write in turn. startDrag and endDrag walk the whole view tree to tell DragAndDropListener
 * views about the drag, and in avatar mode updateLayout moves the avatar container by translation
 * so it follows the finger.
 */
package de.talnolor.ui.draganddrop;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.draganddrop.DragAndDropListener;
import app.draganddrop.DragAndDropResetTask;
import app.draganddrop.SwapListener;

import de.talnolor.common.R;

/**
 * Layout that lets the user drag a view tagged with {@code tag_drag_and_drop} onto another tagged
 * view. When the finger is lifted over another tagged view, the listener gets the dragged item as
 * source and the hovered item as target. In avatar mode (kids dial) a small avatar container is
 * dragged instead of a copy of the view, and an overlay dims the screen while dragging.
 */
public class DragAndDropLayout extends FrameLayout {

    /**
     * Outside avatar mode, mode moves between IDLE, PRESSED and DRAGGING; once setAvatarFace sets
     * MODE_AVATAR, nothing in this class sets it back.
     */
    public static final int MODE_IDLE = 0;
    public static final int MODE_PRESSED = 1;
    public static final int MODE_DRAGGING = 2;
    public static final int MODE_AVATAR = 3;

    public boolean dragAndDropEnabled = true;
    public boolean dragging;
    public int mode = MODE_IDLE;

    public float touchX;
    public float touchY;
    public float touchDownX;
    public float touchDownY;
    public float dragStartX;
    public float dragStartY;
    public float dragOffsetX;
    public float dragOffsetY;

    public Object draggedItem;
    public View draggedView;
    public Object hoveredItem;
    public View hoveredView;

    /** Shown at the top and bottom edge while dragging. */
    public final View topDropView;
    public final View bottomDropView;
    /** Dims the content while the avatar is dragged. */
    public final View overlayView;
    /** Holds the avatar in avatar mode. */
    public final FrameLayout container;
    public final ImageView avatarView;

    public float avatarDefaultX;
    public float avatarDefaultY;

    public SwapListener<Object> dragAndDropEventListener;
    public final int touchSlop;

    public DragAndDropLayout(Context context) {
        this(context, null);
    }

    public DragAndDropLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Edge size is 48 dp in pixels and sets the drop strips' height and the avatar container's
        // side; at density 2.0 that is 96 px, and the cast truncates any fraction.
        int edge = (int) (48 * context.getResources().getDisplayMetrics().density);

        topDropView = new View(context);
        topDropView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, edge, Gravity.TOP));
        topDropView.setBackgroundColor(0x33000000);
        topDropView.setVisibility(GONE);
        bottomDropView = new View(context);
        bottomDropView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, edge, Gravity.BOTTOM));
        bottomDropView.setBackgroundColor(0x33000000);
        bottomDropView.setVisibility(GONE);

        overlayView = new View(context);
        overlayView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        overlayView.setBackgroundColor(0x66000000);
        overlayView.setVisibility(GONE);

        container = new FrameLayout(context);
        container.setLayoutParams(new LayoutParams(edge, edge));
        container.setVisibility(GONE);
        avatarView = new ImageView(context);
        avatarView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        container.addView(avatarView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setDragAndDropEventListener(SwapListener listener) {
        this.dragAndDropEventListener = listener;
    }

    /**
     * Shows the given face as the draggable avatar and switches the layout to avatar mode.
     */
    public void setAvatarFace(Drawable face) {
        avatarView.setImageDrawable(face);
        mode = MODE_AVATAR;
        // Each helper view is added only once, however often a face is set, and the container goes
        // in after the overlay so it draws above it.
        if (indexOfChild(overlayView) == -1) {
            addView(overlayView);
        }
        if (indexOfChild(container) == -1) {
            addView(container);
        }
        // A null face hides the container but leaves the layout in avatar mode.
        container.setVisibility(face != null ? VISIBLE : GONE);
        updateLayout();
    }

    /** Position the avatar returns to when it is not dragged. */
    public void setAvatarDefaultPosition(float x, float y) {
        avatarDefaultX = x;
        avatarDefaultY = y;
    }

    /** Moves the avatar to the finger while dragging, and to its default position otherwise. */
    public void updateLayout() {
        if (mode != MODE_AVATAR) {
            return;
        }
        if (dragging) {
            // Subtracting the offset fixed in startDrag keeps the finger on the same point of the
            // avatar: grabbed 30, 40 from its corner, a finger at (300, 500) puts the container at
            // (270, 460).
            container.setTranslationX(touchX - dragOffsetX);
            container.setTranslationY(touchY - dragOffsetY);
        } else {
            container.setTranslationX(avatarDefaultX);
            container.setTranslationY(avatarDefaultY);
        }
        container.bringToFront();
        invalidate();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!dragAndDropEnabled) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = ev.getX();
                touchDownY = ev.getY();
                touchX = touchDownX;
                touchY = touchDownY;
                // In avatar mode the dragged item is not the touched view but the tagged view
                // under the middle of the bottom edge of the avatar's default position; with a
                // default of (100, 200) and a 96 px container, that point is (148, 296).
                if (mode == MODE_AVATAR) {
                    // A touch outside the avatar drags nothing.
                    draggedView = hit(container, touchDownX, touchDownY) ? findTaggedView(this, avatarDefaultX + container.getWidth() / 2f, avatarDefaultY + container.getHeight()) : null;
                } else {
                    draggedView = findTaggedView(this, touchDownX, touchDownY);
                    mode = draggedView != null ? MODE_PRESSED : MODE_IDLE;
                }
                draggedItem = draggedView != null ? draggedView.getTag(R.id.tag_drag_and_drop) : null;
                // Down is never intercepted, so the pressed child still receives the touch and can
                // handle a plain tap.
                return false;
            case MotionEvent.ACTION_MOVE:
                touchX = ev.getX();
                touchY = ev.getY();
                // A drag starts only when an item is tagged and the move from the down point is
                // strictly longer than the slop: with a slop of 8 px, a move of (6, 6) measures
                // 8.49 and starts it, while (5, 5) measures 7.07 and does not.
                if (!dragging && draggedItem != null
                        && Math.hypot(touchX - touchDownX, touchY - touchDownY) > touchSlop) {
                    startDrag();
                    // Returning true takes over the gesture: the child receives ACTION_CANCEL and
                    // later events go to onTouchEvent.
                    return true;
                }
                return dragging;
            default:
                return dragging;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Without an active drag the layout behaves like a plain FrameLayout.
        if (!dragging) {
            return super.onTouchEvent(ev);
        }
        touchX = ev.getX();
        touchY = ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                View hovered = findTaggedView(this, touchX, touchY);
                // Hovering over the dragged view itself counts as no target, so dropping an item
                // back on its own place reports nothing.
                hoveredView = hovered != draggedView ? hovered : null;
                hoveredItem = hoveredView != null ? hoveredView.getTag(R.id.tag_drag_and_drop) : null;
                updateLayout();
                break;
            case MotionEvent.ACTION_UP:
                // Source and target are read before endDrag runs DragAndDropResetTask on this
                // layout, and the listener is called only after the drag has ended and only when
                // both tags are non-null.
                Object source = draggedItem;
                Object target = hoveredItem;
                endDrag();
                if (source != null && target != null && dragAndDropEventListener != null) {
                    dragAndDropEventListener.onSwap(source, target);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                endDrag();
                break;
            default:
                break;
        }
        return true;
    }

    public void startDrag() {
        dragging = true;
        if (mode != MODE_AVATAR) {
            mode = MODE_DRAGGING;
        }
        dragStartX = touchDownX;
        dragStartY = touchDownY;
        if (mode == MODE_AVATAR) {
            // In avatar mode the offset is measured from the container's current translation;
            // otherwise it is measured from the dragged view's top-left corner in layout
            // coordinates.
            dragOffsetX = touchDownX - container.getTranslationX();
            dragOffsetY = touchDownY - container.getTranslationY();
        } else if (draggedView != null) {
            Rect rect = bounds(draggedView);
            dragOffsetX = touchDownX - rect.left;
            dragOffsetY = touchDownY - rect.top;
        }
        // Stops ancestors such as a scrolling parent from taking over the rest of the gesture.
        getParent().requestDisallowInterceptTouchEvent(true);
        notifyListeners(this, true);
        new DragAndDropResetTask(this).run();
        updateLayout();
    }

    public void endDrag() {
        dragging = false;
        if (mode != MODE_AVATAR) {
            mode = MODE_IDLE;
        }
        notifyListeners(this, false);
        new DragAndDropResetTask(this).run();
        updateLayout();
    }

    /**
     * Walks the subtree depth-first from the given view and calls every DragAndDropListener it
     * finds, this layout included.
     */
    public void notifyListeners(View view, boolean started) {
        if (view instanceof DragAndDropListener) {
            if (started) {
                ((DragAndDropListener) view).onDragStarted();
            } else {
                ((DragAndDropListener) view).onDragEnded();
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                notifyListeners(group.getChildAt(i), started);
            }
        }
    }

    /** Deepest visible view under the point (in this layout's coordinates) that carries a drag tag. */
    public View findTaggedView(ViewGroup group, float x, float y) {
        // Children are scanned from last to first, so the one drawn on top wins; a tagged
        // descendant wins over its tagged parent, and the avatar, overlay and drop strips are
        // never picked.
        for (int i = group.getChildCount() - 1; i >= 0; i--) {
            View child = group.getChildAt(i);
            if (child.getVisibility() != VISIBLE || child == container || child == overlayView
                    || child == topDropView || child == bottomDropView || !hit(child, x, y)) {
                continue;
            }
            if (child instanceof ViewGroup) {
                View found = findTaggedView((ViewGroup) child, x, y);
                if (found != null) {
                    return found;
                }
            }
            if (child.getTag(R.id.tag_drag_and_drop) != null) {
                return child;
            }
        }
        return null;
    }

    public boolean hit(View view, float x, float y) {
        // The float coordinates are truncated to ints, and Rect.contains leaves out the right and
        // bottom edges.
        return bounds(view).contains((int) x, (int) y);
    }

    /** Bounds of the view in this layout's coordinates. */
    public Rect bounds(View view) {
        int[] own = new int[2];
        int[] other = new int[2];
        // Both positions are on-screen positions that include translation, so their difference
        // gives the view's offset at any nesting depth: a layout at (0, 100) and a 40 by 30 view
        // at (20, 150) give (20, 50, 60, 80).
        getLocationOnScreen(own);
        view.getLocationOnScreen(other);
        int left = other[0] - own[0];
        int top = other[1] - own[1];
        return new Rect(left, top, left + view.getWidth(), top + view.getHeight());
    }
}
