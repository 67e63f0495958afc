/*
 * A date/time button that inflates its own layout and styles it from two sources. App config flags
 * choose whether the leading icon and the expand icon show. The view's styled attributes can then
 * replace the icon drawable, text appearance and icon tint, and override the leading icon's
 * visibility. getBaseline reports the label's baseline so that baseline-aligned siblings line up
 * with it, and setText forwards to that label.
 */
package de.talnolor.ui.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import de.talnolor.android.R;

import app.format.ViewUtils;

import app.config.AppConfig;

public final class DateTimeButton extends ConstraintLayout {

    public final TextView text;

    public DateTimeButton(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        final LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.haf_view_datetime_button, this, true);

        // Both config flags default to false, so both icons stay hidden unless the config enables
        // them.
        ViewUtils.setVisibleOrGone(
                findViewById(R.id.datetime_icon),
                AppConfig.instance.getBoolean("REQUEST_DATETIME_ICON_SHOW", false));
        ViewUtils.setVisibleOrGone(
                findViewById(R.id.expand_icon),
                AppConfig.instance.getBoolean("DATETIME_EXPAND_ICON_SHOW", false));

        text = (TextView) findViewById(R.id.datetime_text);
        final ImageView icon = findViewById(R.id.datetime_icon);
        final ImageView expandIcon = findViewById(R.id.expand_icon);

        final Context context2 = getContext();
        final TypedArray theme = context2.getTheme().obtainStyledAttributes(attrs,
                R.styleable.DateTimeButton, 0, 0);

        try {
            final Drawable iconDrawable = theme.getDrawable(2);
            if (iconDrawable != null && icon != null) {
                icon.setImageDrawable(iconDrawable);
            }

            // Zero means no text appearance was given, so the text keeps its layout styling.
            final int textAppearance = theme.getResourceId(0, 0);
            if (textAppearance > 0 && text != null) {
                text.setTextAppearance(textAppearance);
            }

            // One tint list colours both icons, so when the attribute is set they share a colour.
            final ColorStateList colorStateList = theme.getColorStateList(1);
            if (colorStateList != null) {
                if (icon != null) {
                    icon.setImageTintList(colorStateList);
                }
                if (expandIcon != null) {
                    expandIcon.setImageTintList(colorStateList);
                }
            }
            // This runs after the config check above and wins over it when the attribute is set;
            // without the attribute it falls back to the same config flag.
            ViewUtils.setVisibleOrGone(
                    icon,
                    theme.getBoolean(
                            3,
                            AppConfig.instance.getBoolean("REQUEST_DATETIME_ICON_SHOW", false)));

        } finally {
            theme.recycle();
        }
    }

    @Override
    public int getBaseline() {
        TextView textView = this.text;
        int baselineOffset;
        if (textView != null) {
            // The label's baseline is relative to the label itself, so its top within this layout
            // is added; for example, top 10 and baseline 14 give 24.
            int textViewBaseline = textView.getBaseline();
            baselineOffset = textView.getTop() + textViewBaseline;
        } else {
            baselineOffset = super.getBaseline();
        }

        return baselineOffset;
    }

    public final void setText(final CharSequence charSequence) {
        TextView textView = this.text;
        if (textView != null) {
            textView.setText(charSequence);
        }
    }

}
