/*
 * Compares and hashes LineDescriptor styles by order, height, width, line style, and first and
 * last stops. Two nulls are equal, a null and a non-null are not, and hashStyle gives 0 for null.
 */
package app.journey2;

import java.util.Objects;

public final class StyleComparator {
    public static boolean areEqual(LineDescriptor oldStyle, LineDescriptor newStyle) {
        if (oldStyle != null && newStyle != null) {
            return oldStyle.getOrder() == newStyle.getOrder() && oldStyle.getHeight() == newStyle.getHeight() && oldStyle.getWidth() == newStyle.getWidth() && oldStyle.getLineStyle() == newStyle.getLineStyle() && Objects.equals(oldStyle.getLastStop(), newStyle.getLastStop()) && Objects.equals(oldStyle.getFirstStop(), newStyle.getFirstStop());
        } else {
            return oldStyle == newStyle;
        }
    }

    public static int hashStyle(LineDescriptor style) {
        if (style == null) {
            return 0;
        } else {
            // Java precedence makes this (order ^ height) | (width ^ lineStyle hash). For example,
            // order 1, height 3, width 4 and hash 0 give 2 | 4 = 6. A null line style throws
            // NullPointerException.
            int h = style.getOrder() ^ style.getHeight() | style.getWidth() ^ style.getLineStyle().hashCode();
            if (style.getLastStop() != null) {
                h += style.getLastStop().hashCode();
            }

            if (style.getFirstStop() != null) {
                h += style.getFirstStop().hashCode();
            }

            return h;
        }
    }
}
