/*
 * Compound row view that inflates haf_view_settings_button into itself, keeps the icon, title,
 * description, status and bottom divider children, and applies icon, title and description from
 * XML attributes when they are given. Each setter checks its child for null first, so if the
 * layout lacks a child, that setter does nothing. Description and status visibility go through
 * ViewUtils.setVisibleOrGone, depending on whether they have content.
 */
package de.talnolor.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.talnolor.android.R;

import app.format.ViewUtils;

public class SettingsButton extends LinearLayout {
    public ImageView icon;
    public TextView title;
    public TextView description;
    public TextView status;
    public View divider;

    public SettingsButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.haf_view_settings_button, this, true);

        icon = findViewById(R.id.settings_button_icon);
        title = findViewById(R.id.settings_button_title);
        description = findViewById(R.id.settings_button_description);
        status = findViewById(R.id.settings_button_status);
        divider = findViewById(R.id.divider_bottom);

        if (attrs != null) {
            // Styleable values are read by raw index (1 icon, 2 title, 0 description), so these
            // indexes must follow the attribute order of R.styleable.SettingsButton.
            TypedArray array = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.SettingsButton, 0, 0);
            try {
                setIcon(array.getDrawable(1));
                setTitle(array.getText(2));
                setDescription(array.getText(0));
            } finally {
                // Recycled in finally so the TypedArray is released even if a setter throws.
                array.recycle();
            }
        }
    }

    public final void setDescription(CharSequence text) {
        if (description != null) {
            description.setText(text);
            ViewUtils.setVisibleOrGone(description, !TextUtils.isEmpty(text));
        }
    }

    public final void setDividerVisible(boolean visible) {
        if (divider != null) {
            ViewUtils.setVisibleOrGone(divider, visible);
        }
    }

    public final void setIcon(Drawable drawable) {
        if (icon != null) {
            icon.setImageDrawable(drawable);
        }
    }

    public final void setStatus(int resId, boolean grantButton) {
        if (status != null) {
            // A resId of 0 means no status: the text is cleared without calling getString, and 0
            // also decides visibility; grantButton picks haf_permission_on over
            // haf_permission_off.
            status.setText(resId == 0 ? null : status.getContext().getString(resId));
            status.setTextColor(status.getContext().getColor(grantButton ? de.talnolor.R.color.haf_permission_on : de.talnolor.R.color.haf_permission_off));
            ViewUtils.setVisibleOrGone(status, resId != 0);
        }
    }

    public final void setTitle(CharSequence text) {
        if (title != null) {
            title.setText(text);
        }
    }

}
