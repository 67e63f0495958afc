/*
 * Feeds the journey-detail list: items are set from outside, and each item's view type picks a
 * layout and view holder. Every holder first paints the PerlView route line (upper line, marker,
 * lower line) from the item. It then fills its texts only when the item has the class it expects.
 * StartTripViewHolder extends StopViewHolder, so a start-trip row also gets the stop's times and
 * station name before adding its hint.
 */
package app.calrotro;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import de.talnolor.android.R;
import de.talnolor.data.Stop;
import de.talnolor.ui.view.ProductSignetView;
import de.talnolor.ui.view.perl.PerlView;

import app.format.Bindable;
import app.journey3.HciUtils;
import app.overview.ConnectionTextFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter never notifies itself; callers that replace items, such as DetailsObserver, call
 * notifyDataSetChanged afterwards.
 */
public class JourneyDetailsAdapter extends RecyclerView.Adapter {
    /**
     * The list of items - a full journey, from start to finish
     */
    public List<ListItem> items = new ArrayList<>();

    /**
     * Instantiates a new Details adapter.
     *
     * @param context the context
     */
    public JourneyDetailsAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public final int getItemViewType(int position) {
        // The value returned here reaches onCreateViewHolder, so every view type an item can
        // return needs a case there: StartTripItem 0, StopItem 1 or 2, CancellableJourneyItem 3,
        // WalkItem 4 or 5.
        return items.get(position).getViewType();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((JourneyItemViewHolder) holder).bind(items.get(position));

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());

