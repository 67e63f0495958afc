/*
 * Inflates the news item summary layout and adds it as this LinearLayout's child, in the same way
 * for each of the three constructors.
 */
package de.talnolor.ui.news.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import de.talnolor.android.R;

/**
 * View to display the summary message of a news item
 */
public class NewsItemSummaryView extends LinearLayout {

    public NewsItemSummaryView(Context context) {
        super(context);
        inflateSummary();
    }

    public NewsItemSummaryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateSummary();
    }

    public NewsItemSummaryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateSummary();
    }

    private void inflateSummary() {
        // Inflating with attachToRoot false makes the layout root take layout params generated by
        // this parent. addView then adds it as this view's only child.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.haf_view_news_item_summary, this, false);
        addView(view);
    }
}
