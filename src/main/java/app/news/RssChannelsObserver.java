/*
 * LiveData observer that casts each emitted value to a List and hands it to the adapter's
 * setChannels.
 */
package app.news;

import androidx.lifecycle.Observer;

import java.util.List;

import app.newsfeed.NewsChannelAdapter;

public final class RssChannelsObserver<T> implements Observer {
    public final NewsChannelAdapter adapter;

    public RssChannelsObserver(NewsChannelAdapter newsChannelAdapter) {
        adapter = newsChannelAdapter;
    }

    @Override
    public void onChanged(Object o) {
        List list = (List) o;
        adapter.setChannels(list);
    }
}
