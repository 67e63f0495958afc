package app.colors;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;
import android.util.StateSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.core.graphics.ColorUtils;

/**
 * Utility class to create ripple color state lists.
 */
public class RippleColors {

    public static final int[] PRESSED_STATE = new int[]{android.R.attr.state_pressed};
    public static final int[] SELECTED_PRESSED_STATE = new int[]{android.R.attr.state_selected, android.R.attr.state_pressed};
    public static final int[] SELECTED_STATE = new int[]{android.R.attr.state_selected};
    public static final int[] ENABLED_PRESSED_STATE = new int[]{android.R.attr.state_enabled, android.R.attr.state_pressed};

    public static final String TAG = RippleColors.class.getSimpleName();

    /**
     * Converts a ColorStateList containing normal and state_pressed colors for default and state_selected to a ColorStateList for use
     * as RippleColors.
     *
     * @param fancyColorStateList A ColorStateList containing the colors for the pressed states, may be null
     * @return a ColorStateList for use as RippleColors
     */
    public static ColorStateList createRippleColorStateList(ColorStateList fancyColorStateList) {
        // The selected entry must come before StateSet.NOTHING because a ColorStateList returns
        // the first entry that matches, and NOTHING matches every state. Selected views get the
        // selected+pressed color and all others get the pressed color.
        int[][] states = new int[2][];
        int[] colors = new int[2];
        states[0] = SELECTED_STATE;
        colors[0] = getRippleStateColor(fancyColorStateList, SELECTED_PRESSED_STATE);
        states[1] = StateSet.NOTHING;
        colors[1] = getRippleStateColor(fancyColorStateList, PRESSED_STATE);
        return new ColorStateList(states, colors);
    }

    /**
     * Looks up the color for the state, falling back to the list's default color. A null list
     * gives color 0, whose alpha stays 0. Alpha 100 becomes 200; alpha 200 is capped at 255.
     */
    public static int getRippleStateColor(@Nullable ColorStateList fancyColorStateList, int[] state) {
        int color = 0;
        if (fancyColorStateList != null) {
            color = fancyColorStateList.getColorForState(state, fancyColorStateList.getDefaultColor());
        }
        // doubles the alpha of the color, capped at fully opaque
        return ColorUtils.setAlphaComponent(color, Math.min(Color.alpha(color) * 2, 255));
    }

    /**
     * Warns if the default color from a stateful ColorSateList is transparent on older APIs
     * <p>
     * Creates a transparent ColorSateList if the passed ColorSateList is null.
     *
     * @param colorStateList the color state list that should be checked and returned
     * @return the passed ColorStateList / or a transparent ColorStateList instead
     */
    @NonNull
    public static ColorStateList checkDefaultColor(@Nullable ColorStateList colorStateList) {

        // The result is never null.
        if (colorStateList == null) {
            return ColorStateList.valueOf(Color.TRANSPARENT);
        }

        // Applies to API 27 and below only.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1) {
            // on these API levels the default color is used to finish the ripple animation
            if (Color.alpha(colorStateList.getDefaultColor()) == 0 && Color.alpha(colorStateList.getColorForState(ENABLED_PRESSED_STATE, 0)) != 0) {
                Log.w(TAG, "Use a non-transparent color for the default color as it will be used to finish ripple animations.");
            }
        }

        return colorStateList;
    }

    /**
     * True only when the state has enabled plus at least one of focused, pressed or hovered, in
     * any order. An empty array gives false.
     */
    public static boolean isInteractiveState(int[] state) {

        boolean containsEnabled = false;
        boolean containsPressedOrFocused = false;
        for (int attr : state) {
            if (attr == android.R.attr.state_enabled) {
                containsEnabled = true;
            } else if (attr == android.R.attr.state_focused || attr == android.R.attr.state_pressed || attr == android.R.attr.state_hovered) {
                containsPressedOrFocused = true;
            }
        }

        return containsEnabled && containsPressedOrFocused;
    }
}
