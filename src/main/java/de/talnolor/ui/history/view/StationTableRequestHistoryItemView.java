/*
 * Shows one saved station-board request as a history entry that can be deleted and starred. The
 * constructor inflates the layout, findViews() binds the optional text views, and setHistoryItem()
 * fills them from the request and turns the favourite marker on. onDelete() and onItemClick() then
 * act on that same request, either in the HistoryManager section store or through the location
 * favourites.
 */
package de.talnolor.ui.history.view;

import app.format.ViewUtils;
import app.request.RequestParams;
import app.search.LocationItem;
import de.talnolor.android.R;
import de.talnolor.app.MainConfig;
import de.talnolor.data.Location;
import history3.HistoryItem;
import history3.HistoryManager;
import ui.options.summary.OptionSummaryFactory;
import ui.options.summary.OptionUiUtils;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class StationTableRequestHistoryItemView extends HistoryItemView<LocationItem> {

    public TextView titleView;
    public TextView directionView;
    public TextView optionsView;

    public StationTableRequestHistoryItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(R.layout.haf_view_stationtable_request_history_item);
    }

    @Override
    public void findViews() {
        super.findViews();
        titleView = findViewById(de.talnolor.common.R.id.text_history_item_title);
        directionView = findViewById(de.talnolor.common.R.id.text_history_item_direction);
        // Any of these may be null when the layout lacks the view, so setHistoryItem() checks each
        // one before use.
        optionsView = (TextView) findViewById(de.talnolor.common.R.id.text_history_item_options);
    }

    @Override
    public void onDelete() {
        RequestParams params = historyItem.getData();
        HistoryManager.getSectionStore().remove(params);
    }

    @Override
    public void onItemClick(View v) {
        RequestParams params = historyItem.getData();
        // The new state is the opposite of the item's current one, so each click toggles it.
        boolean favorite = !historyItem.isFavorite();
        // The flag defaults to false, and then the star is stored on the start location itself.
        // Only when the flag is set is this request pinned in the section store instead.
        if (!MainConfig.instance.getBoolean("STBOARD_SHOW_STBOARD_FAVORITES", false)) {
            HistoryManager.setLocationFavorite(params.startLocation, favorite);
        } else {
            HistoryManager.getSectionStore().setPinned(params, favorite);
        }
    }

    @Override
    public void setHistoryItem(HistoryItem<LocationItem> item) {
        super.setHistoryItem(item);
        // The favourite marker is turned on for every item, after the base class has bound it.
        favoriteView.setShowFavorite(true);

        RequestParams request = item.getData();

        if (titleView != null) {
            titleView.setText(request.departureFlag
                    ? de.talnolor.common.R.string.haf_history_departure_label
                    : de.talnolor.common.R.string.haf_history_arrival_label);
        }

        Location direction = request.startLocation;

        // A null start location leaves the direction view unchanged.
        if (direction != null && directionView != null) {
            ViewUtils.setTextOrHide(directionView, direction.getName());
        }

        if (optionsView != null) {
            Context context = getContext();
            boolean description = MainConfig.instance.isProductsDescriptionAlwaysShown(request);
            // The label is built from the station-table option group and the request, then parsed
            // as HTML so that its markup shows as styled text.
            String summary = OptionSummaryFactory.create(context, OptionUiUtils.loadGroup(context, de.talnolor.android.stationtable.R.raw.haf_gui_station_table_options), request, description).getLabel();
            Spanned summarySpanned = Html.fromHtml(summary);
            ViewUtils.setTextOrHide(optionsView, summarySpanned);
        }
    }
}
