/*
 * Builds and holds the state that a station table screen shares. It creates two LocationItem
 * filters built from the given item, one with departureFlag true and one with false, plus LiveData
 * for the start location and for two product-group resources, a settings repository and a product
 * filter set up from the app config. The controllers, a view model, a LocationInfoState, two
 * StationSearchController instances and a JourneyHeaderModel, are created last and each receives
 * this model. By then the filters, repository and product filter are already assigned.
 */
package app.location.screen;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;

import app.journey2.Resource;
import app.journey2.SectionList;
import app.locationinfo.StationInfoModel;
import app.locationinfo.LocationInfoState;
import app.productfilter.MapProjection;
import app.search.LocationItem;
import app.stationtable.JourneyHeaderModel;
import app.stationtable.StationSearchController;
import app.stationtable.StationTableSettings;

import de.talnolor.android.stationtable.R;
import de.talnolor.app.MainConfig;
import de.talnolor.data.Location;

public class StationTableModel
{
    public final JourneyHeaderModel loaderFactory;
    public final StationSearchController primaryLoader;
    public final StationSearchController secondaryLoader;
    /**
     * Built with this model and the StationInfoModel passed to the constructor.
     */
    public final StationTableViewModel stationTableHandler;
    public final LocationInfoState scheduleHandler;

    /**
     * Either the repository passed in or, when that is null, a new one on the application context.
     */
    public final StationTableSettings locationRepo;

    /**
     * Created from the config-derived default products and product group array.
     */
    public final MapProjection productFilter;

    // Selects the primary or the secondary loader.
    public StationSearchController selectLoader(boolean b)
    {
        return b ? primaryLoader : secondaryLoader;
    }

    /**
     * Starts with departureFlag true.
     */
    public final MutableLiveData<LocationItem> liveFilter;
    /**
     * Starts with departureFlag false; otherwise it is built the same way as liveFilter.
     */
    public final MutableLiveData<LocationItem> filterAlt;

    /**
     * Holds the start location of the item given to the constructor.
     */
    public final MutableLiveData<Location> locationLive;

    public final MutableLiveData<Resource<SectionList>> productGroupsLive = new MutableLiveData<>();

    public final MutableLiveData<Resource<SectionList>> productGroupsAlt = new MutableLiveData<>();

    // Holds the application context.
    public class ContextHolder
    {
        /**
         * As an inner class, the holder can reach the model that created it.
         */
        public final StationTableModel model = StationTableModel.this;
        public final Context appContext;

        public ContextHolder(Context context)
        {
            appContext = context;
        }
    }

    public final ContextHolder contextHolder;

    public StationTableModel(Context context, StationTableSettings repo, LocationItem item, StationInfoModel scheduleHandler)
    {
        // The application context is stored rather than the given one, so the holder does not keep
        // a shorter-lived context alive.
        Context appContext = context.getApplicationContext();

        contextHolder = new ContextHolder(appContext);

        // Two separate items are built from item, differing only in departureFlag; searchMode is
        // set again from item on each.
        LocationItem liveFilterValue = new LocationItem(item);
        liveFilterValue.departureFlag = true;
        liveFilterValue.searchMode = item.searchMode;

        liveFilter = new MutableLiveData<>(liveFilterValue);

        LocationItem filterAltValue = new LocationItem(item);
        filterAltValue.departureFlag = false;
        filterAltValue.searchMode = item.searchMode;

        filterAlt = new MutableLiveData<>(filterAltValue);

        // A null repository falls back to a new one on the application context.
        if (repo != null)
            locationRepo = repo;
        else
            locationRepo = new StationTableSettings(context.getApplicationContext());

        locationLive = new MutableLiveData<>(item.startLocation);

        // Product filter mode from the config.
        int allProductsOptions = R.array.haf_prodgroups_stationtable_result;

        // SERVER, the empty default and any other value leave the result product groups and 0
        // preselected products.
        String productFilterConfig = MainConfig.instance.settings.getString("STATION_TABLE_PRODUCT_FILTER_DATA", "");

        int defaultProducts = 0;

        // DYNAMIC uses the default product groups, FIXED preselects all products.
        switch (productFilterConfig)
        {
            case "SERVER":
                break;
            case "FIXED":
                // Integer.MAX_VALUE has all 31 low bits set, so every product bit is preselected.
                defaultProducts = Integer.MAX_VALUE;
                break;
            case "DYNAMIC":
                allProductsOptions = R.array.haf_prodgroups_default;
                break;
        }

        // Controller for filter products.
        productFilter = new MapProjection(defaultProducts, allProductsOptions);

        // The controllers are created only after the filters, repository and product filter exist,
        // and each is given this model.
        stationTableHandler = new StationTableViewModel(this, scheduleHandler);

        // The field is a new LocationInfoState. The scheduleHandler parameter goes only to
        // StationTableViewModel.
        this.scheduleHandler = new LocationInfoState(this);

        // The primary and secondary controllers differ only in the boolean flag that selectLoader
        // also uses.
        primaryLoader = new StationSearchController(context, this, true);

        secondaryLoader = new StationSearchController(context, this, false);

        // The header model is created last, after both search controllers.
        loaderFactory = new JourneyHeaderModel(context, this);
    }
}
