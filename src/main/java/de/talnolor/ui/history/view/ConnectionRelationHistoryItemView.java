/*
 * A history row for a stored trip request that also shows update state. Its layout comes from
 * getLayoutResource, which the base constructor calls before this class's own constructor body
 * runs, so findViews here assigns fields before their declarations are processed; adding
 * initializers to them would overwrite the found views. setHistoryItem fills origin, destination
 * and an HTML options summary, hides the time, and borrows the description from the request row.
 */
package de.talnolor.ui.history.view;

import app.request.RequestParams;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import app.connection.request.TripRequest;

import de.talnolor.common.R;
import de.talnolor.data.Location;

import app.format.OptionsSummary;
import app.format.ViewUtils;

import history3.HistoryRegistry;
import history3.HistoryItem;

/**
 * Related to {@link ConnectionRequestHistoryItemView}
 */
public class ConnectionRelationHistoryItemView extends RelationHistoryItemView {

    public TextView fromView, toView, optionsView, timeView;

    public ConnectionRelationHistoryItemView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public void findViews() {
        super.findViews();
        fromView = (TextView) findViewById(R.id.text_history_item_from);
        toView = (TextView) findViewById(R.id.text_history_item_to);
        optionsView = (TextView) findViewById(R.id.text_history_item_options);
        timeView = (TextView) findViewById(R.id.text_history_item_time);
    }

    @Override
    public int getLayoutResource() {
        return de.talnolor.android.R.layout.haf_view_connection_relation_history_item;
    }

    @Override
    public void onItemClick(View view) {

    }

    @Override
    public void onDelete() {
        RequestParams requestParams = historyItem.getData();
        HistoryRegistry.getStore().remove(requestParams);
    }

    @Override
    public void setHistoryItem(HistoryItem<RequestParams> historyItem) {
        super.setHistoryItem(historyItem);

        // Casts without a check, so any item given here must hold a TripRequest.
        TripRequest tripRequest = (TripRequest) this.historyItem.getData();

        Location from = tripRequest.startLocation;
        // A missing location leaves the view as it was rather than hiding it.
        if (from != null) {
            ViewUtils.setTextOrHide(fromView, from.getName());
        }

        Location to = tripRequest.targetLocation;
        if (to != null) {
            ViewUtils.setTextOrHide(toView, to.getName());
        }

        String rawOptionsText = new OptionsSummary(getContext(), tripRequest).getLabel();
        // The summary label is HTML, so it is parsed before display instead of showing raw markup.
        CharSequence optionsText = Html.fromHtml(rawOptionsText);
        ViewUtils.setTextOrHide(optionsView, optionsText);

        // always hide
        ViewUtils.setTextOrHide(timeView, null);

        setContentDescription(ConnectionRequestHistoryItemView.getDescription(getContext(), this.historyItem));
    }

    @Override
    public int getIconResource(boolean hasUpdate) {
        return hasUpdate ?
                de.talnolor.android.R.drawable.haf_ic_sync_conn : de.talnolor.android.R.drawable.haf_ic_offline_conn;
    }
}
