package app.format;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

import evdavia.MapDragListener;

/**
 * A {@link GestureDetector} for dismissing views through a swipe gesture.
 * <p/>
 * Forwards all touch events to the provided {@link DismissGestureListener},
 * and finishes the drag on the {@link MapDragListener} when the gesture is released or canceled.
 */
public class DismissGestureDetector extends GestureDetector {

    /**
     * On cancel and release this listener is cast to MapDragListener, so any other listener type
     * fails with a ClassCastException.
     */
    public final DismissGestureListener listener;

    public DismissGestureDetector(Context context, DismissGestureListener listener) {
        super(context, listener);
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The base detection runs first, so the listener's gesture callbacks for this event have
        // run before the drag is finished below.
        boolean result = super.onTouchEvent(event);
        // A cancelled gesture finishes an ongoing drag with true.
        if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            MapDragListener gestureListener = (MapDragListener) listener;
            if (gestureListener.dragging) {
                gestureListener.finishDrag(true);
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // Check whether the drag should finish opened or closed
            MapDragListener gestureListener = (MapDragListener) listener;
            gestureListener.dragging = false;

            // If we didn't fling it, use the dragged distance to decide on opening or closing
            if (!gestureListener.flung) {
                // Without a fling the drawer opens only when dragged upward by more than half the
                // view height. For example, a height of 400 needs dragDistance below -200.
                boolean openDrawer = -gestureListener.dragDistance > gestureListener.view.getHeight() / 2;
                gestureListener.finishDrag(openDrawer);
            }
        }
        return result;
    }

    /**
     * Listener for the gestures handled by a {@link DismissGestureDetector}.
     */
    public interface DismissGestureListener extends GestureDetector.OnGestureListener {
    }

    public static class DismissGestureAdapter extends GestureDetector.SimpleOnGestureListener implements DismissGestureListener {
    }
}
