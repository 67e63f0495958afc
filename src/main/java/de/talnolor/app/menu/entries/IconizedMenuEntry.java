package de.talnolor.app.menu.entries;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

/**
 * A menu entry that may show an icon.
 */
public interface IconizedMenuEntry {

    /**
     * @return the icon, or null when the entry has none
     */
    @Nullable
    Drawable getIcon(Context context);
}
