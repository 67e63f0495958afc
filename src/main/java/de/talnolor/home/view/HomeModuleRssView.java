/*
 * Shows the items of one RSS feed in a pager, sorted and optionally mirrored for right-to-left
 * layouts. bind stores the lifecycle owner weakly and observes repository-wide results;
 * setActive(true) then subscribes feedObserver to the channel for feedId, so bind must run first.
 * onConfirm records the time, optionally triggers a repository refresh, clears the error and shows
 * the progress indicator. onRefresh repeats onConfirm once the configured number of minutes has
 * passed. The pager position is saved on detach and restored on attach.
 */
package de.talnolor.home.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.FlowLiveDataConversions;
import androidx.lifecycle.Observer;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import de.talnolor.android.R;
import de.talnolor.data.rss.RssItem;
import de.talnolor.utils.AppUtils;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;

import app.rss.ChannelWithItems;
import app.rss.RssRepository;

import app.format.ViewUtils;

import app.config.BaseConfig;

import app.journey3.CommonUtils;

import app.home.screen.RssObserver;
import app.home.screen.ViewLifecycleBinder;
import app.home.screen.RefreshCallback;
import app.home.screen.ConfirmCallback;

import app.ui.UiTaskRunnable;

import app.databinding.LiveDataObserving;

import app.contacts.ViewActionListener;

import app.format.Bindable;

import app.sorting.RssItemComparator;

public class HomeModuleRssView extends HomeModulePagerView implements ConfirmCallback, RefreshCallback, ViewLifecycleBinder {

    /**
     * Refresh interval value that turns automatic refreshing off in onRefresh.
     */
    public static final int defaultValue = 0;

    /**
     * Minutes between automatic refreshes, read from settings; 0 disables them.
     */
    public int refreshIntervalMinutes;
    public de.talnolor.app.ViewNavigator pagerHelper;
    public String feedId;
    public int captionResId;
    /**
     * -1 means no position is waiting to be restored.
     */
    public int savedPagerPosition = -1;
    /**
     * Set by setActive; it gates the progress indicator and the posting of error messages.
     */
    public boolean showProgress = true;
    /**
     * Epoch milliseconds of the last onConfirm. It starts at 0, so with a non-zero interval the
     * first onRefresh always confirms.
     */
    public long lastRefreshTime;
    /**
     * Kept even while progress is off, so setActive(true) can post it again.
     */
    @Nullable
    public String errorMessage;
    /**
     * When true, onConfirm asks the repository to refresh.
     */
    public boolean reloadFeed;

    public LiveData<ChannelWithItems> feedLiveData;
    /**
     * Held in a field so observeFeed can remove this same observer before subscribing again.
     */
    public final Observer<ChannelWithItems> feedObserver = new RssObserver(this, 1);
    /**
     * Weak, so this view does not keep the owner alive; observeFeed skips subscribing once it is
     * gone.
     */
    public WeakReference<LifecycleOwner> lifecycleOwnerRef;

    public RssItemsAdapter rssAdapter;

    public HomeModuleRssView(Context context) {
        super(context);
        refreshIntervalMinutes = BaseConfig.instance.settings.getInt("HOME_MODULE_RSS_REFRESH_INTERVAL", 0);
        initViews(R.layout.haf_view_home_module_rss,
                de.talnolor.common.R.id.home_module_rss_pager,
                de.talnolor.common.R.id.home_module_rss_pager_indicator);
        // The adapter is built and installed once and stays empty until setFeed supplies items.
        rssAdapter = new RssItemsAdapter();
        setPagerAdapter(rssAdapter);
    }

    public class RssItemsAdapter extends RecyclerView.Adapter<RssItemsAdapter.RssItemViewHolder> {
        public final HomeModuleRssView rssView = HomeModuleRssView.this;

        public String caption;
        public List<RssItem> items;
        public final boolean rightToLeft;

        public RssItemsAdapter() {
            rightToLeft = AppUtils.isRtl(getContext());
        }

        @SuppressLint("NotifyDataSetChanged")
        public void setFeed(ChannelWithItems feed) {
            // A null feed clears caption and items, which makes the item count 0.
            if (feed == null) {
                caption = null;
                items = null;
            } else {
                caption = feed.channel.getName();
                items = feed.items;
                // Sorts the feed's own list in place, since items refers to it, so the feed object
                // sees the new order too.
                Collections.sort(items, RssItemComparator.INSTANCE);
            }

            // The whole list may have been replaced, so every page is rebound.
            notifyDataSetChanged();
        }


        @Override
        public int getItemCount() {
            return items != null ? items.size() : 0;
        }

