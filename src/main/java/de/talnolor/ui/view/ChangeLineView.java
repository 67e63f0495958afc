/*
 * Grid layout that inflates its change-line content into itself and wires it up once, in the
 * constructor. The bottom dividers follow a boolean resource, and the start divider also follows a
 * theme attribute. A fresh JourneySection supplies the product icon bitmap and the perl view's
 * colour and line style.
 */
package de.talnolor.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.gridlayout.widget.GridLayout;

import de.talnolor.android.R;
import de.talnolor.ui.view.perl.PerlView;

import app.format.JourneySection;
import app.format.ViewUtils;

/**
 * Extended GridLayout to place PerlView, product icon, and product text at the correct place.
 */
public class ChangeLineView extends GridLayout {

    public PerlView perlView;
    public ImageView productIcon;

    public ChangeLineView(Context context) {
        super(context, null);

        setMinimumHeight(context.getResources().getDimensionPixelSize(R.dimen.haf_min_conn_line_height));
        LayoutInflater.from(getContext()).inflate(R.layout.haf_view_change_line, this, true);
        perlView = findViewById(R.id.perl);
        productIcon = findViewById(R.id.image_product_icon);
        TextView textProduct = findViewById(de.talnolor.common.R.id.text_product);
        View dividerBottom = findViewById(R.id.divider_bottom);

        boolean dividersEnabled = context.getResources().getBoolean(de.talnolor.common.R.bool.haf_dividers_enabled);
        ViewUtils.setVisible(dividerBottom, dividersEnabled);

        View dividerBottomStart = findViewById(R.id.divider_bottom_start);
        // The theme attribute is read as an index into ViewUtils.VISIBILITIES with default 2; the
        // start divider shows only if dividers are enabled and that entry equals VISIBLE.
        TypedArray a = getContext().obtainStyledAttributes(new int[]{de.talnolor.R.attr.perlDividerStartVisibility});
        int drawableResID = a.getInteger(0, 2);
        int visibility = ViewUtils.VISIBILITIES[drawableResID];
        ViewUtils.setVisible(dividerBottomStart, dividersEnabled && visibility == View.VISIBLE);
        a.recycle();

        JourneySection section = new JourneySection(getContext());

        // Any exception while making the bitmap hides the icon as INVISIBLE, which keeps its grid
        // cell.
        try {
            productIcon.setImageBitmap(section.getBitmap(getContext().getResources().getDimensionPixelSize(de.talnolor.common.R.dimen.haf_journey_details_product_icon_maxheight)));
        } catch (Exception e) {
            productIcon.setVisibility(View.INVISIBLE);
        }

        perlView.setColor(section.getDisplayOrder());
        perlView.setLineStyle(section.getLineStyle());

        // enable focus on layout
        setFocusable(true);
    }

}
