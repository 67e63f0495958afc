/*
 * A history row for a trip request with a favorite toggle. setHistoryItem always shows the
 * favorite control, fills origin, destination and the options summary, hides the time and sets a
 * spoken description from getDescription, which the relation row reuses. Tapping flips the
 * request's favorite flag in the history manager, and deleting records a tracking event before
 * removing the request from the section store.
 */
package de.talnolor.ui.history.view;

import app.request.RequestParams;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import app.connection.request.TripRequest;

import de.talnolor.android.R;
import de.talnolor.data.Location;
import de.talnolor.tracking.Webbug;

import app.format.OptionsSummary;
import app.format.ViewUtils;

import history3.HistoryManager;
import history3.HistoryItem;

/**
 * Related to {@link ConnectionRelationHistoryItemView}
 */
public class ConnectionRequestHistoryItemView extends HistoryItemView<TripRequest> {

    public TextView fromView, toView, optionsView, timeView;

    public ConnectionRequestHistoryItemView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        inflateLayout(R.layout.haf_view_connection_request_history_item);
    }

    /**
     * Returns null when the data is not a TripRequest. A missing start or target location is read
     * as an empty name.
     */
    public static <T extends RequestParams> String getDescription(Context context, HistoryItem<T> item) {
        // The relation row passes items typed only as generic request parameters, which may hold
        // other request types; for those this check yields the null result.
        if (!(item.getData() instanceof TripRequest)) {
            return null;
        }

        TripRequest tripRequest = (TripRequest) item.getData();
        String options = new OptionsSummary(context, tripRequest).getLabel();
        String favorite = context.getString(item.isFavorite() ? R.string.haf_yes : R.string.haf_no);

        // The format string receives four arguments in this order: start name, target name,
        // options label and the yes/no favorite word.
        return context.getString(de.talnolor.common.R.string.haf_descr_connectionrequest_history_item,
                tripRequest.startLocation != null ? tripRequest.startLocation.getName() : "",
                tripRequest.targetLocation != null ? tripRequest.targetLocation.getName() : "",
                options,
                favorite
        );
    }

    @Override
    public void findViews() {
        super.findViews();
        fromView = (TextView) findViewById(de.talnolor.common.R.id.text_history_item_from);
        toView = (TextView) findViewById(de.talnolor.common.R.id.text_history_item_to);
        optionsView = (TextView) findViewById(de.talnolor.common.R.id.text_history_item_options);
        timeView = (TextView) findViewById(de.talnolor.common.R.id.text_history_item_time);
    }

    @Override
    public void onItemClick(View view) {
        // Writes the inverse of the item's current favorite flag through the history manager.
        HistoryManager.setSectionFavorite(historyItem.getData(), !historyItem.isFavorite());
    }

    @Override
    public void onDelete() {
        Webbug.trackEvent("history-connection-deleted");

        RequestParams requestParams = historyItem.getData();
        HistoryManager.getSectionStore().remove(requestParams);
    }

    @Override
    public void setHistoryItem(HistoryItem<TripRequest> historyItem) {
        super.setHistoryItem(historyItem);

        // Assumes the layout contains the favorite view; a layout without it would fail here.
        favoriteView.setShowFavorite(true);

        TripRequest tripRequest = historyItem.getData();

        Location from = tripRequest.startLocation;
        // Null locations leave their view untouched.
        if (from != null) {
            ViewUtils.setTextOrHide(fromView, from.getName());
        }

        Location to = tripRequest.targetLocation;
        if (to != null) {
            ViewUtils.setTextOrHide(toView, to.getName());
        }

        OptionsSummary optionsSummary = new OptionsSummary(getContext(), tripRequest);
        // Unlike the relation row, the summary here is built with useDefault set.
        optionsSummary.useDefault = true;
        String rawOptionsText = optionsSummary.getLabel();
        CharSequence optionsText = Html.fromHtml(rawOptionsText);
        ViewUtils.setTextOrHide(optionsView, optionsText);

        // always hide
        ViewUtils.setTextOrHide(timeView, null);

        // set content description
        setContentDescription(getDescription(getContext(), historyItem));
    }
}
