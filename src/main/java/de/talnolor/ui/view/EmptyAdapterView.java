/*
 * A placeholder for an empty list that shows either a progress bar or a text with clickable links,
 * never both; it starts in progress mode.
 */
package de.talnolor.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import de.talnolor.common.R;
import de.talnolor.utils.AppUtils;

import android.text.method.LinkMovementMethod;

/**
 * Shows a progress indicator while loading, otherwise a text.
 */
public class EmptyAdapterView extends FrameLayout {
    public ProgressBar progressBar;
    public TextView emptyText;

    public EmptyAdapterView(Context context) {
        super(context);
        initView();
    }

    public EmptyAdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public final void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.haf_view_empty_adapter, this, true);
        progressBar = findViewById(R.id.list_empty_loading);
        emptyText = findViewById(R.id.list_empty);
        // Makes links in the text respond to taps.
        emptyText.setMovementMethod(LinkMovementMethod.getInstance());
        setProgressMode(true);
    }


    /**
     * The visibility switch runs through AppUtils.runOnUiThread because views may only be changed
     * on the UI thread, so callers on other threads can use this.
     */
    public void setProgressMode(final boolean showProgress) {
        AppUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(showProgress ? VISIBLE : GONE);
                emptyText.setVisibility(showProgress ? GONE : VISIBLE);
            }
        });
    }

    public void setText(CharSequence text) {
        emptyText.setText(text);
    }
}
