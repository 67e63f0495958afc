package de.talnolor.app.menu.entries;

import android.app.PendingIntent;

import androidx.annotation.Nullable;

/**
 * A menu entry that may react to clicks.
 */
public interface ClickableMenuEntry {

    /**
     * @return the intent sent on a click, or null to let the menu handle the click by the tag
     */
    @Nullable
    PendingIntent getOnClickIntent();

    boolean isClickable();
}
