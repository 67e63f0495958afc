/*
 * List item for a subscribed RSS channel. The channel name is shown as the destination name, with
 * the channel description and bold text. An unread badge appears while the channel has unread
 * items. Items match by channel id, and their content differs when the badge state changes.
 */
package app.ui.push;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;

import de.talnolor.android.R;

import java.util.Objects;

import app.rss.ChannelWithItems;
import app.accessibility.AccessibilityHelper;

/** Item für ein RSS-Abonnement in der Liste. */
public class RssItem2 extends SubscriptionItem<ChannelWithItems> {

    public final Context context;

    public final ChannelWithItems feed;

    public RssItem2(Context context, ChannelWithItems feed) {
        super(feed);
        this.context = context;
        this.feed = feed;
    }

    @Override
    public Drawable getImage() {
        // Asks the channel for its icon and passes the inactive RSS menu drawable as the resource
        // argument.
        return feed.channel.getIconDrawable(context, R.drawable.haf_menu_rss_inactive);
    }

    @Override
    public int getFlagVisibility() {
        return View.GONE;
    }

    @Override
    public boolean hasBadge() {
        // The badge shows while at least one item is unread. getBadgeResource uses the same test,
        // so the two always agree.
        return ((ChannelWithItems) data).getUnreadCount() > 0;
    }

    @Override
    public int getBadgeResource() {
        return (((ChannelWithItems) data).getUnreadCount() > 0) ? R.drawable.haf_ic_push_badge_unread : 0;
    }

    @Override
    public String getTitle() {
        // No title. The channel name is shown as the destination name instead.
        return null;
    }

    @Override
    public CharSequence getSubtitle() {
        return null;
    }

    @Override
    public String getDestinationName() {
        return ((ChannelWithItems) data).channel.getName();
    }

    @Override
    public String getDescription() {
        return ((ChannelWithItems) data).channel.getDescription();
    }

    @Override
    public String getContentDescription() {
        // Passes true with the unread and total item counts, no title, and the channel name as the
        // destination.
        return AccessibilityHelper.describeItem(
                context,
                true,
                ((ChannelWithItems) data).getUnreadCount(),
                ((ChannelWithItems) data).items.size(),
                null,
                ((ChannelWithItems) data).channel.getName(),
                getDescription()
        );
    }

    @Override
    public CharSequence getOptionsDescription() {
        return null;
    }

    @Override
    public int getOptionsVisibility() {
        return View.GONE;
    }

    @Override
    public int getTextStyle() {
        return Typeface.BOLD;
    }

    @Override
    public boolean hasEditButton() {
        return false;
    }

    @Override
    public boolean hasDeleteButton() {
        return true;
    }

    @Override
    public boolean hasAlternativesButton() {
        return false;
    }

    @Override
    public boolean hasDetailsButton() {
        return true;
    }

    @Override
    public boolean hasMessagesButton() {
        return false;
    }

    @Override
    public boolean isSameItem(SubscriptionItem otherItem) {
        if (otherItem == null || !(otherItem.data instanceof ChannelWithItems)) {
            // Wir sind unterschiedlich, wenn das andere Item null oder ein anderer Typ ist.
            return false;
        }
        // Identity is the channel id alone, so a channel whose items or unread count changed is
        // still the same item.
        return ((ChannelWithItems) data).channel.getId().equals(((ChannelWithItems) otherItem.data).channel.getId());
    }

    @Override
    public boolean isSameContent(SubscriptionItem otherItem) {
        // Wir sind unterschiedlich, wenn das andere Item einen anderen Typ hat.
        if (!(otherItem.data instanceof ChannelWithItems)) {
            return false;
        }
        // The badge resource is either 0 or the unread drawable, so content changes only when the
        // channel goes from having unread items to none, or back. Unread counts of 2 and 5 give
        // the same resource and compare equal here. The base class check must also pass.
        return Objects.equals(getBadgeResource(), otherItem.getBadgeResource()) && super.isSameContent(otherItem);
    }



}