        switch (viewType) {

            case 3:
                // Journey rows use the layout with the product icon, signet and direction.
                return (JourneyItemViewHolder) new JourneyViewHolder(layoutInflater.inflate(R.layout.haf_view_calrotro_journey, parent, false));

            case 1:
            case 2:
                // Departure (1) and arrival (2) stops share one layout; StopItem.departure later
                // decides which stop is shown.
                return (JourneyItemViewHolder) new StopViewHolder(layoutInflater.inflate(R.layout.haf_view_calrotro_stop, parent, false));

            case 0: // StartTrip
                return (JourneyItemViewHolder) new StartTripViewHolder(layoutInflater.inflate(R.layout.haf_view_calrotro_start_trip, parent, false));

            case 4:
            case 5:
                // Walk (4) and transfer (5) share one layout; bind picks the label from
                // WalkItem.walking.
                return (JourneyItemViewHolder) new WalkViewHolder(layoutInflater.inflate(R.layout.haf_view_calrotro_transfer, parent, false));

            default:
                // Any other view type, such as one from a ListItem subclass with no case here,
                // fails when the row is created.
                throw new IllegalArgumentException("wrong viewType: " + viewType);
        }
    }

    /**
     * Base holder that looks up the PerlView once per view and paints the vertical route line for
     * every item type.
     */
    public abstract static class JourneyItemViewHolder extends RecyclerView.ViewHolder implements Bindable<ListItem> {

        public final PerlView perlView;

        public JourneyItemViewHolder(@NonNull View itemView) {
            super(itemView);
            // Null when the layout has no view with this id; bind then draws no line at all.
            perlView = itemView.findViewById(R.id.perl);
        }

        public void bind(@NonNull ListItem item) {
            if (perlView == null)
                return;

            // A StopItem takes its colors and styles from its linked neighbours, and an unlinked
            // side gives color 0 and style NONE; a ColoredItem takes them from its section.
            perlView.setUpperLineColor(item.getUpperLineColor());
            perlView.setUpperLineStyle(item.getUpperLineStyle());
            perlView.setMarkerColor(item.getMarkerColor());
            perlView.setMarkerStyle(item.getMarkerStyle());
            perlView.setLowerLineColor(item.getLowerLineColor());
            perlView.setLowerLineStyle(item.getLowerLineStyle());
        }
    }

    /**
     * Start-trip row: a departure stop row with an extra hint text.
     */
    public static class StartTripViewHolder extends StopViewHolder {
        public final TextView hintView;

        public StartTripViewHolder(@NonNull View itemView) {
            super(itemView);
            hintView = itemView.findViewById(de.talnolor.common.R.id.text_connection_hint);
        }

        @Override
        public void bind(@NonNull ListItem item) {
            super.bind(item);
            // Other items keep the line and stop texts set by the superclasses but get no hint.
            if (!(item instanceof StartTripItem))
                return;

            // The hint gets the cancel styling when the item is highlighted or its section is
            // cancelled.
            boolean cancelled = ((StartTripItem) item).highlighted || ((StartTripItem) item).isCancelled();
            ConnectionTextFormatter formatter = (ConnectionTextFormatter) ((StartTripItem) item).formatter;
            SpannableString hint = new SpannableString(formatter.context.getString(de.talnolor.common.R.string.haf_kids_start_trip));
            // cancelled trips are shown in the cancel color
            if (cancelled) {
                // The whole hint is tinted with the cancel color and then marked as cancelled.
                HciUtils.markCancelled(HciUtils.tint(hint, formatter.context, R.color.haf_connection_cancel));
            }
            if (hintView != null) hintView.setText(hint);
        }
    }

    /**
     * Row for a ride: the icon comes from the section, while the destination and product signet
     * come from the journey.
     */
    public static class JourneyViewHolder extends JourneyItemViewHolder {
        public final ImageView iconView;
        public final TextView directionView;
        public final ProductSignetView productSignet;

        public JourneyViewHolder(@NonNull View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.image_product_icon);
            productSignet = itemView.findViewById(de.talnolor.common.R.id.text_product);
            directionView = itemView.findViewById(de.talnolor.common.R.id.text_product_direction);
        }

        @Override
        public void bind(@NonNull ListItem item) {
            super.bind(item);
            // For any other item type, only the route line is drawn.
            if (!(item instanceof CancellableJourneyItem))
                return;

            Drawable icon = ((CancellableJourneyItem) item).source.getDrawable();
            if (iconView != null) iconView.setImageDrawable(icon);
            String destination = ((CancellableJourneyItem) item).journey.getDestination();
            if (directionView != null) directionView.setText(destination);
            if (productSignet != null) productSignet.setProductAndVisibility(((CancellableJourneyItem) item).journey);
        }
    }

    /**
     * Row for a walk or a transfer between sections.
     */
    public static class WalkViewHolder extends JourneyItemViewHolder {
        public final ImageView iconView;
        public final TextView walkInfoView;

        public WalkViewHolder(@NonNull View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.image_product_icon);
            walkInfoView = itemView.findViewById(de.talnolor.common.R.id.text_walk_infos);
        }

        @Override
        public void bind(@NonNull ListItem item) {
            super.bind(item);
            if (!(item instanceof WalkItem))
                return;

            Drawable icon = ((WalkItem) item).source.getDrawable();
            if (iconView != null) iconView.setImageDrawable(icon);
            Context ctx = walkInfoView.getContext();
            // walking picks between the walk label and the transfer label.
            walkInfoView.setText(ctx.getString(((WalkItem) item).walking ? de.talnolor.common.R.string.haf_kids_walk : de.talnolor.common.R.string.haf_kids_transfer));
        }
    }

    /**
     * Stop row with scheduled time, realtime time and station name; each view is optional and
     * null-checked.
     */
    public static class StopViewHolder extends JourneyItemViewHolder {
        public final TextView stationNameView;
        public final TextView timeView;
        public final TextView realtimeTimeView;

        public StopViewHolder(@NonNull View itemView) {
            super(itemView);
            timeView = itemView.findViewById(de.talnolor.common.R.id.text_stop_time);
            realtimeTimeView = itemView.findViewById(de.talnolor.common.R.id.text_stop_time_rt);
            stationNameView = itemView.findViewById(de.talnolor.common.R.id.text_station_name);
        }

        @Override
        public void bind(@NonNull ListItem item) {
            super.bind(item);
            if (!(item instanceof StopItem))
                return;

            // The scheduled time gets the same highlighted-or-cancelled flag that later styles the
            // station name.
            Spannable time = ((ConnectionTextFormatter) ((StopItem) item).formatter)
                    .formatTimeOnly(((StopItem) item).getStop(), ((StopItem) item).departure, ((StopItem) item).highlighted || ((StopItem) item).isCancelled());
            if (timeView != null) timeView.setText(time);
            // The realtime time gets only the cancellation state, not the highlighted flag.
            Spannable realtimeTime = ((ConnectionTextFormatter) ((StopItem) item).formatter)
                    .formatStopTime(((StopItem) item).getStop(), ((StopItem) item).departure, ((StopItem) item).isCancelled(), true);
            if (realtimeTimeView != null) realtimeTimeView.setText(realtimeTime);

            ConnectionTextFormatter formatter = (ConnectionTextFormatter) ((StopItem) item).formatter;
            Stop stop = ((StopItem) item).getStop();
            boolean cancelled = ((StopItem) item).highlighted || ((StopItem) item).isCancelled();
            // Wrapped in a SpannableString so the cancel tint can be applied to the name.
            SpannableString stationName = new SpannableString(stop.getLocation().getName());
            // cancelled stops are shown in the cancel color
            if (cancelled) {
                HciUtils.markCancelled(HciUtils.tint(stationName, formatter.context, R.color.haf_connection_cancel));
            }
            if (stationNameView != null) stationNameView.setText(stationName);
        }


    }

    /**
     * DetailsObserver passes this context to JourneyDetailAdapter when it collects the items.
     */
    public final Context context;
}
