/*
 * A no-argument function that finds the title text view inside the given news feed view by id;
 * each call repeats the lookup.
 */
package app.news2;

import android.widget.TextView;

import de.talnolor.common.R;
import de.talnolor.ui.news.view.NewsFeedView;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class TitleViewLookup extends Lambda implements Function0 {
    public final NewsFeedView feedView;

    public TitleViewLookup(NewsFeedView feedView) {
        super(0);
        this.feedView = feedView;
    }

    @Override
    public TextView invoke() {
        return (TextView)this.feedView.findViewById(R.id.news_feed_view_title);
    }
}
