/*
 * A history row for a saved connection: it inflates its layout, whose findViews override collects
 * the time, origin and destination text views, then setHistoryItem fills each present view and
 * builds one spoken description in the same visual order. Deleting records a tracking event and
 * removes the connection through the history manager; tapping does nothing.
 */
package de.talnolor.ui.history.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import kotlin.jvm.functions.Function1;

import de.talnolor.android.R;
import de.talnolor.tracking.Webbug;

import historyview.FieldFormatter;

import app.journey2.Connection;

import app.format.TransitTextFormat;
import app.format.ViewUtils;

import history3.HistoryManager;
import history3.HistoryItem;

public class ConnectionHistoryItemView extends HistoryItemView<Connection> {

    public TextView fromTimeView, fromView, toTimeView, toView, timeView;

    public ConnectionHistoryItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(R.layout.haf_view_connection_history_item);
    }

    @Override
    public void findViews() {
        super.findViews();
        fromTimeView = (TextView) findViewById(de.talnolor.common.R.id.text_history_item_from_time);
        fromView = (TextView) findViewById(de.talnolor.common.R.id.text_history_item_from);
        toTimeView = (TextView) findViewById(de.talnolor.common.R.id.text_history_item_to_time);
        toView = (TextView) findViewById(de.talnolor.common.R.id.text_history_item_to);
        timeView = (TextView) findViewById(de.talnolor.common.R.id.text_history_item_time);
    }

    @Override
    public void onItemClick(View view) {
        // just a history item
    }

    @Override
    public void onDelete() {
        Webbug.trackEvent("mytrips-deleted");
        HistoryManager.removeConnection(historyItem.getData(), false);
    }

    /**
     * Skips a missing view entirely, so neither text nor description is added for it; otherwise
     * the renderer's text goes to ViewUtils.setTextOrHide and is appended with a trailing space.
     */
    public final void appendField(TextView view, StringBuilder contentDescriptionBuilder, Function1<TextView, String> textRenderer) {
        if (view != null) {
            String text = textRenderer.invoke(view);
            ViewUtils.setTextOrHide(view, text);
            contentDescriptionBuilder.append(text).append(" ");
        }
    }

    @Override
    public void setHistoryItem(HistoryItem<Connection> historyItem) {
        super.setHistoryItem(historyItem);

        Connection connection = this.historyItem.getData();
        StringBuilder descriptionBuilder = new StringBuilder();

        // Field order here sets the description order: time, departure time, origin, arrival time,
        // destination, then duration and transfer count.
        appendField(timeView, descriptionBuilder, new FieldFormatter(connection, 0));

        if (fromTimeView != null) {
            // The departure time comes from the first section's departure stop, so the connection
            // needs at least one section.
            String fromTime = TransitTextFormat.formatStopTime(getContext(), connection.getSection(0).getDepartureStop().getDepartureTime(), true);
            ViewUtils.setTextOrHide(fromTimeView, fromTime);
            descriptionBuilder.append(fromTime).append(" ");
        }

        appendField(fromView, descriptionBuilder, new FieldFormatter(connection, 1));

        if (toTimeView != null) {
            // The arrival time comes from the last section, getSectionCount() - 1; with three
            // sections that is index 2.
            String toTime = TransitTextFormat.formatStopTime(getContext(), connection.getSection(connection.getSectionCount() - 1).getArrivalStop().getArrivalTime(), true);
            ViewUtils.setTextOrHide(toTimeView, toTime);
            descriptionBuilder.append(toTime).append(" ");
        }

        appendField(toView, descriptionBuilder, new FieldFormatter(connection, 2));

        // Duration and transfer text are appended whether or not any of the views exist, so the
        // description always ends with them.
        descriptionBuilder.append(getContext().getString(de.talnolor.common.R.string.haf_descr_connection_duration)).append(" ");
        descriptionBuilder.append(TransitTextFormat.formatDurationSecondsStyled(getContext(), connection.getDuration(), 3)).append(" ");
        descriptionBuilder.append(getContext().getString(de.talnolor.common.R.string.haf_descr_connection_number_transfer)).append(" ").append(connection.getTransferTime());

        setContentDescription(descriptionBuilder.toString());
    }
}
