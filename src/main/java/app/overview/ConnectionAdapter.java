/*
 * Binds a list of Connection objects into rows, each using the simple connection layout passed to
 * the superclass. For each row, bindView wraps the connection in a ConnectionRow with a new
 * ConnectionTextFormatter. It then fills the departure time, the real-time departure text, the
 * departure stop name, the product strip and the arrival times, and it strikes through and
 * recolors cancelled entries. Code outside the adapter replaces the connections list, and
 * DiffCallback lets DiffUtil work out the row changes between the old and the new list.
 */
package app.overview;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;

import de.talnolor.android.R;
import de.talnolor.data.Stop;
import de.talnolor.ui.view.SimpleProductsView;

import java.util.List;

import app.adapter.LayoutResAdapter;
import app.config.ScreenEventHandler;
import app.config.WidgetScheduler;
import app.connection.ConnectionRow;
import app.contacts.ViewActionListener;
import app.format.ViewUtils;
import app.journey2.Connection;
import app.journey3.HciUtils;

public class ConnectionAdapter extends LayoutResAdapter {

    /**
     * Supplies the Context used to build the formatter on every bind; bindView reads
     * helper.context with no null check, so the constructor must receive a non-null helper.
     */
    public WidgetScheduler helper;
    /**
     * Rows are read from this list by position; it is null until first assigned, and getItemCount
     * treats that as zero rows.
     */
    public List<Connection> connections;
    public ScreenEventHandler listener;

    public ConnectionAdapter(WidgetScheduler helper) {
        super(de.talnolor.android.R.layout.haf_view_connection_simple);
        this.helper = helper;
    }

    @Override
    public void bindView(View view, int position) {
        final Context context = this.helper.context;
        final ConnectionTextFormatter baseFormatter = new ConnectionTextFormatter(context);

        // A new formatter and ConnectionRow are built on each bind, so nothing from the connection
        // previously bound to a recycled view carries over.
        ConnectionRow data = new ConnectionRow(baseFormatter, this.connections.get(position));
        // The click listener is replaced on every bind, so a recycled view reports the connection
        // that is now at this position.
        view.setOnClickListener(new ViewActionListener(this, data));

        TextView stopTimeDeparture = view.findViewById(de.talnolor.common.R.id.stoptime_departure);
        Spannable text = data.formatter.formatTimeOnly(data.departure, true, data.isCancelled());
        if (stopTimeDeparture != null) {
            stopTimeDeparture.setText(text);
        }

        TextView textDepartureRT = view.findViewById(de.talnolor.common.R.id.text_departure_rt);
        Spannable text2 = data.formatter.formatStopTime(data.departure, true, data.isCancelled(), true);
        if (textDepartureRT != null) {
            textDepartureRT.setText(text2);
        }

        // The real-time departure line is visible only when the connection is cancelled or its
        // departure is delayed; otherwise only the scheduled time shows.
        boolean visibility = data.isCancelled() || data.isDelayed(data.departure, true);
        ViewUtils.setVisible(textDepartureRT, visibility);


        TextView departureName = view.findViewById(de.talnolor.common.R.id.text_departure);
        ConnectionTextFormatter formatter = data.formatter;
        Stop departure = data.departure;
        boolean cancelled = data.isCancelled();
        // The departure label is a localized template filled with the departure stop's location
        // name; when the connection is cancelled it gets the cancel color and a strike-through,
        // like the departure time.
        String name = formatter.context.getString(de.talnolor.common.R.string.haf_kids_departure_from, departure.getLocation().getName());
        SpannableString text3 = new SpannableString(name);
        if (cancelled) {
            HciUtils.strikeThrough(HciUtils.colorSpan(text3, formatter.context, R.color.haf_connection_cancel));
        }
        if (departureName != null) {
            departureName.setText(text3);
        }

        SimpleProductsView simpleProductsView = view.findViewById(de.talnolor.common.R.id.products);
        if (simpleProductsView != null) {
            simpleProductsView.setConnection(data.connection);
        }

        TextView arrivalTime = view.findViewById(de.talnolor.common.R.id.stoptime_arrival);
        text = data.formatter.formatTimeOnly(data.arrival, false, data.isCancelled());
        if (arrivalTime != null) {
            arrivalTime.setText(text);
        }

        TextView textArrivalRT = view.findViewById(de.talnolor.common.R.id.text_arrival_rt);
        // The arrival real-time text ignores cancellation and leaves out the planned time, so a
        // cancelled connection shows its cancellation notice only on the departure side.
        text2 = data.formatter.formatStopTime(data.arrival, false, false, false);
        if (textArrivalRT != null) {
            textArrivalRT.setText(text2);
        }

        // The arrival real-time line depends only on delay, unlike the departure line, which also
        // shows for cancellations.
        visibility = data.isDelayed(data.arrival, false);
        ViewUtils.setVisible(textArrivalRT, visibility);
    }

    @Override
    public int getItemCount() {
        return this.connections != null ? this.connections.size() : 0;
    }

    public static class DiffCallback extends DiffUtil.Callback {
        public final List<Connection> oldList;
        public final List<Connection> newList;

        public DiffCallback(List<Connection> oldList, List<Connection> newList) {
            this.oldList = oldList;
            this.newList = newList;
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            // Identity, not equals, decides whether two entries are the same item, so a rebuilt
            // Connection with equal data counts as one removal plus one insertion rather than an
            // unchanged row.
            return this.oldList.get(oldItemPosition) == this.newList.get(newItemPosition);
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            return this.oldList.get(oldItemPosition).equals(this.newList.get(newItemPosition));
        }

        @Override
        public int getNewListSize() {
            return this.newList.size();
        }

        @Override
        public int getOldListSize() {
            return this.oldList.size();
        }
    }
}
