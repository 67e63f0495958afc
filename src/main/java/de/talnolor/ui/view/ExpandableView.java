package de.talnolor.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Vertical layout whose content can be shown collapsed or expanded. An {@link ExpandView} holding
 * it as content passes its expanded state on through {@link #setExpanded(boolean)}.
 */
public abstract class ExpandableView extends LinearLayout {

    public ExpandableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * Shows the content expanded or collapsed.
     *
     * @param expanded true for the expanded form
     */
    public abstract void setExpanded(boolean expanded);
}
