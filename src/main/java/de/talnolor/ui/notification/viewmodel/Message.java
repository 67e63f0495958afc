/*
 * Models one row of a notification list for data binding: icon, header, HTML main text, date,
 * unread state and click action. The setters return this for chaining, except setOnClickListener,
 * which returns void and so must come last in a chain. compareTo orders unread rows before read
 * ones and, within each group, later dates first.
 */
package de.talnolor.ui.notification.viewmodel;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spanned;

import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;

import de.talnolor.common.R;
import app.journey2.DateTime;
import app.format.TransitTextFormat;

public class Message extends BaseObservable implements Comparable<Message> {

    private int imageResource;
    private Drawable imageDrawable;
    private String mainText;
    private DateTime date;
    private String headerText;
    private boolean unread;
    private ClickListener clickListener;
    private Context context;

    public Message(Context context) {
        this.context = context;
    }

    public String getHeaderText() {
        // Without an explicit header, the header is built from the date, so date must be set
        // before this getter is used.
        return headerText == null ?
                TransitTextFormat.formatDateStyled(context, date, true, 1) + ", " + TransitTextFormat.formatTime(context, date) :
                headerText;
    }

    public Message setHeaderText(String headerText) {
        this.headerText = headerText;
        return this;
    }

    public DateTime getDate() {
        return date;
    }

    Message setDate(DateTime date) {
        this.date = date;
        return this;
    }

    public int getImageResource() {
        return imageResource;
    }

    Message setImageResource(int imageResource) {
        this.imageResource = imageResource;
        return this;
    }

    public Message setImageDrawable(Drawable drawable) {
        this.imageDrawable = drawable;
        return this;
    }

    public Drawable getImageDrawable() {
        return imageDrawable;
    }

    public Spanned getMainText() {
        // The stored text is parsed as HTML on every call, so tags in it render as formatting.
        return Html.fromHtml(mainText);
    }

    Message setMainText(String message) {
        this.mainText = message;
        return this;
    }

    public boolean isUnread() {
        return unread;
    }

    public Message setUnread(boolean unread) {
        this.unread = unread;
        // Also notifies data-binding observers, so a bound view refreshes when the unread state
        // changes after binding.
        notifyPropertyChanged(43);
        return this;
    }

    /**
     * Compares getMinutes values in reverse. For example, two read rows at 160 and 100 give 160 -
     * 100 = 60 when this is the 100 row, so this sorts after the later row. Both dates must be
     * non-null whenever the unread states are equal.
     */
    @Override
    public int compareTo(Message target) {
        if (this.isUnread() && !target.isUnread()) {
            return -1;
        } else if (!this.isUnread() && target.isUnread()) {
            return 1;
        }
        return target.getDate().getMinutes() - this.getDate().getMinutes();
    }

    public void onClick() {
        // A click with no listener set does nothing.
        if (clickListener != null) {
            clickListener.onClick();
        }
    }

    @Bindable
    public String getUnreadIconDescription() {
        // Returns null for read messages, so only unread rows get the new-message description.
        return unread ? context.getString(R.string.haf_descr_push_new_message) : null;
    }

    public void setOnClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface ClickListener {
        void onClick();
    }
}
