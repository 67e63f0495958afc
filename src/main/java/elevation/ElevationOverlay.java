/*
 * Tints a surface color with the theme's elevation overlay color, more strongly at higher
 * elevation. The theme flag, overlay color, surface color and display density are read once in the
 * constructor.
 */
package elevation;

import android.content.Context;
import android.graphics.Color;

import com.google.android.material.R;

import androidx.core.graphics.ColorUtils;
import com.google.android.material.resources.MaterialAttributes;
import com.google.android.material.color.MaterialColors;

public class ElevationOverlay {
    public final boolean themeEnabled;
    public final int elevationOverlayColor;
    public final int surfaceColor;
    public final float displayDensity;

    public ElevationOverlay(Context context) {
        this.themeEnabled = MaterialAttributes.resolveBoolean(context, R.attr.elevationOverlayEnabled, false);
        this.elevationOverlayColor = MaterialColors.getColor(context, R.attr.elevationOverlayColor, 0);
        this.surfaceColor = MaterialColors.getColor(context, R.attr.colorSurface, 0);
        this.displayDensity = context.getResources().getDisplayMetrics().density;
    }

    public int overlayColor(int colorSurface, float elevation) {
        // Only the theme's surface color is tinted. Alpha is forced to 255 for the comparison, so
        // a translucent surface still matches.
        if (this.themeEnabled && ColorUtils.setAlphaComponent(colorSurface, 255) == this.surfaceColor) {
            float f = 0.0f;
            if (!(this.displayDensity <= 0.0f || elevation <= 0.0f)) {
                // Elevation is divided by density first; e.g. elevation 8 at density 2 gives 4.
                // ln(5) is about 1.61, times 4.5 plus 2 is 9.24, so the overlay fraction is
                // 0.0924, capped at 1. Zero elevation or density leaves it at 0.
                f = Math.min(((float) Math.log1p(elevation / this.displayDensity) * 4.5f + 2.0f) / 100.0f, 1.0f);
            }
            int alpha = Color.alpha(colorSurface);
            colorSurface = ColorUtils.setAlphaComponent(colorSurface, 255);
            colorSurface = MaterialColors.layer(colorSurface, this.elevationOverlayColor, f);
            // The original alpha is restored after layering onto the opaque color.
            colorSurface = ColorUtils.setAlphaComponent(colorSurface, alpha);
        }
        return colorSurface;
    }
}
