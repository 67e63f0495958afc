/*
 * Base class of all drawer entries, holding a tag, a priority and a background resource. Identity
 * rests on the tag: equals needs the same class and tag, hashCode uses the tag alone, and sorting
 * orders by priority and then by tag.
 */
package de.talnolor.app.menu.entries;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

import de.talnolor.style.R;

public abstract class NavigationMenuEntry implements Comparable<NavigationMenuEntry> {
    public static final int ENTRY_INDEX_DEFAULT_STEP_SIZE = 1000;

    public final String tag;
    public final int priority, backgroundRes;

    public NavigationMenuEntry(String tag, int priority, int backgroundRes) {
        this.tag = tag;
        this.priority = priority;
        this.backgroundRes = backgroundRes;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        NavigationMenuEntry that = (NavigationMenuEntry) o;

        // Entries of the same class with equal tags are equal whatever their other fields, so an
        // updated copy equals the entry it replaces.
        return tag.equals(that.tag);
    }

    @Nullable
    public Drawable getBackground(Context context) {
        // A backgroundRes of 0 selects the default drawer item background.
        return context.getDrawable(backgroundRes == 0 ? R.drawable.haf_draweritem_background : backgroundRes);
    }

    public final int getBackgroundRes() {
        return backgroundRes;
    }

    public int getPriority() {
        return priority;
    }

    public String getTag() {
        return tag;
    }

    @Override
    public int hashCode() {
        return tag.hashCode();
    }

    @Override
    public int compareTo(final NavigationMenuEntry o) {
        // Example: priorities 1000 and 2000 give -1000, so the first entry sorts earlier. Equal
        // priorities fall back to a case-insensitive tag comparison, so "alpha" comes before
        // "Beta".
        int result = this.priority - o.getPriority();
        if (result == 0) {
            result = this.tag.compareToIgnoreCase(o.getTag());
        }

        return result;
    }

}
