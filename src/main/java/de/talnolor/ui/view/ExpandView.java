/*
 * Builds a vertical list of an optional header group from a ContentSource, followed by title and
 * content views, with dividers inflated between them according to DividerMode settings that can
 * depend on the expanded flag. updateViews swaps in the source's header group, strips the current
 * title and content views and posts an ExpandViewRefresher to the main thread. setExpanded and the
 * divider-mode setters lead to a refresh only when their state changes. Each divider keeps a tag
 * pointing to the view it follows, and onMeasure copies that view's visibility to it and hides a
 * trailing divider. Click listeners set here go to the header group and, when enabled, to the
 * title and content views.
 */
package de.talnolor.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import de.talnolor.common.R;

import java.util.ArrayList;
import java.util.List;

import app.ui.misc.ExpandViewRefresher;

/**
 * A composition of multiple views which should be expandable
 */
public class ExpandView extends LinearLayout {
    /**
     * updateViews sets these lists to null, so code that reads them must handle null;
     * updateClickListeners skips a null list.
     */
    public List<View> titleViews = null;
    public List<View> contentViews = null;
    /**
     * Holds the group returned by ContentSource.createHeader, kept as child 0; isClickable and
     * setOnClickListener delegate to it.
     */
    public ViewGroup contentGroup;
    /**
     * Every DividerMode check reads this, so changing it alters which dividers addViews creates
     * and whether a trailing divider survives onMeasure.
     */
    public boolean expanded = false;
    public ContentSource contentProvider;
    public DividerMode titleDividerMode = DividerMode.NEVER;
    public DividerMode contentDividerMode = DividerMode.NEVER;
    public DividerMode lastDividerMode  = DividerMode.NEVER;
    public View.OnClickListener clickListener = null;
    /**
     * Gate for updateClickListeners; while false, title and content views keep whatever listener
     * they had.
     */
    public boolean clickListenersEnabled = false;
    /**
     * setExpanded calls these in list order, synchronously, after each actual state change.
     */
    public List<OnExpandChangedListener> expandListeners = new ArrayList<>();

    public static final int DEFAULT_ID = 0;

    public ExpandView(Context context) {
        super(context);
        // With null attributes the styled lookup only yields the supplied defaults, so both
        // constructors end up with the same orientation and divider defaults.
        readAttributes(null);
    }

    public ExpandView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    /**
     * Appends the given views in order, first detaching each from any current parent because a
     * view can only have one parent. An empty list adds nothing, not even the title divider.
     */
    public final void addViews(List<View> views) {
        // The title divider goes before the whole list. Example: EXPANDED_ONLY while collapsed
        // gives false, so the list starts directly with its first view.
        boolean showDivider = titleDividerMode == DividerMode.ALLWAYS ||
                titleDividerMode == DividerMode.EXPANDED_ONLY && expanded ||
                titleDividerMode == DividerMode.COLLAPSED_ONLY && !expanded;
        if(showDivider && views.size() > 0) {
            addView(createDivider());
        }
        for(int i = 0; i < views.size(); i++) {
            View v = views.get(i);
            // Without this detach, addView would throw for a view that is still attached to
            // another parent.
            if(v.getParent() != null) {
                ((ViewGroup) v.getParent()).removeView(v);
            }
            addView(v);
            showDivider = contentDividerMode == DividerMode.ALLWAYS ||
                    contentDividerMode == DividerMode.EXPANDED_ONLY && expanded ||
                    contentDividerMode == DividerMode.COLLAPSED_ONLY && !expanded;
            // Content dividers normally go only between views, so with ALLWAYS and three views
            // they follow views 0 and 1. When shouldShowLastDivider() is true the condition holds
            // for every index, so a divider follows each view, including the last.
            if((showDivider && i < views.size() - 1) || shouldShowLastDivider()) {
                View divider = createDivider();
                // This tag records that the divider follows v; onMeasure uses it to give the
                // divider the same visibility as v.
                divider.setTag(R.id.tag_divider_previous_view, v);
                addView(divider);
            }
        }
    }

