/*
 * Tells ListAdapter that two ChannelWithUnread entries are the same row when their channel ids
 * match, with two null ids counting as equal, and that the row changed whenever the wrappers are
 * not equal.
 */
package app.newsfeed;

import androidx.recyclerview.widget.DiffUtil;

import app.rss.ChannelWithUnread;

import java.util.Objects;

public final class ChannelDiffCallback extends DiffUtil.ItemCallback<ChannelWithUnread> {
    @Override
    public boolean areContentsTheSame(ChannelWithUnread oldItem, ChannelWithUnread newItem) {
        return Objects.equals(oldItem, newItem);
    }

    @Override
    public boolean areItemsTheSame(ChannelWithUnread oldItem, ChannelWithUnread newItem) {
        return Objects.equals(oldItem.channel.getId(), newItem.channel.getId());
    }
}
