/*
 * One queued tooltip, holding its key, text, show limit, type, style, priority and a target given
 * as a view, a tag key or a view id. TooltipManager builds entries in addEntry and orders them by
 * priority in its queue. Before showing a type 2 entry, it calls isTargetVisible to get the
 * target's on-screen rectangle.
 */
package app.tooltip;

import android.graphics.Rect;
import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;

import java.util.ArrayList;

import app.format.ViewUtils;

public class TooltipEntry implements Comparable<TooltipEntry> {
    public final String key;
    public final String text;
    /**
     * Number of dismissals after which TooltipManager stops showing this tooltip; it is compared
     * with the count stored under "tooltip_" plus the key.
     */
    public final int maxShows;
    /**
     * Type 1 is a text tooltip without a target and type 2 points at a target; TooltipManager
     * checks target visibility and size only for type 2.
     */
    public final int type;

    /**
     * TooltipManager.addEntry sets at most one of target, targetId and targetKey, and
     * isTargetVisible tries them in that same order: view first, then tag key, then id.
     */
    public final View target;
    public final int targetId;
    public final String targetKey;

    /**
     * Used both as the theme for the inflated tooltip view and as the window animation resource in
     * TooltipManager.showNext.
     */
    @StyleRes
    public int styleRes;
    public final int        priority;

    public TooltipEntry(String key, String text, int maxShows, int type, View target, int targetId, String targetKey, int style, int priority) {
        this.key = key;
        this.text = text;
        this.maxShows = maxShows;
        this.type = type;
        this.target = target;
        this.targetId = targetId;
        this.targetKey = targetKey;
        this.styleRes = style;
        this.priority = priority;
    }

    /**
     * Writes the visible screen rectangle of the target into [rect].
     * The target is the given view, else the first visible view tagged with
     * [targetKey], else the view with [targetId] in the window.
     * @return whether the target is visible
     */
    public boolean isTargetVisible(Window window, @NonNull Rect rect) {
        boolean visible = false;
        View target = this.target;
        if (target != null) {
            visible = target.getGlobalVisibleRect(rect);
        } else if (window != null) {
            if (targetKey != null) {
                for (View v : (ArrayList<View>) ViewUtils.findViewsByTag(window.getDecorView(), targetKey)) {
                    if (v.getVisibility() == View.VISIBLE && v.getGlobalVisibleRect(rect)) {
                        visible = true;
                        break;
                    }
                }
            } else {
                // A targetId of 0 means no id, so target stays null and the entry counts as not
                // visible.
                if (targetId != 0) target = window.findViewById(targetId);
                visible |= target != null && target.getGlobalVisibleRect(rect);
            }
        }

        // Example: a target at (10,20)-(110,70) in window coordinates, with the decor view placed
        // at (0,48) on screen, becomes (10,68)-(110,118).
        if (visible && window != null) {
            // convert from window coordinates to screen coordinates
            int[] mLocationInWindow = new int[2];
            window.getDecorView().getLocationOnScreen(mLocationInWindow);
            rect.offset(mLocationInWindow[0], mLocationInWindow[1]);
        }

        return visible;
    }



    @Override
    public int compareTo(TooltipEntry o) {
        // Lower priority values sort first, so a PriorityQueue of entries yields priority 0 before
        // priority 5.
        return Integer.compare(this.priority, o.priority);
    }
}
