/*
 * A horizontal, clickable row that inflates a layout holding a left icon, a title, a summary and a
 * right icon, and fills them from XML attributes in the constructor. Each setter changes one child
 * and calls updateVisibility, which hides any child with no drawable or empty text. The text
 * setters also rebuild the content description from title and summary. The layout must be inflated
 * before the four findViewById calls, since the children come from it.
 */
package de.talnolor.ui.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.talnolor.common.R;

/**
 * View to display a button with title, subtitle and custom drawable.
 * 
 */
public class ComplexButton extends LinearLayout
{
    public ImageView leftIcon;
    public TextView titleView;
    public TextView summaryView;
    public ImageView rightIcon;

    public ComplexButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
        setClickable(true);
        LayoutInflater.from(getContext()).inflate(R.layout.haf_view_complex_button, this, true);

        leftIcon = findViewById(R.id.image_complex_left_icon);
        titleView = findViewById(R.id.text_complex_title);
        summaryView = findViewById(R.id.text_complex_summary);
        rightIcon = findViewById(R.id.image_complex_right_icon);

        // Default text size in pixels. Title and summary both use it when the haf_textSize
        // attribute is absent.
        float textSize = getContext().getResources().getDimension(R.dimen.haf_t4);

        TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.ComplexButton, 0, 0);
        try
        {
            // -999 marks an unset leftImageSize. Any set size is cast to whole pixels and used as
            // both width and height, so the left icon is square; for example, 24.6px becomes 24.
            int imageSize = (int) a.getDimension(R.styleable.ComplexButton_leftImageSize, -999);
            if (imageSize != -999)
            {
                ViewGroup.LayoutParams lp = leftIcon.getLayoutParams();
                lp.height = imageSize;
                lp.width = imageSize;
                leftIcon.setLayoutParams(lp);
            }

            // A missing drawable attribute yields null, which leaves the icon empty so that
            // updateVisibility later hides it.
            leftIcon.setImageDrawable(a.getDrawable(R.styleable.ComplexButton_leftImage));

            rightIcon.setImageDrawable(a.getDrawable(R.styleable.ComplexButton_rightImage));

            titleView.setText(a.getText(R.styleable.ComplexButton_buttonTitle));
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, a.getDimension(R.styleable.ComplexButton_haf_textSize, textSize));

            // Without a haf_textColor attribute, the title falls back to the normal text color
            // resource.
            ColorStateList textColor = a.getColorStateList(R.styleable.ComplexButton_haf_textColor);
            if (textColor != null)
            {
                titleView.setTextColor(textColor);
            }
            else
            {
                titleView.setTextColor(getContext().getColor(R.color.haf_text_normal));
            }

            // The text appearance is applied after size and color, so a style that defines them
            // overrides the values just set. Id 0 means no style was given.
            int titleStyleId = a.getResourceId(R.styleable.ComplexButton_buttonTitleTextStyle, 0);
            if (titleStyleId > 0)
            {
                if (titleView != null)
                {
                    titleView.setTextAppearance(titleStyleId);
                }
            }

            summaryView.setText(a.getText(R.styleable.ComplexButton_buttonSummary));
            // The summary reads the same haf_textSize attribute as the title, so both start with
            // the same size.
            summaryView.setTextSize(TypedValue.COMPLEX_UNIT_PX, a.getDimension(R.styleable.ComplexButton_haf_textSize, textSize));

            ColorStateList summaryColor = a.getColorStateList(R.styleable.ComplexButton_buttonSummaryTextColor);
            if (summaryColor != null)
            {
                summaryView.setTextColor(summaryColor);
            }
            else
            {
                summaryView.setTextColor(getContext().getColor(R.color.haf_text_normal));
            }

            int summaryStyleId = a.getResourceId(R.styleable.ComplexButton_buttonSummaryTextStyle, 0);
            if (summaryStyleId > 0)
            {
                if (summaryView != null)
                {
                    summaryView.setTextAppearance(summaryStyleId);
                }
            }
        }
        finally
        {
            // Recycling in finally returns the TypedArray even if an attribute read throws.
            a.recycle();
        }
        // This runs only after all texts and drawables are set, so the description and visibility
        // reflect the attribute values.
        setContentDescription(buildContentDescription());
        updateVisibility();
    }

    /**
     * Joins title and summary with one space, so an empty summary still leaves a trailing space;
     * for example, "Home" becomes "Home ".
     */
    public final CharSequence buildContentDescription()
    {
        return titleView.getText() + " " + summaryView.getText();
    }

    /**
     * GONE removes a child from layout entirely, so the remaining children close up in the row.
     * Both null and zero-length text count as empty.
     */
    public void updateVisibility()
    {
        leftIcon.setVisibility(leftIcon.getDrawable() == null ? GONE : VISIBLE);
        rightIcon.setVisibility(rightIcon.getDrawable() == null ? GONE : VISIBLE);
        titleView.setVisibility(titleView.getText() == null || titleView.getText().length() == 0 ? GONE : VISIBLE);
        summaryView.setVisibility(summaryView.getText() == null || summaryView.getText().length() == 0 ? GONE : VISIBLE);
    }

    /**
     * Id 0 is ignored, so unlike the Drawable overload this one can never clear the icon.
     */
    public void setLeftImage(int resId)
    {
        if (resId == 0)
        {
            return;
        }
        leftIcon.setImageResource(resId);
        updateVisibility();
    }

    public void setRightImage(int resId)
    {
        if (resId == 0)
        {
            return;
        }
        rightIcon.setImageResource(resId);
        updateVisibility();
    }

    /**
     * Id 0 is ignored, so this overload cannot clear the summary. Use the CharSequence overload
     * with null or empty text for that.
     */
    public void setSummaryText(int resId)
    {
        if (resId == 0)
        {
            return;
        }
        summaryView.setText(resId);
        setContentDescription(buildContentDescription());
        updateVisibility();
    }

    public void setTitleText(int resId)
    {
        if (resId == 0)
        {
            return;
        }
        titleView.setText(resId);
        setContentDescription(buildContentDescription());
        updateVisibility();
    }

    /**
     * A null drawable clears the icon, and updateVisibility then hides it.
     */
    public void setLeftImage(Drawable leftImage)
    {
        leftIcon.setImageDrawable(leftImage);
        updateVisibility();
    }

    public void setRightImage(Drawable rightImage)
    {
        rightIcon.setImageDrawable(rightImage);
        updateVisibility();
    }

    public void setSummaryText(CharSequence summaryText)
    {
        summaryView.setText(summaryText);
        setContentDescription(buildContentDescription());
        updateVisibility();
    }

    public void setTitleText(CharSequence titleText)
    {
        titleView.setText(titleText);
        setContentDescription(buildContentDescription());
        updateVisibility();
    }
}
