/*
 * A vertical group of a title, a SeekBar and a value label, inflated from one layout. Its setters
 * forward to those children, and setValueText also rewrites the seek bar's content description
 * from the title and the value.
 */
package de.talnolor.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import de.talnolor.android.R;

public class DetailedSeekBar extends LinearLayout {
    public TextView titleView;
    public SeekBar seekBar;
    public TextView valueView;

    public DetailedSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        setOrientation(VERTICAL);

        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.haf_view_detailed_seek_bar, this, true);

        titleView = findViewById(de.talnolor.common.R.id.seek_detailedseekbar_title);
        seekBar = findViewById(de.talnolor.common.R.id.seek_detailedseekbar_seekbar);
        valueView = findViewById(de.talnolor.common.R.id.seek_detailedseekbar_value);

        TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.DetailedSeekBar, 0, 0);
        try {
            // The title comes from the first entry of the DetailedSeekBar styleable, and the typed
            // array is recycled even if setting it throws.
            titleView.setText(a.getText(0));
        } finally {
            a.recycle();
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Only direct children are toggled, not their descendants.
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            v.setEnabled(enabled);
        }
    }

    public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener changeListener) {
        seekBar.setOnSeekBarChangeListener(changeListener);
    }

    public void setProgress(int progress) {
        seekBar.setProgress(progress);
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setValueText(CharSequence value) {
        valueView.setText(value);
        // Built from the title shown at this moment; for example, title "Volume" and value "7"
        // give "Volume 7". Calling setTitle alone does not refresh it.
        seekBar.setContentDescription(titleView.getText() + " " + value);
    }
}
