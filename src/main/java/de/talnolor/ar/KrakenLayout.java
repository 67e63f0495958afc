package de.talnolor.ar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsoluteLayout;

/**
 * Holds the entry-point boxes of the augmented-reality view at the positions the refresh gives them.
 */
public class KrakenLayout extends AbsoluteLayout {

    public KrakenLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
