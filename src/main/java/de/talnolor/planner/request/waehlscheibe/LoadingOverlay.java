/*
 * A frame layout that inflates the loading overlay layout into itself and lets callers set the
 * message shown on it.
 */
package de.talnolor.planner.request.waehlscheibe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import de.talnolor.android.R;

public class LoadingOverlay extends FrameLayout {

    public LoadingOverlay(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // Passing this with attach set to true makes the inflated views children of this frame.
        LayoutInflater.from(getContext()).inflate(R.layout.haf_overlay_loading, this, true);
    }

    public void setText(String s) {
        TextView textView = findViewById(de.talnolor.common.R.id.overlay_loading_text);

        if (textView != null) {
            textView.setText(s);
        }
    }
}
