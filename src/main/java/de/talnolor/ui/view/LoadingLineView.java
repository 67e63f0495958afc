/*
 * Inflates the loading layout, which contains a PerlView, into this grid. It then makes the grid
 * clickable according to the theme's clickable attribute, which defaults to true.
 */
package de.talnolor.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;

import androidx.gridlayout.widget.GridLayout;

import de.talnolor.android.R;
import de.talnolor.ui.view.perl.PerlView;

/**
 * Grid layout showing a loading line
 */
public class LoadingLineView extends GridLayout {

    public PerlView perlView;

    public LoadingLineView(Context context) {
        super(context, null, 0);
        LayoutInflater.from(getContext()).inflate(R.layout.haf_view_loading, this, true);
        perlView = findViewById(R.id.perl);
        // read clickable property from the theme
        TypedArray a = getContext().getTheme()
                .obtainStyledAttributes(null, new int[]{android.R.attr.clickable}, 0, 0);
        try {
            // If the theme does not define clickable, the fallback value true is used.
            setClickable(a.getBoolean(0, true));
        } finally {
            a.recycle();
        }
    }
}
