/*
 * Tells ListAdapter that two RSS items are the same row when their ids match, with null ids
 * counting as equal, and that contents changed whenever the items are not equal.
 */
package app.newsfeed;

import androidx.recyclerview.widget.DiffUtil;

import de.talnolor.data.rss.RssItem;

import java.util.Objects;

public final class NewsItemDiffCallback extends DiffUtil.ItemCallback<RssItem> {
    @Override
    public boolean areContentsTheSame(RssItem oldItem, RssItem newItem) {
        return Objects.equals(oldItem, newItem);
    }

    @Override
    public boolean areItemsTheSame(RssItem oldItem, RssItem newItem) {
        return Objects.equals(oldItem.getId(), newItem.getId());
    }
}
