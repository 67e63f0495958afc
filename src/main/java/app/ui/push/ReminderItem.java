/*
 * List item for a push reminder on one connection. The departure stop name serves as the title and
 * the arrival stop name as the destination. The description joins the connection's date and
 * departure time with a phrase for each active reminder kind. Most icon, badge and button flags
 * are fixed, while the edit and delete buttons depend on AppConfig keys. isSameItem and
 * isSameContent let the list match reminders by connection and notice changed text.
 */
package app.ui.push;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;

import app.config.AppConfig;
import app.format.TransitTextFormat;
import app.journey2.Connection;
import app.strings.StringBuilders;
import app.accessibility.AccessibilityHelper;
import app.text.ResourceFormatter;

import de.talnolor.android.R;

import java.util.Objects;

import notification.alert.PushReminderSettings;

/**
 * A push reminder for one connection. The title is the departure stop and the destination name is the
 * destination stop.
 */
public class ReminderItem extends SubscriptionItem<PushReminderSettings> {

    public final Context context;

    public ReminderItem(Context context, PushReminderSettings reminder) {
        super(reminder);
        this.context = context;
    }

    @Override
    public Drawable getImage() {
        return context.getDrawable(R.drawable.haf_ic_reminder);
    }

    @Override
    public int getFlagVisibility() {
        return View.GONE;
    }

    @Override
    public boolean hasBadge() {
        return false;
    }

    @Override
    public int getBadgeResource() {
        return 0;
    }

    @Override
    public String getTitle() {
        // Reads the location name of the departure stop from the reminder's connection.
        return ((PushReminderSettings) data).connection.getDepartureStop().getLocation().getName();
    }

    @Override
    public CharSequence getSubtitle() {
        return null;
    }

    @Override
    public String getDestinationName() {
        return ((PushReminderSettings) data).connection.getArrivalStop().getLocation().getName();
    }

    @Override
    public String getContentDescription() {
        // Passes false and zero for both counts, unlike RssItem2, which passes true with its
        // unread and item counts.
        return AccessibilityHelper.describeItem(
                context,
                false,
                0,
                0,
                ((PushReminderSettings) data).connection.getDepartureStop().getLocation().getName(),
                ((PushReminderSettings) data).connection.getArrivalStop().getLocation().getName(),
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
    public String getDescription() {
        // Starts with the styled date taken from the connection's notice and the departure stop's
        // time, separated by a comma.
        String text = TransitTextFormat.formatDateStyled(context, ((PushReminderSettings) data).connection.getNotice(), true, 1) + ", " + TransitTextFormat.formatStopTime(context, ((PushReminderSettings) data).connection.getDepartureStop().getDepartureTime(), false);

        Resources res = context.getResources();
        // Each active reminder kind formats its own resource string around the text so far, passed
        // through StringBuilders.appendSeparator with ", ". The checks run in the order board,
        // change, leave, check-out, so each later string nests the earlier result. Example: with
        // board and leave both above zero, the leave string wraps the board string.
        if (((PushReminderSettings) data).boardReminderMinutes > 0) {
            text = ResourceFormatter.format(res, de.talnolor.common.R.string.haf_push_reminder_board, StringBuilders.appendSeparator(text, ", "));
        }
        if (((PushReminderSettings) data).changeReminderMinutesValue > 0) {
            text = ResourceFormatter.format(res, de.talnolor.common.R.string.haf_push_reminder_change, StringBuilders.appendSeparator(text, ", "));
        }
        if (((PushReminderSettings) data).leaveReminderMinutes > 0) {
            text = ResourceFormatter.format(res, de.talnolor.common.R.string.haf_push_reminder_leave, StringBuilders.appendSeparator(text, ", "));
        }
        if (((PushReminderSettings) data).checkOutReminderEnabled) {
            text = ResourceFormatter.format(res, de.talnolor.common.R.string.haf_push_reminder_check_out, StringBuilders.appendSeparator(text, ", "));
        }

        return text;
    }

    @Override
    public int getTextStyle() {
        return Typeface.NORMAL;
    }

    @Override
    public boolean hasEditButton() {
        // Shown unless the config key REMINDERS_EDIT_ALLOWED is set to false.
        return AppConfig.instance.getBoolean("REMINDERS_EDIT_ALLOWED", true);
    }

    @Override
    public boolean hasDeleteButton() {
        // Hidden unless PUSH_SUBSCRIPTIONS_SHOW_DELETE_BUTTON is set to true.
        return AppConfig.instance.getBoolean("PUSH_SUBSCRIPTIONS_SHOW_DELETE_BUTTON", false);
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
        if (otherItem == null || !(otherItem.data instanceof PushReminderSettings)) {
            // Wir sind unterschiedlich, wenn der andere fehlt oder ein anderes Typ Item ist.
            return false;
        }

        // Gleiche Verbindung oder gleicher Wert von getNote().
        Connection thisConnection = ((PushReminderSettings) data).connection;
        Connection otherConnection = ((PushReminderSettings) otherItem.data).connection;
        // Two reminders match when they share the same Connection instance or when the notes of
        // their connections are equal. Two null notes also count as equal.
        return thisConnection == otherConnection ||  Objects.equals(((PushReminderSettings) data).connection.getNote(), otherConnection.getNote());
    }

    @Override
    public boolean isSameContent(SubscriptionItem otherItem) {
        // Unterschiedlich, wenn nicht der gleiche Typ.
        if (!(otherItem.data instanceof PushReminderSettings)) {
            return false;
        }
        // Same content needs equal descriptions, so a change in time or in any reminder option
        // counts as a content change. The base class check must also pass.
        return Objects.equals(getDescription(), otherItem.getDescription()) && super.isSameContent(otherItem);
    }



}
