/*
 * Inflates a vertical, centred button with an icon above a caption, applies the image and caption
 * given in XML attributes, and shows or hides the caption according to the
 * MAP_FLYOUT_FOOTER_SHOW_TEXTS config flag, which defaults to true. Both child views are looked up
 * by platform ids, so a layout that lacks one leaves that field null and the guarded calls skip
 * it.
 */
package de.talnolor.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import de.talnolor.android.map.R;
import de.talnolor.app.MainConfig;

import app.format.ViewUtils;

/**
 * A button view for the flyout footer with text underneath the image.
 */
public class FlyoutFooterButton extends LinearLayout {
    public AppCompatTextView textView;
    public AppCompatImageView icon;

    public FlyoutFooterButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(getContext()).inflate(R.layout.haf_view_flyout_footer_button, this, true);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);

        // retrieve view references
        icon = findViewById(android.R.id.icon);
        textView = findViewById(android.R.id.text1);

        // override attribute values
        if(attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.FlyoutFooterButton, 0, 0);
            try {
                int imageRef = a.getResourceId(R.styleable.FlyoutFooterButton_image_src, 0);
                CharSequence caption = a.getText(R.styleable.FlyoutFooterButton_text_content);

                // A missing image attribute reads as 0, which leaves the layout's own image in
                // place.
                if(icon != null && imageRef != 0) {
                    icon.setImageResource(imageRef);
                }
                if(textView != null) {
                    // Runs even when no caption attribute is given; getText then returns null and
                    // the text is cleared.
                    textView.setText(caption);
                }
            } finally {
                a.recycle();
            }
        }

        // set text visibility according to config
        ViewUtils.setVisible(textView, MainConfig.instance.getBoolean("MAP_FLYOUT_FOOTER_SHOW_TEXTS", true));
    }

    /**
     * Text set here still stays hidden when the config flag hides captions.
     */
    public void setText(CharSequence text) {
        if(textView != null) {
            textView.setText(text);
        }
    }
}
