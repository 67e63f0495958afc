/*
 * A fragment for station table options. The option group is either passed in or loaded lazily from
 * a raw resource. createOptionsController copies the current options state into a new
 * RequestParamsHolder and shares it between the option view builder and a new presenter. The
 * builder is wired with a sub-screen handler and the station search click listener. onAttach
 * registers a fragment result listener under nameId, the same key the station search passes to the
 * location search, so the chosen station comes back to this fragment.
 */
package wellalin;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.config.ScreenEventHandler;
import app.config.SubscriptionResultListener;
import app.connection.details.StateCopier;
import app.journey.LocationSearchFragment;
import app.journey.OptionsScreenFragment;
import app.journey3.HciUtils;
import app.location.input.StationTableLocationHandler;
import app.request.RequestParamsHolder;
import app.search.LocationItem;
import app.suggest.LocationSearchOptions;
import app.ui2.OptionViewBuilder;

import de.talnolor.android.R;
import de.talnolor.app.dataflow.FragmentResultManager;
import de.talnolor.app.screennavigation.ScreenNavigation;
import de.talnolor.data.request.options.ui.OptionUiGroup;

import stationoptions.WellaLinOptionViewBuilder;

import ui.options.summary.OptionUiUtils;

/**
 * A fragment presenting station board options and starting a search.
 */
public class WellaLinFragment extends OptionsScreenFragment<LocationItem> {

    /**
     * Null until it is passed in or loaded by getOptionGroup.
     */
    @Nullable
    public OptionUiGroup options = null;
    /**
     * Null until createOptionsController has run.
     */
    @Nullable
    public StationTableLocationHandler presenter;

    /**
     * Key for the fragment result listener and the location search arguments. It is
     * "wellaLinDirection" when no option group is given.
     */
    public final String nameId;

    public WellaLinFragment(@NonNull RequestParamsHolder<LocationItem> requestParams) {
        this(requestParams, null);
    }

    public WellaLinFragment(@NonNull RequestParamsHolder<LocationItem> requestParams, OptionUiGroup options) {
        super(requestParams);
        this.options = options;
        nameId = options != null ? options.getNameId() : "wellaLinDirection";
    }

    @Override
    public OptionViewBuilder<LocationItem> createOptionsController(@NonNull Context context) {
        // The holder is built from optionsState with the LOCATION_ITEM copier, and the same holder
        // goes to both the builder and the presenter, so both see the same parameters.
        RequestParamsHolder<LocationItem> requestParams = new RequestParamsHolder<>(optionsState.get(), StateCopier.LOCATION_ITEM);
        // getOptionGroup may load the option group here if none was given.
        WellaLinOptionViewBuilder controller = new WellaLinOptionViewBuilder(context, requestParams, this, getOptionGroup(context));
        controller.subscreenHandler = new ScreenEventHandler(this);
        controller.stationSearchClickListener = new StationSearchClickListener();
        presenter = new StationTableLocationHandler(this, getViewNavigator(), requestParams, null);
        return controller;
    }

    @Override
    public OptionUiGroup getOptionGroup(@NonNull Context context) {
        if (options == null) {
            // Loaded only on the first call; later calls return the cached group.
            options = OptionUiUtils.loadGroup(context, R.raw.haf_gui_station_table_options);
        }

        return options;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Registered on every attach, keyed by nameId, so the location search result for this key
        // reaches this fragment.
        FragmentResultManager.instance.registerListener(nameId, this, new SubscriptionResultListener(this));
    }

    /**
     * Opens a station-only location search. The restricted flag and the station hint set its type
     * filter, and nameId is passed as the result key so the listener from onAttach receives the
     * choice.
     */
    public class StationSearchClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            LocationSearchFragment locationSearchFragment = new LocationSearchFragment();
            LocationSearchOptions options = new LocationSearchOptions();
            options.setRestricted(true);
            options.typeFilter = requireContext().getString(de.talnolor.common.R.string.haf_hint_station);
            HciUtils.applyLocationSearchArgs(locationSearchFragment, options, nameId, 700);
            ((ScreenNavigation) getViewNavigator()).showViewAt(locationSearchFragment, 7);
        }
    }
}
