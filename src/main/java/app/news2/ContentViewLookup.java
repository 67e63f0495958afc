/*
 * A no-argument function that finds the content view inside the given news feed view by id; each
 * call repeats the lookup.
 */
package app.news2;

import android.view.View;

import de.talnolor.common.R;
import de.talnolor.ui.news.view.NewsFeedView;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ContentViewLookup extends Lambda implements Function0 {
    public final NewsFeedView feedView;

    public ContentViewLookup(NewsFeedView feedView) {
        super(0);
        this.feedView = feedView;
    }

    @Override
    public View invoke() {
        return this.feedView.findViewById(R.id.news_feed_view_content);
    }
}
