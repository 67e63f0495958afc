package de.talnolor.app.menu.entries;

import android.content.Context;
import android.content.res.ColorStateList;

/**
 * A menu entry that shows a title.
 */
public interface TextualMenuEntry {

    CharSequence getTitle(Context context);

    ColorStateList getTitleTextColor(Context context);
}
