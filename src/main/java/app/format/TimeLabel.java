/*
 * A mutable holder of three texts, a description, a color and bounds.
 */
package app.format;

import android.graphics.Rect;

public class TimeLabel {

    public String primaryText;
    public String secondaryText;
    public String tertiaryText;
    public String description;
    public int color;
    public Rect bounds;
}
