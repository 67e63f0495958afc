/*
 * A DefaultEntry that adds a badge state and a highlight flag, both read when the row is bound.
 * Like ExpandableEntry, it is immutable: activateHighlighting and setBadgeState return copies with
 * one field changed.
 */
package de.talnolor.app.menu.entries;

import android.app.PendingIntent;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class MarkerEntry extends DefaultEntry {
    /**
     * The adapter's switch handles exactly these three values: UNREAD always shows a badge, READ
     * depends on a config flag, and OFF hides the badge.
     */
    public static final int BADGE_UNREAD = 1;
    public static final int BADGE_READ = 2;
    public static final int BADGE_OFF = 3;

    /**
     * With source-only retention, lint checks callers, but any int is accepted at run time.
     */
    @IntDef({BADGE_READ, BADGE_UNREAD, BADGE_OFF})
    @Retention(RetentionPolicy.SOURCE)
    public @interface BadgeState {
    }

    public final int badgeState;
    public final boolean highlighted;

    public MarkerEntry(final String tag, final int priority, final int backgroundRes, final int titleRes, final int textColorRes, final int iconRes, final PendingIntent onClickIntent, final boolean clickable, @BadgeState final int badgeState, final boolean highlighted) {
        super(tag, priority, backgroundRes, titleRes, textColorRes, iconRes, onClickIntent, clickable);

        this.badgeState = badgeState;
        this.highlighted = highlighted;
    }

    public MarkerEntry activateHighlighting(final boolean highlight) {
        // Copies every field except highlighted, which takes the argument.
        return new MarkerEntry(tag, priority, backgroundRes, titleRes, textColorRes, iconRes, onClickIntent, clickable, badgeState, highlight);
    }

    @BadgeState
    public int getBadgeState() {
        return badgeState;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public MarkerEntry setBadgeState(@BadgeState final int badgeState) {
        // Copies every field except the badge state, so highlighting survives a badge change.
        return new MarkerEntry(tag, priority, backgroundRes, titleRes, textColorRes, iconRes, onClickIntent, clickable, badgeState, highlighted);
    }
}
