/*
 * Builds maxVias via rows, each optionally followed by a duration button, and addresses them later
 * by index through fixed view ids: 0x10000 + index for a via row and 0x20000 + index for its
 * duration button. Changing the count rebuilds every child, so listeners and texts set through the
 * setters must be applied again afterwards.
 */
package de.talnolor.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import app.format.TransitTextFormat;

import app.config.AppConfig;

import de.talnolor.android.R;

/**
 * View which displays a list of "via" views.
 */
public class ViaListView extends LinearLayout {

    public CharSequence titleBase;
    public int maxVias = 1;
    /**
     * Read once when the view is created; later config changes do not add or remove duration
     * buttons.
     */
    public boolean durationEnabled = AppConfig.instance.getBoolean("VIA_DURATION_ENABLED", false);

    public ViaListView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray attributes = getContext().getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.ViaListView,
                0,
                0
        );

        try {
            // Null leaves the titles to ViaInputView's own default title.
            titleBase = attributes.getString(0);
        } finally {
            attributes.recycle();
        }

        rebuildViews();
    }

    public final void rebuildViews() {
        removeAllViews();

        for (int index = 0; index < maxVias; index++) {
            ViaInputView viaView = new ViaInputView(getContext());
            viaView.setMinimumHeight(getResources().getDimensionPixelSize(de.talnolor.R.dimen.haf_options_item_height));

            if (titleBase != null) {
                // Numbers are appended only for more than one row: with titleBase "Via" and
                // maxVias 2 the rows read "Via 1" and "Via 2", and with maxVias 1 just "Via".
                viaView.setTitle(titleBase + (maxVias > 1 ? " " + (index + 1) : ""));
            } else {
                viaView.setTitle(viaView.titleView.getText().toString() + (maxVias > 1 ? " " + (index + 1) : ""));
            }

            viaView.setId(0x10000 /* +65536 */ + index);
            addView(viaView);

            if (durationEnabled) {
                // Inflated without attaching so it can get its id before addView places it right
                // after its via row.
                ComplexButton durationView = (ComplexButton) LayoutInflater.from(getContext()).inflate(R.layout.haf_view_via_duration, this, false);
                durationView.setId(0x20000 /* +131072 */ + index);

                if (maxVias > 1) {
                    durationView.setTitleText(durationView.titleView.getText() + " " + (index + 1));
                }

                addView(durationView);
            }
        }

        // A count of zero or less hides the whole list.
        setVisibility((maxVias > 0) ? View.VISIBLE : View.GONE);
    }

    public void setDurationClickListener(int index, OnClickListener listener) {
        View durationView = findViewById(0x20000 /* 131072 */ + index);
        // An index without a duration button is ignored.
        if (durationView != null) {
            durationView.setOnClickListener(listener);
        }
    }

    public void setDurationEnabled(int index, boolean enabled) {
        View durationView = findViewById(0x20000 /* 131072 */ + index);
        if (durationView != null) {
            durationView.setEnabled(enabled);
        }
    }

    public void setDurationValue(int index, int durationSeconds) {
        ComplexButton durationView = findViewById(0x20000 /* 131072 */ + index);
        if (durationView != null) {
            durationView.setSummaryText(TransitTextFormat.formatDuration(getContext(), durationSeconds));
        }
    }

    public final void setMaxVias(int maxVias) {
        this.maxVias = maxVias;

        rebuildViews();
    }

    public void setTitleBase(CharSequence title) {
        // Does not rebuild, so the new base shows only after the next setMaxVias or rebuildViews.
        this.titleBase = title;
    }

    public void setViaClickListener(int index, OnClickListener listener) {
        // Unlike the duration setters, these via setters need an index below maxVias; a missing
        // row makes findViewById return null and the call throws NullPointerException.
        findViewById(0x10000 /* 65536 */ + index).setOnClickListener(listener);
    }

    public void setViaDeleteListener(int index, OnClickListener listener) {
        ((ViaInputView) findViewById(0x10000 /* 65536 */ + index)).setDeleteListener(listener);
    }

    public void setViaDeleteVisibility(int index, int visibility) {
        ((ViaInputView) findViewById(0x10000 /* 65536 */ + index)).setDeleteVisibility(visibility);
    }

    public void setViaInputText(int index, String text) {
        ((ViaInputView) findViewById(0x10000 /* 65536 */ + index)).setInputText(text);
    }
}
