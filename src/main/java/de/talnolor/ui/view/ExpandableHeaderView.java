/*
 * A vertical layout that shows a clickable headline above a container holding the single child
 * given in XML, and slides that child up out of sight or back down. The header's translationY is
 * the shared state. The ExpandStateCallback methods read and set it as an index between
 * getMinValue and getMaxValue, while a headline click animates it fully away or back and flips the
 * expanded flag and the icon rotation. The userToggling flag makes setCurrentIndex ignore updates
 * after the headline has hidden the header, until the headline reveals it again.
 */
package de.talnolor.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import de.talnolor.android.R;
import de.talnolor.ui.utils.ExpandBehaviour;

import java.util.ArrayList;
import java.util.List;

import app.ui.misc.ExpandStateCallback;
import app.ui.misc.HeaderAnimationListener;

/**
 * A View which can be expanded by triggering a specific action
 */
public class ExpandableHeaderView extends LinearLayout implements CoordinatorLayout.AttachedBehavior, ExpandStateCallback {
    public View header;
    public ViewGroup contentContainer;
    /**
     * Starts true because the header begins untranslated, at getMaxValue.
     */
    public boolean expanded = true;

    public interface HeaderStateListener {
        void onExpanded();
        void onCollapsed();
    }

    public List<HeaderStateListener> listeners = new ArrayList<>();
    /**
     * Set by the headline toggle; while true, setCurrentIndex ignores position updates.
     */
    public boolean userToggling = false;

    public ImageView icon;

    public static final int DEFAULT_ID = 0;

    @Override
    public CoordinatorLayout.Behavior getBehavior() {
        // A new behaviour object is returned on each call.
        return new ExpandBehaviour();
    }

    /**
     * Tells a CoordinatorLayout parent that this view moved so dependent siblings can react; does
     * nothing under any other parent.
     */
    public final void updateCoordinatorLayout() {
        if (getParent() instanceof CoordinatorLayout) {
            ((CoordinatorLayout) getParent()).dispatchDependentViewsChanged(this);
        }
    }

    @Override
    public int getMinValue() {
        // Example: view height 500 and container height 300 give 200.
        return getHeight() - contentContainer.getHeight();
    }

    @Override
    public int getMaxValue() {
        // Example: height 500 and container bottom padding 20 give 480; the header is fully shown
        // at this value.
        return getHeight() - contentContainer.getPaddingBottom();
    }

    @Override
    public void setCurrentIndex(int index) {
        if(userToggling) return;

        // Maps the index back to a translation. Example: with max 480, index 480 gives 0 and index
        // 200 gives -280, moving the header up by 280.
        header.setTranslationY(-(getMaxValue() - index));

        updateCoordinatorLayout();

        // The index is read back after clamping, so an exact hit on either bound sets the flag and
        // rotates the icon; values in between leave both unchanged.
        if (getCurrentIndex() == getMinValue()) {
            expanded = false;
            icon.animate().rotationX(180).start();
        }

        if (getCurrentIndex() == getMaxValue()) {
            expanded = true;
            icon.animate().rotationX(0).start();
        }
    }

    @Override
    public int getCurrentIndex() {
        // Inverse of setCurrentIndex, clamped to the range from min to max. Example: translationY
        // -280 with max 480 gives 200; -400 would give 80, which is raised to a min of 200.
        return Math.min(getMaxValue(), Math.max((int) (header.getTranslationY() + (float) getMaxValue()), getMinValue()));
    }

    @Override
    public void onShow() {
        // Acts only from the expanded state, so repeated calls do nothing.
        if (!expanded) return;

        expanded = false;

        // A slide from the fully shown position uses the exit duration resource; a slide that
        // starts part way uses 100 ms.
        long duration = getCurrentIndex() == getMaxValue() ?
                getResources().getInteger(de.talnolor.common.R.integer.haf_duration_material_defaults_exit) : 100;

        // Moves the header up by its own height plus 100 px more.
        header.animate()
                .translationY(-header.getHeight() - 100)
                .setDuration(duration)
                .setUpdateListener(new HeaderAnimationListener(this, 0))
                .start();

        icon.animate().rotationX(180).start();
    }

    @Override
    public void onHide() {
        if (expanded) return;

        expanded = true;

        // A slide from the fully hidden index uses the enter duration resource; a slide that
        // starts part way uses 100 ms.
        long duration = getCurrentIndex() == getMinValue() ?
                getResources().getInteger(de.talnolor.common.R.integer.haf_duration_material_defaults_enter) : 100;

        header.animate()
                .translationY(0)
                .setDuration(duration)
                .setUpdateListener(new HeaderAnimationListener(this, 1))
                .start();

        icon.animate().rotationX(0).start();
    }

    public ExpandableHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Needed so that the getChildDrawingOrder override below is consulted.
        setChildrenDrawingOrderEnabled(true);

        // add headline
        View headlineView = LayoutInflater.from(getContext()).inflate(R.layout.haf_expand_headline, this, false);
        headlineView.setOnClickListener(new ToggleClickListener());
        addView(headlineView);

        // The lookups come after addView because findViewById searches only this view's
        // descendants.
        icon = (ImageView) findViewById(R.id.expand_header_icon);
        TextView headline = (TextView) findViewById(R.id.expand_header_text);

        if (attrs != null) {
            TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.ExpandableHeaderView);
            // Index 0 of the styleable supplies the headline text; without attributes the layout's
            // own text stays.
            headline.setText(ta.getString(0));
            ta.recycle();
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        // The constructor has already added the headline, so a count of 2 means exactly one child
        // came from XML, which is the child the message counts.
        if(getChildCount() != 2) throw new IllegalStateException("expected exactly one child view");

        // 1. change background and elevation of all children, then remove the header
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setBackgroundColor(getResources().getColor(de.talnolor.common.R.color.haf_tariff_exp_header_background));
            child.setElevation(getElevation());
        }

        // Index 1 is the XML child, because the headline was added first, in the constructor.
        header = getChildAt(1);
        removeView(header);

        // 2. create the content and add the header
        contentContainer = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.haf_expandable_header_content, this, false);
        // Matches this view's elevation, like the children styled in the loop above.
        contentContainer.setElevation(getElevation());

        // add header
        contentContainer.addView(header);

        // add content
        addView(contentContainer);
    }

    /**
     * Example with two children: drawing step 0 gives child 1, the content container, and step 1
     * gives child 0, so the headline is painted over the header sliding beneath it.
     */
    @Override
    public int getChildDrawingOrder(int childCount, int i) {
        int pos = i - 1; // the first child (the headline) is drawn last so it stays on top
        return pos < 0 ? childCount - 1 : pos;
    }

    public class ToggleClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            // When expanded, the click hides the header through onShow and sets userToggling so
            // scroll updates cannot bring it back. Otherwise it reveals the header through onHide
            // and clears the flag. Listeners get onExpanded after hiding and onCollapsed after
            // revealing.
            if(expanded) {
                userToggling = true;
                onShow();
                for(HeaderStateListener listener : listeners) {
                    listener.onExpanded();
                }
            } else {
                userToggling = false;
                onHide();
                for(HeaderStateListener listener : listeners) {
                    listener.onCollapsed();
                }
            }
        }
    }

    public static class ScrollToTopListener implements ExpandableHeaderView.HeaderStateListener {
        public final RecyclerView recyclerView;

        public ScrollToTopListener(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        @Override
        public void onExpanded() {}

        @Override
        public void onCollapsed() {
            // Runs when a headline click reveals the header, and scrolls the list back to its
            // first item.
            recyclerView.smoothScrollToPosition(0);
        }
    }
}
