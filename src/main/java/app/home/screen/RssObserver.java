/*
 * LiveData observer for the RSS home module. It serves two streams, chosen by the kind given at
 * construction. Kind 0 receives RssUpdateEvent values: it ends the progress display and decides
 * whether this module's feed loaded or failed. Any other kind receives ChannelWithItems: it pushes
 * the channel into the adapter and caption. Both paths share the view's feedId, showProgress,
 * feedLiveData and rssAdapter.
 */
package app.home.screen;

import androidx.lifecycle.Observer;

import de.talnolor.common.R;
import de.talnolor.home.view.HomeModuleRssView;
import de.talnolor.utils.AppUtils;

import java.util.Iterator;

import app.rss.ChannelWithItems;
import app.rss.RssUpdateEvent;

public final class RssObserver implements Observer {

    public final int kind;
    public final HomeModuleRssView view;

    public RssObserver(HomeModuleRssView v, int k) {
        kind = k;
        view = v;
    }

    @Override
    public final void onChanged(Object item) {
        // The item is cast according to kind, so an observer must be registered only on the stream
        // that matches its kind; a mismatch fails with a ClassCastException.
        switch (kind) {
            case 0: {
                HomeModuleRssView rssView = view;
                RssUpdateEvent event = (RssUpdateEvent) item;
                rssView.hideProgress();
                if (event instanceof RssUpdateEvent.RssUpdateFinished) {
                    Iterator<ChannelWithItems> iterator = ((RssUpdateEvent.RssUpdateFinished) event).data.iterator();

                    while (true) {
                        // The list ran out without a channel whose ID equals feedId. The update is
                        // then treated as a partial failure: the feed source is dropped, and while
                        // showProgress is on the pager and caption are cleared.
                        if (!iterator.hasNext()) {
                            rssView.setErrorMessage(rssView.getContext().getString(R.string.haf_error_rss_load_failed_partial));
                            rssView.feedLiveData = null;
                            if (rssView.showProgress) {
                                rssView.rssAdapter.setFeed(null);
                                rssView.setPagerVisible(false);
                                rssView.applyFeedCaption(null);
                            }
                            break;
                        }

                        ChannelWithItems channel = iterator.next();
                        // A matching channel clears the error and starts observing that feed,
                        // which delivers its content to a kind-other-than-0 observer.
                        if (rssView.feedId.equals(channel.channel.getId())) {
                            rssView.setErrorMessage(null);
                            rssView.observeFeed();
                            break;
                        }
                    }
                } else if (event instanceof RssUpdateEvent.RssUpdateError) {
                    RssUpdateEvent.RssUpdateError error = (RssUpdateEvent.RssUpdateError) event;
                    String feedId = rssView.feedId;
                    // An error counts for this module when it names this feed or names no channel
                    // at all. For example, a null channelId reaches every RSS module, while an
                    // error naming another feed is ignored.
                    if ((feedId != null && feedId.equals(error.channelId)) || error.channelId == null) {
                        rssView.setErrorMessage(error.message.toString());
                        rssView.feedLiveData = null;
                        if (rssView.showProgress) {
                            rssView.rssAdapter.setFeed(null);
                            rssView.setPagerVisible(false);
                            rssView.applyFeedCaption(null);
                        }
                    }
                }
                break;
            }
            default: {
                HomeModuleRssView home = this.view;
                ChannelWithItems channelItem = (ChannelWithItems) item;
                // Channel content reaches the adapter only while showProgress is on.
                if (home.showProgress) {
                    home.rssAdapter.setFeed(channelItem);
                    home.setPagerVisible(true);
                    home.applyFeedCaption(channelItem);

                    // reset the pager current item for RTL displays
                    if (AppUtils.isRtl(home.getContext())) {
                        // For right-to-left layouts the pager starts at the last page, so a feed
                        // with 8 items opens at index 7.
                        home.pager.setCurrentItem(home.rssAdapter.getItemCount() - 1);
                    }
                }
                break;
            }
        }
    }
}
