/*
 * Base node for a subscription row. It holds the view state (expanded, selected) and the click
 * callbacks, and asks subclasses for each text, icon, visibility and button flag the row binds.
 * The adapter's comparisons call isSameItem and isSameContent.
 */
package app.ui.push;

import android.graphics.drawable.Drawable;

import androidx.annotation.CallSuper;

import app.ui2.TreeAdapter;

public abstract class SubscriptionItem<T> extends TreeAdapter.TreeNode {
    public static final int VIEW_TYPE = 2;

    public interface ExpandHost {
    }

    public interface SubscriptionListener<T> {
        void onMessagesClick(T data);

        void onDetailsClick(T data);

        void onAlternativesClick(T data);

        void onEditClick(T data);

        void onDeleteClick(T data);
    }

    /**
     * Kept on the node rather than the view, so the state survives holder recycling.
     * ActionClickListener flips expanded, and bindNode reads both flags.
     */
    public boolean expanded;
    public boolean selected;

    /**
     * When set, expanding this item collapses its siblings; it must be an ItemGroup.NoopCallback.
     */
    public ExpandHost expandHost;
    public SubscriptionListener<T> listener;

    public SubscriptionItem(T data) {
        super(VIEW_TYPE, data);
    }

    public abstract String getTitle();

    public abstract CharSequence getSubtitle();

    public abstract int getFlagVisibility();

    public abstract String getDestinationName();

    public abstract String getDescription();

    public abstract Drawable getImage();

    public abstract String getContentDescription();

    public abstract boolean hasBadge();

    public abstract int getBadgeResource();

    public abstract CharSequence getOptionsDescription();

    public abstract int getOptionsVisibility();

    public abstract boolean isSameItem(SubscriptionItem newItem);

    @CallSuper
    public boolean isSameContent(SubscriptionItem newItem) {
        return expanded == newItem.expanded && selected == newItem.selected;
    }

    // Values returned by getTextStyle()
    public static final int STYLE_DEFAULT = 0;
    public static final int STYLE_RSS = 1;


    public abstract int getTextStyle();

    public abstract boolean hasMessagesButton();

    public abstract boolean hasDetailsButton();

    public abstract boolean hasAlternativesButton();

    public abstract boolean hasEditButton();

    public abstract boolean hasDeleteButton();
}