    public final View createDivider() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // The parent is passed only to get layout params; attachToRoot false leaves adding the
        // divider to the caller.
        View result = inflater.inflate(de.talnolor.android.R.layout.haf_divider_horizontal, this, false);
        // onMeasure finds dividers by comparing this tag by reference, so the tag must come from
        // this same string literal.
        result.setTag(R.id.tag_divider, "divider");
        return result;
    }

    /**
     * Both constructors call this to force vertical orientation and a non-clickable state before
     * the divider modes are read.
     */
    public final void readAttributes(AttributeSet attrs) {
        setOrientation(VERTICAL);
        setClickable(false);
        TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, de.talnolor.android.R.styleable.ExpandView, 0, 0);
        try {
            boolean oldListDividers = getContext().getResources().getBoolean(R.bool.haf_oldlist_dividers_enabled);
            // The resource flag picks the default for all three modes: ALLWAYS when it is set,
            // NEVER otherwise.
            int idDefault = oldListDividers ? DividerMode.ALLWAYS.id : DividerMode.NEVER.id;
            // Indices 2, 0 and 1 are positions in the ExpandView styleable array; a value outside
            // 0 to 3 makes fromId throw IllegalArgumentException during construction.
            titleDividerMode = DividerMode.fromId(a.getInteger(2, idDefault));
            contentDividerMode = DividerMode.fromId(a.getInteger(0, idDefault));
            lastDividerMode = DividerMode.fromId(a.getInteger(1, idDefault));
        } finally {
            // Recycling in finally returns the array even when fromId throws.
            a.recycle();
        }
    }

    /**
     * Applies clickListener to every current title and content view. Call it again after the lists
     * are refilled, because new views do not pick up the listener on their own.
     */
    public final void updateClickListeners() {
        if(!clickListenersEnabled) {
            return;
        }
        if(titleViews != null) {
            for(int i = 0; i < titleViews.size(); i++) {
                View v = titleViews.get(i);
                v.setOnClickListener(clickListener);
            }
        }
        if(contentViews != null) {
            for(int i = 0; i < contentViews.size(); i++) {
                View v = contentViews.get(i);
                v.setOnClickListener(clickListener);
            }
        }
    }

    /**
     * Synchronized with setExpanded, so a rebuild and an expand toggle on the same instance do not
     * interleave. The refill is left to the posted refresher, so right after this returns
     * titleViews and contentViews are null.
     */
    public synchronized void updateViews() {
        if(contentProvider == null) {
            return;
        }
        // The source is asked on every call. Returning the same group keeps it in place; returning
        // a different one replaces the old group at index 0.
        ViewGroup nextContentGroup = contentProvider.createHeader(this);
        // Example: old group A and new group B, so A is removed and B is inserted first. If the
        // source returns null, the old group is removed and nothing takes its place.
        if(contentGroup == null || contentGroup != nextContentGroup) {
            this.removeView(contentGroup);
            if(nextContentGroup != null) {
                this.addView(nextContentGroup, 0);
            }
        }
        contentGroup = nextContentGroup;
        if(titleViews != null) {
            for(View v: titleViews) {
                this.removeView(v);
            }
        }
        titleViews = null;
        if(contentViews != null) {
            for(View v: contentViews) {
                this.removeView(v);
            }
        }
        contentViews = null;
        // Posting defers the refresh to the main thread's queue, so it runs after this call
        // returns, even when called on the UI thread.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new ExpandViewRefresher(this));
    }

    /**
     * True for ALLWAYS, for EXPANDED_ONLY while expanded and for COLLAPSED_ONLY while collapsed;
     * NEVER always gives false. The title and content modes use the same three-way test inline.
     */
    public final boolean shouldShowLastDivider() {
        return lastDividerMode == DividerMode.ALLWAYS ||
                lastDividerMode == DividerMode.EXPANDED_ONLY && expanded ||
                lastDividerMode == DividerMode.COLLAPSED_ONLY && !expanded;
    }

    @Override
    public boolean isClickable() {
        // Clickability follows the header group, so a header that takes no clicks keeps the whole
        // view from taking them; with no header group it is false.
        return contentGroup != null && contentGroup.isClickable();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // We have to mirror visibility for dividers before measuring
        for(int index = 0; index < getChildCount(); index++) {
            View child = getChildAt(index);
            // Only dividers created in addViews carry this tag, so other children keep their
            // visibility.
            View previous = (View) child.getTag(R.id.tag_divider_previous_view);
            if(previous != null) { // is this a divider?
                // We have to copy the visibility
                child.setVisibility(previous.getVisibility());
            }
        }
        // We may have to hide a trailing divider if no last divider should be shown
        if(!shouldShowLastDivider()) {
            // Walks back from the last child to the first visible one, skipping gone children,
            // including dividers the loop above has just hidden.
            for(int index = getChildCount() - 1; index >= 0; index--) {
                View child = getChildAt(index);
                if(child.getVisibility() == View.VISIBLE) {
                    // We have found the last view. If it's a divider and we should not show it, hide it
                    if(child.getTag(R.id.tag_divider) == "divider") {
                        // Example: children A, d1, B, d2 with B gone. d2 copies GONE, B is
                        // skipped, and d1 is the last visible child, so it is hidden here and the
                        // list does not end with a line.
                        child.setVisibility(View.GONE);
                    }
                    // Stops at the first visible child from the end, so at most one divider is
                    // hidden per pass.
                    break;
                }
            }
        }
        // Visibility has to be settled before the superclass measures, so that gone children take
        // no space.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        clickListener = l;
        if(contentGroup != null) {
            contentGroup.setOnClickListener(l);
        }
        // Runs after the listener is stored, so enabled title and content views get the new one.
        updateClickListeners();
    }

    /**
     * Synchronized with updateViews. Returns without posting or notifying when the value is
     * unchanged, so listeners see only real transitions.
     */
    public final synchronized void setExpanded(boolean expanded) {
        if(this.expanded == expanded) {
            return;
        }
        this.expanded = expanded;
        // Only a header group that implements ExpandableView is told the new state.
        if(contentGroup != null && contentGroup instanceof ExpandableView) {
            // Content group has to expand too
            ((ExpandableView) contentGroup).setExpanded(expanded);
        }
        // update view
        Handler handler = new Handler(Looper.getMainLooper());
        // The refresh runs later on the main thread, while the listeners below are called right
        // away on the calling thread, so they may run before the posted refresher.
        handler.post(new ExpandViewRefresher(this));

        // Notify listeners
        for(OnExpandChangedListener listener: expandListeners) {
            listener.onExpandStateChanged(this, expanded);
        }
    }

    /**
     * Each divider-mode setter rebuilds through updateViews only when the mode changes; setting
     * the same mode again does nothing more.
     */
    public void setTitleDividerMode(DividerMode mode) {
        DividerMode oldMode = titleDividerMode;
        titleDividerMode = mode;
        if(oldMode != mode) {
            // State has changed, view update
            updateViews();
        }
    }

    public void setContentDividerMode(DividerMode mode) {
        DividerMode oldMode = contentDividerMode;
        contentDividerMode = mode;
        if(oldMode != mode) {
            // State has changed, view update
            updateViews();
        }
    }

    public void setLastDividerMode(DividerMode mode) {
        DividerMode oldMode = lastDividerMode;
        lastDividerMode = mode;
        if(oldMode != mode) {
            // State has changed, view update
            updateViews();
        }
    }

    /**
     * The numeric ids match the integer values that readAttributes reads from attributes.
     */
    public enum DividerMode {
        NEVER(0),
        ALLWAYS(1),
        EXPANDED_ONLY(2),
        COLLAPSED_ONLY(3);

        public final int id;

        DividerMode(int id) {
            this.id = id;
        }

        /**
         * Linear search over the four constants; an unknown id throws instead of falling back to a
         * default.
         */
        public static DividerMode fromId(int id) {
            for(DividerMode mode: values()) {
                if(mode.id == id) {
                    return mode;
                }
            }
            throw new IllegalArgumentException("Invalid DividerMode! ID was " + id);
        }
    }

    /**
     * createHeader is called on every updateViews, with this ExpandView passed as the parent.
     */
    public interface ContentSource {
        /**
         * Creates the view group which is placed as first child of the expand view
         */
        ViewGroup createHeader(ViewGroup parent);
        List<View> getContentViews(ViewGroup parent);
        List<View> getTitleViews(ViewGroup parent);
    }

    /**
     * Toggles the given ExpandView on each click, then hands the new state to the subclass.
     */
    public static abstract class ExpandClickListener implements OnClickListener {
        public ExpandView expandView;

        public ExpandClickListener(ExpandView expandView) {
            this.expandView = expandView;
        }

        @Override
        public void onClick(View view) {
            expandView.setExpanded(!expandView.expanded);
            View actionView = view.findViewById(R.id.button_right_action);
            // expandView.expanded already holds the new state here, because setExpanded updates it
            // before returning, even though the visual refresh is still pending.
            onExpandChanged(actionView, expandView, expandView.expanded);
        }

        /**
         * Called when a click occured which lead to a view expand state change
         * @param actionView The view with the id button_right_action inside the clicked view, or null if there is none
         * @param expendView the ExpandView which was clicked
         * @param expanded Whether the view is currently expanded
         */
        public abstract void onExpandChanged(View actionView, ExpandView expendView, boolean expanded);
    }

    /**
     * Registered by adding to the public expandListeners list.
     */
    public interface OnExpandChangedListener {
        void onExpandStateChanged(ExpandView view, boolean expanded);
    }
}
