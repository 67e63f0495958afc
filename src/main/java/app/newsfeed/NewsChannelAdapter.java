/*
 * RecyclerView adapter that shows each news channel with its unread count in a NewsFeedView
 * created in code, and opens that channel's feed screen on tap. Lists pass through setChannels to
 * ListAdapter, which diffs them with ChannelDiffCallback. bind then pushes the channel and unread
 * count into the view, and the click listener later reads the channel back from that view.
 */
package app.newsfeed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import app.format.Bindable;
import app.news.NewsFeedScreen;
import app.rss.ChannelWithUnread;

import de.talnolor.R;
import de.talnolor.app.ViewNavigator;
import de.talnolor.data.rss.RssChannel;
import de.talnolor.ui.news.view.NewsFeedView;

public final class NewsChannelAdapter extends ListAdapter<ChannelWithUnread, NewsChannelAdapter.ChannelViewHolder> {
    /**
     * Shared with every holder and used to show the feed screen.
     */
    public final ViewNavigator navigation;

    @Override
    public void onBindViewHolder(ChannelViewHolder holder, int position) {
        holder.bind(getItem(position));
    }

    @Override
    public ChannelViewHolder onCreateViewHolder(ViewGroup parent, int p1) {
        Context context = parent.getContext();
        // mask 14: the remaining constructor arguments take their default values
        NewsFeedView view = new NewsFeedView(context, null, 0, 0, 14);
        // Full width, height from content.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        view.setBackgroundResource(R.drawable.haf_selectable_item_background);
        ViewNavigator navigation = this.navigation;
        return new ChannelViewHolder(view, navigation);
    }

    /**
     * Shows the given channels in place of the current ones.
     */
    public void setChannels(List<ChannelWithUnread> channels) {
        // ListAdapter computes the diff and applies the changes; rows whose channel id and
        // contents match are kept without rebinding.
        submitList(channels);
    }

    public NewsChannelAdapter(ViewNavigator navigation) {
        super(new ChannelDiffCallback());
        this.navigation = navigation;
    }

    public static final class ChannelViewHolder extends RecyclerView.ViewHolder implements Bindable<ChannelWithUnread> {
        public final NewsFeedView feedView;
        public final ViewNavigator navigation;

        public ChannelViewHolder(NewsFeedView feedView, ViewNavigator talnolorViewNavigation) {
            super(feedView);
            this.feedView = feedView;
            this.navigation = talnolorViewNavigation;
            // Set once per holder. Because it reads feedView.channel at click time, it follows the
            // channel the latest bind set, and it does nothing until a channel with a non-null id
            // is present.
            feedView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    RssChannel channel = ChannelViewHolder.this.feedView.channel;
                    if (channel != null) {
                        String id = channel.getId();
                        if (id != null) {
                            // Builds the feed screen for this channel id and hands it to the
                            // navigator together with the value 7.
                            ChannelViewHolder.this.navigation.showViewAt(NewsFeedScreen.Companion.newInstance(id), 7);
                        }
                    }
                }
            });
        }

        @Override
        public void bind(ChannelWithUnread item) {
            // Called from onBindViewHolder for each position shown.
            feedView.setChannel(item.channel, item.unreadCount);
        }
    }
}
