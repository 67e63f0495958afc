/*
 * Represents one history entry with a label, text, date, new flag, icon and a payload such as the
 * abo or RSS channel it came from. Its ordering puts new entries before read ones and, within each
 * group, later dates first. A copy constructor can change just the new flag.
 */
package notification.push;

import android.content.Context;
import android.graphics.drawable.Drawable;

import app.format.TransitTextFormat;
import app.journey2.DateTime;

public final class PushMessageItem<T> implements Comparable {
    public final String label;
    public final CharSequence text;
    public final T payload;
    public final DateTime date;
    public final boolean isNew;
    public final Drawable icon;

    public PushMessageItem(Context context, T payload, String label, CharSequence text, DateTime date, boolean isNew, Drawable icon) {
        // without an explicit label the formatted date is used
        this.label = label == null ? TransitTextFormat.formatDateStyled(context, date, true, 1) + ", " + TransitTextFormat.formatTime(context, date) : label;
        this.text = text;
        this.payload = payload;
        this.date = date;
        this.isNew = isNew;
        this.icon = icon;
    }

    @Override
    public int compareTo(Object o) {
        PushMessageItem pushMessageItem = (PushMessageItem) o;
        if (this.isNew && !pushMessageItem.isNew) {
            return -1;
        }
        if (!this.isNew && pushMessageItem.isNew) {
            return 1;
        }
        // Later dates come first: this at 600 minutes and other at 900 give 300, so this sorts
        // after other.
        return pushMessageItem.date.getMinutes() - this.date.getMinutes();
    }

    public PushMessageItem(PushMessageItem<T> other, Boolean isNew) {
        label = other.label;
        text = other.text;
        date = other.date;
        // A null flag keeps the source item's value.
        this.isNew = isNew != null ? isNew : other.isNew;
        icon = other.icon;
        payload = other.payload;
    }


}
