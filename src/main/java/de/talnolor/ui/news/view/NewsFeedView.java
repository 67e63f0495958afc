/*
 * Shows one news channel as a row with a title, a description, a new-messages badge, a subscribe
 * button and an icon, and lets the user toggle push subscription. Child views are found lazily, on
 * first use, through Lazy holders created in the constructor. setChannel(channel, newMessages)
 * binds every child from the channel and installs the button's click handler. The handler reads
 * the channel field at click time, so a later setChannel call changes what a click acts on.
 * Subscribing and unsubscribing both start asynchronously and report through a ToggleJobCoroutine
 * built on this view.
 */
package de.talnolor.ui.news.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.dataloader.PushSubscriptions;
import app.format.ViewUtils;
import app.news2.AlarmViewLookup;
import app.news2.ChannelMessagesBadgeLookup;
import app.news2.ContentViewLookup;
import app.news2.DescriptionViewLookup;
import app.news2.ImageViewLookup;
import app.news2.PushToggleCoroutine;
import app.news2.PushToggler;
import app.news2.TitleViewLookup;
import app.news2.ToggleJobCoroutine;
import app.rss.RssImage;
import de.talnolor.android.R;
import de.talnolor.data.rss.RssChannel;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;
import kotlin.LazyKt;
import kotlin.Lazy;

public final class NewsFeedView extends ConstraintLayout {

    public RssChannel channel;
    /**
     * Each holder finds its child the first time getValue() is called, which works only after the
     * constructor has inflated the layout.
     */
    public final Lazy containerView;
    public final Lazy titleView;
    public final Lazy descriptionView;
    public final Lazy newBadgeView;
    public final Lazy subscribeButton;
    public final Lazy iconView;

    // bits set in i make the matching arguments fall back to their defaults
    public NewsFeedView(Context ctx, AttributeSet set, int defStyleAttr, int defStyleRes, int i) {
        // For example, the two-argument constructor passes 12, which sets bits 4 and 8 but not bit
        // 2. So attrs is kept, defStyleAttr becomes 0 and the NewsFeedView style replaces
        // defStyleRes.
        super(ctx, (i & 2) != 0 ? null : set, (i & 4) != 0 ? 0 : defStyleAttr, (i & 8) != 0 ? R.style.HaCon_Widget_NewsFeedView : defStyleRes);

        LayoutInflater.from(getContext()).inflate(R.layout.haf_view_news_feed, this);
        containerView = LazyKt.lazy(new ContentViewLookup(this));
        titleView = LazyKt.lazy(new TitleViewLookup(this));
        descriptionView = LazyKt.lazy(new DescriptionViewLookup(this));
        newBadgeView = LazyKt.lazy(new ChannelMessagesBadgeLookup(this));
        subscribeButton = LazyKt.lazy(new AlarmViewLookup(this));
        iconView = LazyKt.lazy(new ImageViewLookup(this));
    }

    /**
     * Only stores the channel; no view is updated.
     */
    public final void setChannel(RssChannel channel) {
        this.channel = channel;
    }

    public final void setChannel(RssChannel channel, int newMessages) {
        this.channel = channel;

        View containerView = (View) this.containerView.getValue();
        Context ctx = this.getContext();
        // Arguments for the accessibility text, in order: the name, the description, a
        // new-messages note or an empty string, and a subscribed note or an empty string.
        Object[] descriptionArgs = new Object[4];

        descriptionArgs[0] = channel.getName();
        descriptionArgs[1] = channel.getDescription();
        descriptionArgs[2] = newMessages > 0 ? getContext().getString(R.string.haf_descr_push_new_messages_available) : "";
        // getPushId() must not be null here. A non-empty id counts as subscribed, both here and
        // for the button's selected state.
        descriptionArgs[3] = channel.getPushId().length() > 0 ? getContext().getString(de.talnolor.common.R.string.haf_descr_news_subscribed) : "";
        containerView.setContentDescription(ctx.getString(de.talnolor.common.R.string.haf_descr_news_channel_description, descriptionArgs));
        TextView textView = (TextView) this.titleView.getValue();
        String text = channel.getName();
        int[] visibilities = ViewUtils.VISIBILITIES;

        if (textView != null) {
            textView.setText(text);
        }
        ViewUtils.setTextAndDescriptionOrHide((TextView) this.descriptionView.getValue(), channel.getDescription(), null);
        ViewUtils.setVisibleOrGone((View) this.newBadgeView.getValue(), newMessages > 0);
        View alarmView = (View) this.subscribeButton.getValue();
        ViewUtils.setVisibleOrGone(alarmView, channel.getSubscribable());
        alarmView.setSelected(channel.getPushId().length() > 0);
        Context buttonContext;
        int alarmDescription;
        // The spoken on/off state follows getHasSubscribed(), while the selected look follows the
        // push id, so the two can differ.
        if (channel.getHasSubscribed()) {
            buttonContext = alarmView.getContext();
            alarmDescription = de.talnolor.common.R.string.haf_descr_news_channel_alarm_on;
        } else {
            buttonContext = alarmView.getContext();
            alarmDescription = de.talnolor.common.R.string.haf_descr_news_channel_alarm_off;
        }
        alarmView.setContentDescription(buttonContext.getString(alarmDescription));
        alarmView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                NewsFeedView newsFeedView = NewsFeedView.this;
                RssChannel channel = newsFeedView.channel;
                String id = null;
                // A null channel or an empty push id means subscribe; any non-empty id means
                // unsubscribe.
                if (channel != null) {
                    id = channel.getPushId();
                }
                boolean subscribe = id == null || id.length() == 0;

                ToggleJobCoroutine toggleJob = new ToggleJobCoroutine(newsFeedView, subscribe, null);
                // Subscribing runs through PushSubscriptions.runOnLooperAsync. Unsubscribing
                // launches a coroutine in GlobalScope on the main dispatcher, so it is not
                // cancelled along with this view.
                if (subscribe) {
                    PushToggler subscribePush = new PushToggler(toggleJob);
                    PushSubscriptions.runOnLooperAsync(newsFeedView.getContext(), subscribePush);
                } else {
                    GlobalScope globalScope = GlobalScope.INSTANCE;
                    CoroutineDispatcher defaultDispatcher = Dispatchers.getDefault();
                    BuildersKt.launch(globalScope, Dispatchers.getMain(), CoroutineStart.DEFAULT, new PushToggleCoroutine(toggleJob, null));
                }
            }
        });
        RssImage icon = channel.getIcon();
        // An icon that has content but no loaded data gets the missing-image background and its
        // drawable cleared; every other case gets the normal background.
        if (icon != null && icon.hasContent() && icon.data == null) {
            getIconView().setBackgroundResource(de.talnolor.common.R.color.online_image_background_missing);
            getIconView().setImageDrawable(null);
        } else {
            getIconView().setBackgroundResource(de.talnolor.common.R.color.online_image_background);
        }
        ImageView imageView = getIconView();
        Context ctx2 = getContext();
        // The drawable is set here after both branches, with haf_menu_rss_inactive passed as the
        // fallback resource.
        imageView.setImageDrawable(channel.getIconDrawable(ctx2, R.drawable.haf_menu_rss_inactive));
    }

    public NewsFeedView(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 0, 12);
    }

    public final ImageView getIconView() {
        return (ImageView) iconView.getValue();
    }
}
