/*
 * A non-clickable row whose title and icon are given as ready objects rather than resource IDs, so
 * only its text colour is resolved from resources.
 */
package de.talnolor.app.menu.entries;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

import de.talnolor.style.R;

public class SimpleEntry extends NonExpandableEntry implements TextualMenuEntry, IconizedMenuEntry {
    public final CharSequence title;
    public final int textColorRes;
    public final Drawable icon;

    public SimpleEntry(final String tag, final int priority, final int backgroundRes, final CharSequence title, final int textColorRes, final Drawable icon) {
        super(tag, priority, backgroundRes);

        this.title = title;
        this.textColorRes = textColorRes;
        this.icon = icon;
    }

    @Nullable
    @Override
    public Drawable getIcon(Context context) {
        // The same Drawable instance is returned on every call, not a new one per row.
        return icon;
    }

    public final int getTextColorRes() {
        return textColorRes;
    }

    @Override
    public CharSequence getTitle(Context context) {
        return title;
    }

    @Override
    public ColorStateList getTitleTextColor(Context context) {
        // A textColorRes of 0 falls back to haf_tab_text, a different default from the one other
        // entry types use.
        return context.getColorStateList(textColorRes == 0 ? R.color.haf_tab_text : textColorRes);
    }
}
