/*
 * Inflates a row with a description text, reset button, top divider and background views, and
 * configures them once from styled XML attributes in the constructor. setDescriptionText fills the
 * label format string with the description, styles the leading label part with a text appearance
 * span and sets an accessibility description built from the plain description. The static helpers
 * turn an options summary into display text or a matching visibility value. Swipe starts disabled,
 * and setSwipeEnabled keeps the swipe background's visibility in step with the swipe state.
 */
package de.talnolor.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import de.talnolor.common.R;

import app.format.Labelled;
import app.format.OptionsSummary;
import app.format.ViewUtils;

/**
 * Displays a labelled options description with an optional reset button.
 */
public class OptionDescriptionView extends HorizontalSwipeLayout {

    /**
     * Format string to display the description label in.
     */
    public String labelText;

    /**
     * Style used to style the description label (before the actual description).
     */
    public int labelStyle;

    public TextView descriptionTextView;
    public ImageButton resetButton;
    public View dividerTopView;
    public View clickableBackground;
    public View background;
    public View swipeBackground;

    public String contentDescriptionText;

    public OptionDescriptionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        swipeEnabled = false;
        LayoutInflater.from(getContext()).inflate(R.layout.haf_view_option_description, this, true);

        dividerTopView = findViewById(R.id.view_options_divider_top);
        descriptionTextView = findViewById(R.id.text_option_description);
        resetButton = findViewById(R.id.button_option_reset);
        clickableBackground = findViewById(R.id.view_options_clickable_background);
        background = findViewById(R.id.view_options_background);
        swipeBackground = findViewById(R.id.view_swipe_background);
        ViewUtils.setVisible(swipeBackground, swipeEnabled);

        //Use the generic attributes named OptionDescriptionView to configure default values.
        TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.OptionDescriptionView, 0, 0);
        try {
            // The constructor null-checks each looked-up view, but the setters further down do
            // not, so they require these views to be present in the inflated layout.
            if (resetButton != null) {
                // The attribute is read as a raw integer and passed straight to setVisibility, so
                // it must hold one of the View visibility constants; without it the button is
                // visible.
                resetButton.setVisibility(typedArray.getInteger(R.styleable.OptionDescriptionView_resetButtonVisibility, View.VISIBLE));
            }
            if (dividerTopView != null) { // this will control the divider on the top
                dividerTopView.setVisibility(typedArray.getInteger(R.styleable.OptionDescriptionView_dividerTopVisibility, View.VISIBLE));
            }
            if (descriptionTextView != null) {
                descriptionTextView.setTextColor(typedArray.getColor(R.styleable.OptionDescriptionView_descriptionTextColor, getContext().getColor(R.color.haf_text_normal)));
                // The default of 0 skips setMaxLines, leaving the TextView's own line limit in
                // place.
                int lineCount = typedArray.getInt(R.styleable.OptionDescriptionView_descriptionMaxLines, 0);
                if (lineCount > 0) {
                    descriptionTextView.setMaxLines(lineCount);
                }
            }
            // Kept for setDescriptionText, which applies this style to the label part of the
            // formatted text.
            labelStyle = typedArray.getResourceId(R.styleable.OptionDescriptionView_descriptionLabelStyle, R.style.HaCon_Text_OptionDescription_Label);
            // Used by setDescriptionText as a format string with the description as its only
            // argument.
            labelText = typedArray.getString(R.styleable.OptionDescriptionView_descriptionLabelText);
            if (labelText == null) {
                // If not provided, use default.
                labelText = getContext().getString(R.string.haf_options_description);
            }
            // Display-only rows keep their content but lose both background drawables.
            if (typedArray.getBoolean(R.styleable.OptionDescriptionView_displayOnly, false)) {
                // Display-only views show no backgrounds.
                if (clickableBackground != null) {
                    clickableBackground.setBackground(null);
                }
                if (background != null) {
                    background.setBackground(null);
                }
            }
        } finally {
            // Recycling in finally returns the TypedArray even if one of the lookups above throws.
            typedArray.recycle();
        }
    }

    /**
     * Gets the description of the filter, if it has some. Otherwise the "none" text is returned.
     */
    public static CharSequence getDescription(Labelled summary, Resources res) {
        // The cast requires summary to be an OptionsSummary. A null or empty label yields the
        // "none" string; any other label is parsed as HTML, so "<b>Bus</b>" shows a bold "Bus".
        String description = ((OptionsSummary) summary).getLabel();
        return description != null && description.length() != 0 ? Html.fromHtml(description) : res.getText(R.string.haf_options_none);
    }

    /**
     * Gets the visibility of the description. Is {@link View#GONE} if the filter has no description and {@link View#VISIBLE} otherwise.
     */
    public static int getDescriptionVisibility(Labelled summary) {
        // Uses the same null-or-empty test as getDescription, so the "none" text coincides with
        // GONE.
        String description = ((OptionsSummary) summary).getLabel();
        if (description == null || description.length() == 0) {
            return View.GONE;
        } else {
            return View.VISIBLE;
        }
    }

    /**
     * A null description clears the text and the view's content description but leaves
     * contentDescriptionText at its previous value.
     */
    public void setDescriptionText(CharSequence description) {
        if (description == null) {
            setContentDescription(null);
            descriptionTextView.setText(null);
        } else {
            // Appending "" turns the CharSequence into a plain String for the accessibility text.
            contentDescriptionText = description + "";
            // String.format yields a plain String, so the only styling in the result is the label
            // span added below.
            SpannableString descriptionString = new SpannableString(String.format(labelText, description));
            // Assumes the description ends the formatted text: with labelText "Options: %s" and
            // description "Bus", 12 - 3 = 9, so the span covers "Options: ".
            int labelLength = descriptionString.length() - description.length();
            // A format of just "%s" gives a length of 0, so no span is added.
            if (labelLength > 0) {
                // Style label text, if it is more than zero characters long.
                descriptionString.setSpan(new TextAppearanceSpan(getContext(), labelStyle), 0, labelLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            descriptionTextView.setText(descriptionString);
            // The accessibility text wraps the bare description, without the visible label prefix.
            setContentDescription(getResources().getString(R.string.haf_descr_options, contentDescriptionText));
        }
    }

    public void setDividerTopVisibility(int visibility) {
        dividerTopView.setVisibility(visibility);
    }

    public void setResetButtonVisibility(int visibility) {
        resetButton.setVisibility(visibility);
    }

    public void setResetClickListener(View.OnClickListener listener) {
        resetButton.setOnClickListener(listener);
    }

    @Override
    public void setSwipeEnabled(boolean enableSwipeAction) {
        // The superclass updates the swipe state first; then the swipe background is shown only
        // while swiping is enabled.
        super.setSwipeEnabled(enableSwipeAction);
        ViewUtils.setVisible(swipeBackground, enableSwipeAction);
    }
}
