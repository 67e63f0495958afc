/*
 * Adapts a push subscription and its events to the subscription row by deriving the displayed
 * values from the wrapped subscription. Interval subscriptions get the interval icon, the
 * monitor-flag line and the options line. Connection subscriptions get the connection icon and the
 * alternatives button. Several answers depend on configuration flags read at call time, so the
 * same item can render differently after a config change. Identity is the subscription id; content
 * equality compares the subtitle, badge, schedule text and the base class's expanded and selected
 * flags.
 */
package app.ui.push;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import de.talnolor.android.R;
import de.talnolor.data.ConnectionPushAbo;
import de.talnolor.data.IntervalPushAbo;
import de.talnolor.data.JourneyMonitor;
import de.talnolor.ui.view.OptionDescriptionView;

import java.util.Objects;

import app.accessibility.AccessibilityHelper;
import app.config.AppConfig;
import app.config.BaseConfig;
import app.format.OptionsSummary;
import app.format.PushAboTexts;
import app.journey2.RequestHolder;
import push.AboConverters;
import app.push5.AboWithEvents;
import app.connection.request.TripRequest;

public class PushAboItem extends SubscriptionItem<AboWithEvents> {

    public final Context context;

    public PushAboItem(Context context, AboWithEvents data) {
        super(data);
        this.context = context;
    }

    @Override
    public String getTitle() {
        return ((AboWithEvents) data).getAbo().getStartLocationName();
    }

    @Override
    public CharSequence getSubtitle() {
        return AboConverters.describeMonitorFlags(context, ((AboWithEvents) data).getAbo());
    }

    @Override
    public int getFlagVisibility() {
        boolean isInterval = ((AboWithEvents) data).getAbo() instanceof IntervalPushAbo;
        // The flag line shows only for interval subscriptions whose flag text is non-empty. The
        // text is computed again here rather than reused from getSubtitle.
        boolean hasFlags = isInterval && !AboConverters.describeMonitorFlags(context, ((AboWithEvents) data).getAbo()).isEmpty();

        return isInterval && hasFlags ? View.VISIBLE : View.GONE;
    }

    @Override
    public Drawable getImage() {
        if (((AboWithEvents) data).getAbo() instanceof IntervalPushAbo) {
            return context.getDrawable(R.drawable.haf_ic_push_interval);
        } else {
            return context.getDrawable(R.drawable.haf_ic_connection);
        }
    }

    @Override
    public String getContentDescription() {
        return AccessibilityHelper.describeItem(context, false, ((AboWithEvents) data).getNewEventCount(), ((AboWithEvents) data).getEventCount(), ((AboWithEvents) data).getAbo().getStartLocationName(), ((AboWithEvents) data).getAbo().getDestinationLocationName(), getDescription());
    }

    @Override
    public int getBadgeResource() {
        // Unread events win over read ones. Example: 2 new of 5 gives the unread badge; 0 new of 5
        // gives the read badge unless the config flag is false; 0 of 0 returns 0, which the row
        // passes to setBackgroundResource to drop the background.
        if (((AboWithEvents) data).getNewEventCount() > 0) {
            return R.drawable.haf_ic_push_badge_unread;
        } else if (((AboWithEvents) data).getEventCount() > 0 && BaseConfig.instance.getBoolean("PUSH_SHOW_BADGE_FOR_READ_MESSAGE", true)) {
            return R.drawable.haf_ic_push_badge_read;
        } else {
            return 0;
        }
    }

    @Override
    public CharSequence getOptionsDescription() {
        // Stays null unless the subscription carries request parameters, in which case the summary
        // is built from them.
        TripRequest reqParam = null;
        JourneyMonitor jm = ((AboWithEvents) data).getAbo();
        if (jm instanceof RequestHolder) {
            reqParam = ((RequestHolder) jm).getReqParams();
        }

        OptionsSummary om = new OptionsSummary(context, reqParam);
        return OptionDescriptionView.getDescription(om, context.getResources());
    }

    @Override
    public int getOptionsVisibility() {
        if (!(((AboWithEvents) data).getAbo() instanceof IntervalPushAbo)) return View.GONE;

        // Only interval subscriptions reach this cast, so the options line is hidden for all
        // others.
        OptionsSummary om = new OptionsSummary(context, ((IntervalPushAbo) ((AboWithEvents) data).getAbo()).getReqParams());
        return OptionDescriptionView.getDescriptionVisibility(om);
    }

    @Override
    public String getDestinationName() {
        return ((AboWithEvents) data).getAbo().getDestinationLocationName();
    }

    @Override
    public String getDescription() {
        return PushAboTexts.getScheduleText(context, ((AboWithEvents) data).getAbo());
    }

    @Override
    public boolean isSameItem(SubscriptionItem newItem) {
        // Matches on subscription id only, so changed events or schedule still count as the same
        // item.
        if (newItem != null && newItem.data instanceof AboWithEvents) {
            return ((AboWithEvents) data).getAbo().getId().equals(((AboWithEvents) newItem.data).getAbo().getId());
        }
        return false;
    }

    @Override
    public boolean isSameContent(SubscriptionItem newItem) {
        // A payload that is not a subscription with events never matches. The @CallSuper base
        // check adds the expanded and selected flags.
        if (!(newItem.data instanceof AboWithEvents)) {
            return false;
        }
        return getSubtitle().equals(newItem.getSubtitle())
                && Objects.equals(getBadgeResource(), newItem.getBadgeResource())
                && Objects.equals(getDescription(), newItem.getDescription())
                && super.isSameContent(newItem);
    }

    @Override
    public int getTextStyle() {
        return STYLE_DEFAULT;
    }

    @Override
    public boolean hasAlternativesButton() {
        if (((AboWithEvents) data).getAbo() instanceof ConnectionPushAbo) {
            return AppConfig.instance.getBoolean("PUSH_SUBSCRIPTIONS_SHOW_ALTERNATIVES_BUTTON", true);
        } else {
            return false;
        }
    }


    @Override
    public boolean hasDeleteButton() {
        // Hidden unless the config enables it.
        return AppConfig.instance.getBoolean("PUSH_SUBSCRIPTIONS_SHOW_DELETE_BUTTON", false);
    }

    @Override
    public boolean hasDetailsButton() {
        return ((AboWithEvents) data).getAbo() instanceof RequestHolder;
    }

    @Override
    public boolean hasEditButton() {
        // Connection subscriptions are always editable; other kinds become editable only when push
        // is disabled in the config.
        return ((AboWithEvents) data).getAbo() instanceof ConnectionPushAbo || !AppConfig.instance.isPushEnabled();
    }

    @Override
    public boolean hasMessagesButton() {
        return true;
    }

    @Override
    public boolean hasBadge() {
        return ((AboWithEvents) data).getEventCount() > 0;
    }
}
