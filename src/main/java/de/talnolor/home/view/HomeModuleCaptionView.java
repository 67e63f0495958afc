/*
 * Caption row for a home module: a text and an image side by side, start-aligned and vertically
 * centered. The image is hidden unless the config flag HOME_MODULE_CAPTION_SHOW_IMAGE is true.
 */
package de.talnolor.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.config.AppConfig;

import de.talnolor.android.R;

public class HomeModuleCaptionView extends LinearLayout {
    public TextView captionText;

    public HomeModuleCaptionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        LayoutInflater.from(getContext()).inflate(R.layout.haf_view_home_module_caption, this, true);
        captionText = findViewById(de.talnolor.common.R.id.home_module_caption_text);

        ImageView imageView = findViewById(de.talnolor.common.R.id.home_module_caption_image);
        // In the layout editor's preview the config is not read and the image stays visible.
        if (imageView != null && !isInEditMode()
            && !AppConfig.instance.getBoolean("HOME_MODULE_CAPTION_SHOW_IMAGE", false)) {
            imageView.setVisibility(GONE);
        }
    }

    public void setCaptionText(CharSequence text) {
        // A null text leaves the current caption unchanged instead of clearing it.
        if (captionText != null && text != null) {
            captionText.setText(text);
        }
    }
}
