/*
 * A row shows a line's status. It inflates its own layout, reads a compact flag from XML
 * attributes, and looks up its signet, percentage, count and icon child views. compact hides the
 * product icon and lets the bottom divider show when the divider resource also allows it.
 * setProduct stores the product and, when it is not null, posts a TaggedRunnable to the UI thread;
 * onAttachedToWindow posts one again for a stored product.
 */
package de.talnolor.location.info;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.format.ViewUtils;
import app.model.ProductInfo;
import app.widget.TaggedRunnable;

import de.talnolor.android.R;
import de.talnolor.ui.view.ProductSignetView;
import de.talnolor.utils.AppUtils;

public class LineStatusLineView extends LinearLayout {

    public static final int DEFAULT_INDEX = 0;

    public ProductSignetView signetView;
    public TextView percentageView;
    public TextView himCountView;
    public ImageView nextIconView;
    public ImageView productIconView;

    public ProductInfo product;

    public boolean compact = true;

    public LineStatusLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.haf_view_line_status_line, this, true);
        if (attrs != null) {
            TypedArray array = getContext().getTheme()
                    .obtainStyledAttributes(attrs, de.talnolor.common.R.styleable.LineStatusLineView, 0, 0);
            try {
                // Index 0 is the first attribute of the LineStatusLineView styleable, and it
                // defaults to true when unset. Views created without attrs also keep compact true.
                compact = array.getBoolean(DEFAULT_INDEX, true);
            } finally {
                // Recycling in finally returns the TypedArray even if reading throws, and the
                // array must not be used afterwards.
                array.recycle();
            }
        }
        signetView = findViewById(de.talnolor.common.R.id.text_line_status_name);
        percentageView = findViewById(de.talnolor.common.R.id.text_line_status_percentage);
        himCountView = findViewById(de.talnolor.common.R.id.text_line_status_himcount);
        nextIconView = findViewById(de.talnolor.common.R.id.image_line_next);

        productIconView = findViewById(de.talnolor.common.R.id.image_location_product);
        // INVISIBLE rather than GONE, so the icon keeps its layout space in compact mode.
        if (productIconView != null)
            productIconView.setVisibility(compact ? INVISIBLE : VISIBLE);

        View divider = findViewById(R.id.divider_bottom);
        // The divider shows only when compact is true and haf_dividers_enabled is true. A
        // non-compact row never shows it.
        boolean drawDivider = compact && context.getResources().getBoolean(de.talnolor.common.R.bool.haf_dividers_enabled);
        ViewUtils.setVisible(divider, drawDivider);
    }

    @Override
    public void onAttachedToWindow() {
        if (product != null) {
            // A product stored while the view was detached gets another TaggedRunnable posted each
            // time the view is attached.
            AppUtils.runOnUiThread(new TaggedRunnable(this));
        }
        super.onAttachedToWindow();
    }

    public void setNextIconVisibility(int visibility) {
        // Layouts without the next icon ignore this call.
        if (nextIconView != null)
            nextIconView.setVisibility(visibility);
    }

    public void setProduct(ProductInfo product) {
        this.product = product;
        // A null product only clears the field, and nothing is posted.
        if (product != null) {
            AppUtils.runOnUiThread(new TaggedRunnable(this));
        }
    }

}
