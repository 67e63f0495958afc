/*
 * Click handler that keeps one RssItem and, on click, passes it to the click function stored on
 * the given news view holder.
 */
package app.newsfeed;

import android.view.View;

import de.talnolor.data.rss.RssItem;

public final class NewsItemClickListener implements View.OnClickListener {
    public final NewsAdapter.NewsViewHolder holder;
    public final RssItem item;

    @Override
    public final void onClick(View it) {
        holder.clickListener.invoke(item);
    }

    public NewsItemClickListener(NewsAdapter.NewsViewHolder holder, RssItem item) {
        this.holder = holder;
        this.item = item;
    }
}
