/*
 * Shows one saved station-board request in a history list and lets it be deleted. Once findViews()
 * has bound the title, direction and options text views, setHistoryItem() fills each one that
 * exists from the item's request. onDelete() removes that same request from the HistoryRegistry
 * store. Clicks do nothing, and the icon and layout come from the two resource getters.
 */
package de.talnolor.ui.history.view;

import app.format.ViewUtils;
import app.request.RequestParams;
import app.search.LocationItem;
import de.talnolor.app.MainConfig;
import de.talnolor.common.R;
import de.talnolor.data.Location;
import history3.HistoryItem;
import history3.HistoryRegistry;
import ui.options.summary.OptionSummaryFactory;
import ui.options.summary.OptionUiUtils;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class StationTableRelationHistoryItemView extends RelationHistoryItemView {

    public TextView titleView;
    public TextView directionView;
    public TextView optionsView;

    public StationTableRelationHistoryItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void findViews() {
        super.findViews();
        titleView = findViewById(R.id.text_history_item_title);
        directionView = findViewById(R.id.text_history_item_direction);
        // Any of the three views may be missing from the layout, so setHistoryItem() checks each
        // for null before using it.
        optionsView = (TextView) findViewById(R.id.text_history_item_options);
    }

    @Override
    public void onDelete() {
        RequestParams params = historyItem.getData();
        HistoryRegistry.getStore().remove(params);
    }

    @Override
    public void onItemClick(View v) {
    }

    @Override
    public void setHistoryItem(HistoryItem<RequestParams> item) {
        super.setHistoryItem(item);

        // The item's data must be a LocationItem, or this cast throws ClassCastException; after
        // the cast it is read through the RequestParams type.
        RequestParams request = (LocationItem) item.getData();

        if (titleView != null) {
            titleView.setText(request.departureFlag
                    ? R.string.haf_history_departure_label
                    : R.string.haf_history_arrival_label);
        }

        Location direction = request.startLocation;

        // With no start location the direction view is left alone, so it keeps whatever it showed
        // before.
        if (direction != null && directionView != null) {
            ViewUtils.setTextOrHide(directionView, direction.getName());
        }

        if (optionsView != null) {
            Context context = getContext();
            boolean description = MainConfig.instance.isProductsDescriptionAlwaysShown(request);
            // The summary is built from the station-table option group in a raw resource together
            // with the request. It is then parsed as HTML so that any markup in the label shows as
            // styled text.
            String summary = OptionSummaryFactory.create(context, OptionUiUtils.loadGroup(context, de.talnolor.android.stationtable.R.raw.haf_gui_station_table_options), request, description).getLabel();
            Spanned summarySpanned = Html.fromHtml(summary);
            ViewUtils.setTextOrHide(optionsView, summarySpanned);
        }
    }

    @Override
    public int getIconResource(boolean toOnlineRequest) {
        // true gives the sync icon and false gives the offline icon.
        return toOnlineRequest
                ? de.talnolor.android.R.drawable.haf_ic_sync_station
                : de.talnolor.android.R.drawable.haf_ic_offline_station;
    }

    @Override
    public int getLayoutResource() {
        return de.talnolor.android.R.layout.haf_view_stationtable_relation_history_item;
    }
}
