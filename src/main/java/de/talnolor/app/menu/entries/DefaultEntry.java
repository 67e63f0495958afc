/*
 * A standard drawer row with a title and an icon taken from resource IDs, an optional
 * PendingIntent and a clickable flag. A zero icon or colour ID selects a default: no icon, or the
 * style's haf_drawer_text colour. The accessors resolve resources against the context passed in at
 * bind time.
 */
package de.talnolor.app.menu.entries;

import android.app.PendingIntent;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

import de.talnolor.style.R;

public class DefaultEntry extends NonExpandableEntry implements IconizedMenuEntry, TextualMenuEntry, ClickableMenuEntry {
    /**
     * A value of 0 for iconRes or textColorRes selects a default, while titleRes must name a real
     * text resource, since getText throws for an unknown ID.
     */
    public final int titleRes, textColorRes, iconRes;
    public final PendingIntent onClickIntent;
    public final boolean clickable;

    public DefaultEntry(String tag, int priority, int backgroundRes, int titleRes, int textColorRes, int iconRes, PendingIntent onClickIntent, boolean clickable) {
        super(tag, priority, backgroundRes);

        this.titleRes = titleRes;
        this.textColorRes = textColorRes;
        this.iconRes = iconRes;
        this.onClickIntent = onClickIntent;
        this.clickable = clickable;
    }

    @Nullable
    @Override
    public Drawable getIcon(Context context) {
        // Each call loads a new drawable; a missing icon yields null, and the adapter then hides
        // the icon view.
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
        // Returned as a ColorStateList, so the title colour can vary with the row's states, such
        // as activated.
        return context.getColorStateList(textColorRes == 0 ? R.color.haf_drawer_text : textColorRes);
    }

    @Override
    public boolean isClickable() {
        return clickable;
    }
}