        @Override
        public void onBindViewHolder(@NonNull RssItemViewHolder holder, int position) {
            int rowAdapterPosition;
            // Mirrors positions: with 5 items, position 0 binds index 4.
            if (rightToLeft) {
                rowAdapterPosition = getItemCount() - position - 1;
            } else {
                rowAdapterPosition = position;
            }
            // items is non-null here, because a null list yields a count of 0 and no binds.
            holder.bind(items.get(rowAdapterPosition));
        }

        @NonNull
        @Override
        public RssItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext())
                    .inflate(R.layout.haf_view_home_module_rss_item, parent, false);
            return new RssItemViewHolder(view);
        }

        public class RssItemViewHolder extends RecyclerView.ViewHolder implements Bindable<RssItem> {
            public final RssItemsAdapter adapter = RssItemsAdapter.this;

            public RssItemViewHolder(@NonNull View itemView) {
                super(itemView);
            }

            @Override
            public void bind(RssItem item) {
                CommonUtils.bindNewsItem(itemView, item, null);

                // The image view shows only when the item has an image with content.
                ViewUtils.setVisible(itemView.findViewById(de.talnolor.common.R.id.news_item_image), item.getImage() != null && item.getImage().hasContent());

                itemView.setOnClickListener(new ViewActionListener(this, item));
            }
        }

    }

    @Override
    public void onConfirm() {
        // Stamped even when no reload happens, so the refresh interval counts from any confirm.
        lastRefreshTime = System.currentTimeMillis();

        if (reloadFeed) {
            RssRepository.getInstance().refreshRssAsync(getContext());
        }

        // Clearing the stored error also posts a null message while progress is shown.
        setErrorMessage(null);
        if (showProgress) {
            ViewUtils.setVisible(rootView.findViewById(de.talnolor.common.R.id.home_module_progress), true);
        }
    }

    @Override
    public void setActive(boolean active) {
        // An active view shows progress, observes the feed again and posts its stored error
        // message again.
        showProgress = active;
        // setActive(false) only clears the flag; subscriptions made earlier stay registered.
        if (showProgress) {
            observeFeed();
            setErrorMessage(errorMessage);
        }
    }

    @Override
    public void onRefresh() {
        if (refreshIntervalMinutes == defaultValue) {
            return;
        }

        // Integer division truncates: 20 minutes ago gives 1,200,000 / 1000 / 60 = 20, which meets
        // an interval of 15, while 14 min 59 s counts as 14.
        long minutesSinceLastRefresh = (System.currentTimeMillis() - lastRefreshTime) / 1000 / 60;
        if (minutesSinceLastRefresh >= refreshIntervalMinutes) {
            onConfirm();
        }
    }
 
    @Override
    public void bind(FragmentManager fragmentManager, LifecycleOwner lifecycleOwner) {
        // Stored before observing so a later observeFeed can reuse the same owner.
        lifecycleOwnerRef = new WeakReference<>(lifecycleOwner);
        LiveDataObserving.observe(RssRepository.getInstance().getResults(), lifecycleOwner, new RssObserver(this, 0));
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A saved position is restored only if it is still inside the current item count, since
        // the feed may have shrunk while detached.
        if (savedPagerPosition >= 0 && pager != null && rssAdapter != null && savedPagerPosition < rssAdapter.getItemCount()) {
            pager.setCurrentItem(savedPagerPosition);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Without a pager, -1 is stored and nothing is restored later.
        savedPagerPosition = pager != null ? pager.getCurrentItem() : -1;
    }

    public final void observeFeed() {
        // Removing the old subscription prevents duplicate deliveries when setActive(true) runs
        // more than once.
        if (feedLiveData != null) {
            feedLiveData.removeObserver(feedObserver);
        }
        // Each call builds a new LiveData from the channel flow for the current feedId.
        feedLiveData = FlowLiveDataConversions.asLiveData(RssRepository.getInstance().observeChannel(feedId));

        // lifecycleOwnerRef is null until bind runs, so calling this earlier throws
        // NullPointerException.
        LifecycleOwner lifecycleOwner = lifecycleOwnerRef.get();
        if (lifecycleOwner != null) {
            feedLiveData.observe(lifecycleOwner, feedObserver);
        }
    }

    public final void applyFeedCaption(ChannelWithItems feed) {
        // Falls back to the caption resource when it is set, otherwise to a null caption.
        if (feed == null || TextUtils.isEmpty(feed.channel.getName())) {
            setCaption(captionResId > 0 ? getContext().getText(captionResId) : null);
        } else {
            setCaption(feed.channel.getName());
        }
    }

    public void setErrorMessage(@Nullable String message) {
        errorMessage = message;
        if (showProgress) {
            // Posting to the main looper lets this run from any thread. While progress is off, the
            // message is only stored.
            new Handler(Looper.getMainLooper()).post(new UiTaskRunnable(this, message));
        }
    }
}
