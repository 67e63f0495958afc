/*
 * A text-only section heading row with no icon, click intent or children, so the adapter binds
 * only its title and makes the row non-clickable.
 */
package de.talnolor.app.menu.entries;

import android.content.Context;
import android.content.res.ColorStateList;

import de.talnolor.style.R;

public class HeadlineEntry extends NonExpandableEntry implements TextualMenuEntry {
    public final int titleRes, textColorRes;

    public HeadlineEntry(String tag, int priority, int backgroundRes, int titleRes, int textColorRes) {
        super(tag, priority, backgroundRes);

        this.titleRes = titleRes;
        this.textColorRes = textColorRes;
    }

    @Override
    public CharSequence getTitle(Context context) {
        return context.getText(titleRes);
    }

    @Override
    public ColorStateList getTitleTextColor(Context context) {
        // A colour ID of 0 falls back to haf_draweritem_title, a different default from the one
        // DefaultEntry uses.
        return context.getColorStateList(textColorRes == 0 ? R.color.haf_draweritem_title : textColorRes);
    }
}
