/*
 * A LinearLayout that acts as a checkable toggle made of an inflated text and icon, keeping its
 * checked state in the view's own selected flag. A click runs performClick, which toggles through
 * setChecked. setChecked and setSelected both mirror the state onto the text view, notify the
 * listener, then set the selected flag. Constructor attributes size, space and pad the icon
 * (mirrored in right-to-left layouts) and set the text appearance and optional single-line
 * ellipsizing. The icon and text setters make their child visible when given content but never
 * hide it.
 */
package de.talnolor.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.talnolor.common.R;
import de.talnolor.utils.AppUtils;

public class ComplexToggleButton extends LinearLayout implements Checkable
{
    /**
     * The only listener. It is called on every setChecked and setSelected call, even when the
     * state does not change.
     */
    public OnCheckedChangeListener listener;
    public TextView textView;
    public ImageView iconView;

    public ComplexToggleButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        // The null checks throughout let the inflated layout omit either the text1 or the icon
        // child.
        LinearLayout.inflate(getContext(), R.layout.haf_view_complex_toggle_button, this);
        textView = findViewById(android.R.id.text1);
        iconView = findViewById(android.R.id.icon);

        // Without an attribute set, all of the styling below is skipped, including the default
        // text appearance.
        if (attrs != null)
        {
            TypedArray styledAttributes = getContext().obtainStyledAttributes(attrs, R.styleable.ComplexToggleButton, 0, 0);
            try
            {
                // Default icon size in whole pixels, used for width and height when their
                // attributes are missing.
                int defSize = getContext().getResources().getDimensionPixelOffset(R.dimen.haf_button_toggle_icon_size);

                int width = styledAttributes.getDimensionPixelOffset(R.styleable.ComplexToggleButton_image_width, defSize);
                int height = styledAttributes.getDimensionPixelOffset(R.styleable.ComplexToggleButton_image_height, defSize);
                int marginStart = styledAttributes.getDimensionPixelOffset(R.styleable.ComplexToggleButton_image_marginStart, 0);
                int marginEnd = styledAttributes.getDimensionPixelOffset(R.styleable.ComplexToggleButton_image_marginEnd, 0);
                int marginTop = styledAttributes.getDimensionPixelOffset(R.styleable.ComplexToggleButton_image_marginTop, 0);
                int marginBottom = styledAttributes.getDimensionPixelOffset(R.styleable.ComplexToggleButton_image_marginBottom, 0);
                // image_padding is the fallback for each side-specific padding; for example,
                // padding 8 with paddingStart 4 gives 4 at the start and 8 on the other three
                // sides.
                int padding = styledAttributes.getDimensionPixelOffset(R.styleable.ComplexToggleButton_image_padding, 0);
                int paddingStart = styledAttributes.getDimensionPixelOffset(R.styleable.ComplexToggleButton_image_paddingStart, padding);
                int paddingEnd = styledAttributes.getDimensionPixelOffset(R.styleable.ComplexToggleButton_image_paddingEnd, padding);
                int paddingTop = styledAttributes.getDimensionPixelOffset(R.styleable.ComplexToggleButton_image_paddingTop, padding);
                int paddingBottom = styledAttributes.getDimensionPixelOffset(R.styleable.ComplexToggleButton_image_paddingBottom, padding);
                int imageBackgroundId = styledAttributes.getResourceId(R.styleable.ComplexToggleButton_image_background, 0);
                int textAppearanceId = styledAttributes.getResourceId(R.styleable.ComplexToggleButton_text_appearance, R.style.HaCon_Widget_ComplexToggle_Text);
                boolean textSingleLine = styledAttributes.getBoolean(R.styleable.ComplexToggleButton_text_singleLine, false);

                if (iconView != null)
                {
                    // The cast requires the icon's layout params to be LinearLayout params.
                    LinearLayout.LayoutParams lp = (LayoutParams) iconView.getLayoutParams();
                    lp.height = height;
                    lp.width = width;
                    // setMargins and setPadding take left and right, so start and end are swapped
                    // in right-to-left layouts; for example, marginStart 16 ends up on the right
                    // edge.
                    if (AppUtils.isRtl(getContext()))
                    {
                        lp.setMargins(marginEnd, marginTop, marginStart, marginBottom);
                        iconView.setPadding(paddingEnd, paddingTop, paddingStart, paddingBottom);
                    }
                    else
                    {
                        lp.setMargins(marginStart, marginTop, marginEnd, marginBottom);
                        iconView.setPadding(paddingStart, paddingTop, paddingEnd, paddingBottom);
                    }

                    iconView.setLayoutParams(lp);

                    // 0 means no image_background attribute, so the icon keeps its own background.
                    if (imageBackgroundId != 0)
                    {
                        iconView.setBackgroundResource(imageBackgroundId);
                    }
                }
                if (textView != null)
                {
                    textView.setTextAppearance(textAppearanceId);
                    // Single line, at most one line and end ellipsizing together cut long text
                    // with an ellipsis instead of wrapping it.
                    if (textSingleLine)
                    {
                        textView.setSingleLine();
                        textView.setMaxLines(1);
                        textView.setEllipsize(TextUtils.TruncateAt.END);
                    }
                }
            }
            finally
            {
                styledAttributes.recycle();
            }
        }
    }

    public interface OnCheckedChangeListener
    {
        void onCheckedChanged(ComplexToggleButton complexToggleButton, boolean checked);
    }

    /**
     * The toggle runs before super.performClick, so any click listener already sees the new
     * checked state.
     */
    @Override
    public boolean performClick()
    {
        toggle();
        return super.performClick();
    }

    /**
     * The checked state has no field of its own; it is the view's selected flag.
     */
    @Override
    public boolean isChecked()
    {
        return isSelected();
    }

    /**
     * The flag is set through super, which bypasses the setSelected override below, so the
     * listener is called once. The listener runs before the flag changes, so isChecked inside the
     * callback still returns the old state.
     */
    @Override
    public void setChecked(boolean checked)
    {
        if (textView != null)
        {
            textView.setSelected(checked);
        }
        if (listener != null)
        {
            listener.onCheckedChanged(this, checked);
        }

        super.setSelected(checked);
    }

    public void setImageDrawable(Drawable drawable)
    {
        if (iconView != null)
        {
            iconView.setImageDrawable(drawable);
            iconView.setVisibility(VISIBLE);
        }
    }

    public void setImageResource(int resId)
    {
        if (iconView != null)
        {
            iconView.setImageResource(resId);
            iconView.setVisibility(VISIBLE);
        }
    }

    public void setOnCheckedChangeListener(
            OnCheckedChangeListener onCheckedChangeListener)
    {
        listener = onCheckedChangeListener;
    }

    /**
     * Selection changes made by any caller reach the listener the same way setChecked does. Here
     * too the listener runs before the flag changes.
     */
    @Override
    public void setSelected(boolean selected)
    {
        if (textView != null)
        {
            textView.setSelected(selected);
        }

        if (listener != null)
        {
            listener.onCheckedChanged(this, selected);
        }

        super.setSelected(selected);
    }

    /**
     * Visibility is only ever raised: id 0 clears the text but leaves the view's visibility as it
     * was.
     */
    public void setText(int resId)
    {
        if (textView != null)
        {
            // Id 0 names no resource and clears the text, as null does for setText(CharSequence).
            textView.setText(resId != 0 ? getContext().getText(resId) : null);
            if (resId != 0)
            {
                textView.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Goes through setChecked, so the listener receives the new, inverted state.
     */
    @Override
    public void toggle()
    {
        setChecked(!isChecked());
    }

    /**
     * Like setText(int), null or empty text replaces the content but keeps the current visibility.
     */
    public void setText(CharSequence s)
    {
        if (textView != null)
        {
            textView.setText(s);
            if (!TextUtils.isEmpty(s))
            {
                textView.setVisibility(VISIBLE);
            }
        }
    }
}
