/*
 * A drawer row that owns a list of non-expandable child rows and an expanded flag. Instances are
 * immutable: toggleExpand and updateChildren return new entries with the same tag, priority and
 * resources, so a changed entry still equals the old one. The adapter inserts the children after
 * this entry only while it is expanded. It also shows the collapsed or expanded indicator drawable
 * based on the same flag.
 */
package de.talnolor.app.menu.entries;

import android.app.PendingIntent;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

import de.talnolor.style.R;

import java.util.ArrayList;
import java.util.List;

public class ExpandableEntry extends NavigationMenuEntry implements IconizedMenuEntry, TextualMenuEntry, ClickableMenuEntry {
    public final int titleRes, textColorRes, iconRes, collapsedIndicatorRes, expandedIndicatorRes;
    /**
     * Stored as passed in; it is read through getChildren, which copies it.
     */
    public final List<NonExpandableEntry> children;
    public final PendingIntent onClickIntent;
    public final boolean expanded, clickable;

    public ExpandableEntry(String tag, int priority, int backgroundRes, int titleRes, int textColorRes, boolean expanded, int iconRes, int collapsedIndicatorRes, int expandedIndicatorRes, List<NonExpandableEntry> children, PendingIntent onClickIntent, boolean clickable) {
        super(tag, priority, backgroundRes);

        this.titleRes = titleRes;
        this.textColorRes = textColorRes;
        this.expanded = expanded;
        this.iconRes = iconRes;
        this.collapsedIndicatorRes = collapsedIndicatorRes;
        this.expandedIndicatorRes = expandedIndicatorRes;
        this.children = children;
        this.onClickIntent = onClickIntent;
        this.clickable = clickable;
    }

    public List<NonExpandableEntry> getChildren() {
        // Returns a fresh copy on each call, so callers cannot change the stored list through it.
        return new ArrayList<>(children);
    }

    public Drawable getExpandIndicator(Context context) {
        // Unlike the icon, there is no zero check here, so both indicator IDs must name drawables.
        return context.getDrawable(expanded ? expandedIndicatorRes : collapsedIndicatorRes);
    }

    @Nullable
    @Override
    public Drawable getIcon(Context context) {
        return iconRes == 0 ? null : context.getDrawable(iconRes);
    }

    @Nullable
    @Override
    public PendingIntent getOnClickIntent() {
        return onClickIntent;
    }

    @Override
    public CharSequence getTitle(Context context) {
        return context.getText(titleRes);
    }

    @Override
    public ColorStateList getTitleTextColor(Context context) {
        return context.getColorStateList(textColorRes == 0 ? R.color.haf_drawer_text : textColorRes);
    }

    @Override
    public boolean isClickable() {
        return clickable;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public ExpandableEntry toggleExpand() {
        // The new entry shares this instance's children list, and only the expanded flag is
        // inverted. The adapter reflects the change only once a list containing the new entry
        // reaches its observer.
        return new ExpandableEntry(tag, priority, backgroundRes, titleRes, textColorRes, !expanded, iconRes, collapsedIndicatorRes, expandedIndicatorRes, children, onClickIntent, clickable);
    }

    public ExpandableEntry updateChildren(final List<NonExpandableEntry> children) {
        // Keeps the expanded flag, so an expanded entry shows its new children on the next list
        // update.
        return new ExpandableEntry(tag, priority, backgroundRes, titleRes, textColorRes, expanded, iconRes, collapsedIndicatorRes, expandedIndicatorRes, children, onClickIntent, clickable);
    }

}
