/*
 * Shows one quick action either as an icon with a text label beside it or as a single Button with
 * its drawable on top. The choice comes from the static QuickactionView.textNextToIcon flag at
 * construction, so that flag must be set before the button is inflated. The constructor inflates
 * the matching layout, looks up only that layout's children and fills them from the image and text
 * styled attributes; every setter branches on the same flag.
 */
package de.talnolor.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.talnolor.android.R;

import app.format.ViewUtils;

public class QuickActionButton extends RelativeLayout {
    /**
     * Copied once at construction; later changes to the static flag do not affect an existing
     * button.
     */
    public boolean textNextToIcon = QuickactionView.textNextToIcon;
    public ImageView iconView;
    public TextView textView;
    public Button button;

    public QuickActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(getContext()).inflate(textNextToIcon ?
                R.layout.haf_button_quickaction_text_right :
                R.layout.haf_button_quickaction, this, true);
        if (textNextToIcon) {
            iconView = findViewById(de.talnolor.common.R.id.quickaction_button_icon);
            textView = findViewById(de.talnolor.common.R.id.quickaction_button_text);
        } else {
            // In icon mode button stays null, and in button mode iconView and textView stay null,
            // which is why every method checks the flag first.
            button = findViewById(de.talnolor.common.R.id.quickaction_button);
        }

        TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(
                attrs, R.styleable.QuickActionButton, 0, 0);

        try {
            if (textNextToIcon) {
                // Index 0 is the image and index 1 the text of the QuickActionButton styleable.
                iconView.setImageDrawable(typedArray.getDrawable(0 /*image*/));
                textView.setText(typedArray.getText(1 /*text*/));
            } else {
                button.setCompoundDrawablesWithIntrinsicBounds(null,
                        typedArray.getDrawable(0 /*image*/), null, null);
                button.setText(typedArray.getText(1 /*text*/));
            }
        } finally {
            typedArray.recycle();
        }
    }

    public void setText(String text) {
        if (textNextToIcon) {
            textView.setText(text);
        } else {
            button.setText(text);
        }
    }

    public void setImageDrawable(int drawableResource) {
        if (textNextToIcon) {
            iconView.setImageResource(drawableResource);
        } else {
            // Places the resource as the top compound drawable, matching the constructor.
            button.setCompoundDrawablesWithIntrinsicBounds(0, drawableResource, 0, 0);
        }
    }

    public void setHorizontalDivider(boolean visible) {
        if (textNextToIcon) {
            // Dividers exist only in the text-next-to-icon layout; in button mode both divider
            // setters do nothing.
            ViewUtils.setVisible(findViewById(de.talnolor.common.R.id.quickaction_button_horizontal_divider),
                    visible);
        }
    }

    public void setVerticalDivider(boolean visible) {
        if (textNextToIcon) {
            ViewUtils.setVisible(findViewById(de.talnolor.common.R.id.quickaction_button_vertical_divider), visible);
        }
    }
}
