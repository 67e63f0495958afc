/*
 * A horizontal row with a product icon and an inner CompoundButton that holds the checked state.
 * The Checkable methods delegate to that inner button, and a click anywhere on the row toggles it.
 * Each change of the inner button's state is forwarded to the ProductCheckListener, with the whole
 * row passed as the view. Both constructors run init, which inflates the layout and wires the
 * forwarder.
 */
package de.talnolor.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import de.talnolor.common.R;

import app.format.ViewUtils;

/**
 * Provides a CheckBox with a ImageView positioned at the left side
 */
public class ProductCheckBox extends LinearLayout implements Checkable {

    /**
     * ImageView for the product icon
     */
    public ImageView productIcon;

    /**
     * Actual check box
     */
    public CompoundButton checkBox;

    /**
     * Gets notified, when the check status changes
     */
    public ProductCheckListener checkedListener;

    public interface ProductCheckListener {
        /**
         * Gets called, when the checked state changes.
         */
        void onChecked(View view, boolean checked);
    }

    public ProductCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ProductCheckBox(Context context) {
        super(context);
        init();
    }


    public final void init() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.START | Gravity.CENTER_VERTICAL);

        setClickable(true);
        // A clickable background is added only when none has been set already, for example from
        // XML.
        if (getBackground() == null) {
            ViewUtils.setClickableBackground(this);
        }
        LayoutInflater.from(getContext()).inflate(R.layout.haf_view_product_checkbox, this, true);

        productIcon = findViewById(R.id.image_product_icon);
        checkBox = findViewById(R.id.check_my_checkbox);
        // The listener fires on every state change, including calls to setChecked and toggle, so
        // programmatic changes are forwarded too.
        checkBox.setOnCheckedChangeListener(new CheckedChangeForwarder());
        // Replaces the layout's id with a generated one, so the inner check boxes of several rows
        // get separate ids.
        int checkBoxId = ViewUtils.generateViewId();
        checkBox.setId(checkBoxId);

    }

    @Override
    public boolean isChecked() {
        return checkBox.isChecked();
    }

    @Override
    public boolean performClick() {
        // The state is toggled before super.performClick, so click listeners already see the new
        // state.
        checkBox.setChecked(!checkBox.isChecked());
        return super.performClick();
    }

    @Override
    public void setChecked(boolean checked) {
        checkBox.setChecked(checked);
    }

    @Override
    public void toggle() {
        // Routes through setChecked, so the forwarder reports the change like any other.
        setChecked(!isChecked());
    }

    public void setOnCheckedChangeListener(ProductCheckListener listener) {
        // Holds one listener; a later call replaces it, and null stops forwarding.
        checkedListener = listener;
    }

    /**
     * Sets the product icon
     */
    public void setProductIcon(Drawable drawable) {
        productIcon.setImageDrawable(drawable);
    }

    /**
     * Sets the icon by Resource ID
     */
    public void setProductIcon(int resId) {
        productIcon.setImageResource(resId);
    }

    public void setText(CharSequence text) {
        checkBox.setText(text);
    }

    public void setText(int resId) {
        checkBox.setText(resId);
    }

    public class CheckedChangeForwarder implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton comp, boolean isChecked) {
            if (checkedListener != null) {
                // Passes the row itself rather than the inner button, together with its checked
                // state, which is the inner button's state.
                checkedListener.onChecked(ProductCheckBox.this, isChecked());
            }
        }
    }
}
