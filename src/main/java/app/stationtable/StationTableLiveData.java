/*
 * Derives every value the station table screen displays from two controller sources: the search
 * results resource and the search source (request). Simple values such as load state, product
 * list, empty flag and labels are one-line Transformations.map projections. Filtered products and
 * the message are MediatorLiveData fed by observers that re-read all inputs whenever any of them
 * changes. Two MergedLiveData combine validity, load and online/offline flags for the merged
 * departure and arrival rows.
 */
package app.stationtable;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.Transformations;
import de.talnolor.android.stationtable.R;
import de.talnolor.data.Product;
import de.talnolor.data.ResourceStatus;
import de.talnolor.data.Stop;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.databinding.MergedLiveData;
import app.databinding.ScopedValue;
import app.format.ConnectionTimes;
import app.journey2.DateTime;
import app.journey2.JourneyWithStops;
import app.journey2.Resource;
import app.journey2.SectionList;
import app.search.LocationItem;
import app.stationtable2.WellaLinData;

public class StationTableLiveData {

    public StationSearchController viewModel;

    public StationTableLiveData(StationSearchController viewModel) {
        this.viewModel = viewModel;
        // A null resource maps to null data, so views see no list instead of an empty one.
        products = Transformations.map(this.viewModel.getResults(), resource -> resource == null ? null : resource.data);
        message = new MediatorLiveData<>();
        StationTableLiveData.MessageObserver messageObserver = new StationTableLiveData.MessageObserver();
        message.addSource(getRequest(), messageObserver);
        message.addSource(this.viewModel.getResults(), messageObserver);
        loadState = Transformations.map(this.viewModel.getResults(), resource -> resource == null ? null : resource.status);
        // True only for a finished (not LOADING) result whose data is null or empty; a missing
        // resource counts as not empty.
        emptyState = Transformations.map(this.viewModel.getResults(), resource -> resource != null && resource.status != ResourceStatus.LOADING && (resource.data == null || resource.data.size() == 0));

        LiveData<Boolean> requestValid = Transformations.map(this.viewModel.getSearchSource(), request -> request != null && request.isValid());
        LiveData<Boolean> resultLoaded = Transformations.map(loadState, status -> status != null && status != ResourceStatus.LOADING);

        LiveData sources[] = new LiveData[]{
                requestValid,
                resultLoaded,
                this.viewModel.hasOnlineHandle,
                Transformations.map(this.viewModel.offlineAvailable, available -> available == null || !available)
        };

        departuresMerged = new MergedLiveData(new MergedLiveData.AllPredicate(), sources);

        sources = new LiveData[]{
                requestValid,
                resultLoaded,
                this.viewModel.hasOnlineHandle,
                this.viewModel.searchCancellable
        };
        // Same combination as departuresMerged, except searchCancellable replaces the inverted
        // offline flag.
        arrivalsMerged = new MergedLiveData(new MergedLiveData.AllPredicate(), sources);

        // A missing request defaults to the departure wording, matching isDepartureMode().
        laterLabel = Transformations.map(getRequest(), request -> request == null || request.departureFlag ? this.viewModel.contextHolder.context.getString(R.string.haf_later_departures) : this.viewModel.contextHolder.context.getString(R.string.haf_later_arrivals));

        titleLabel = Transformations.map(getRequest(), request -> request == null || request.departureFlag ? this.viewModel.contextHolder.context.getString(R.string.haf_title_stationtable_dep) : this.viewModel.contextHolder.context.getString(R.string.haf_title_stationtable_arr));


        filteredProducts = new MediatorLiveData<>();
        StationTableLiveData.ProductsObserver productsObserver = new StationTableLiveData.ProductsObserver();
        filteredProducts.addSource(this.viewModel.getResults(), productsObserver);
        // The filter selection is a second source, so changing the product filter refilters
        // without a new search.
        filteredProducts.addSource((MutableLiveData) this.viewModel.dataSource.productFilter.selection, productsObserver);
    }

    public final LiveData<Boolean> emptyState;
    public final LiveData<String> titleLabel;
    public final LiveData<String> laterLabel;
    public final MergedLiveData departuresMerged;
    public final MergedLiveData arrivalsMerged;

    public final MediatorLiveData<WellaLinData> filteredProducts;


    public final LiveData<ResourceStatus> loadState;
    public final LiveData<SectionList> products;

    /**
     * Each message that arrives with data is wrapped in a new ScopedValue, so observers can tell a
     * repeated message apart from a redelivered one.
     */
    public final MutableLiveData<ScopedValue<CharSequence>> messageEvents = new MutableLiveData<>();

    public final MediatorLiveData<CharSequence> message;

    public void republish() {
        LocationItem request = viewModel.getSearchSource().getValue();
        // Posting the same value again makes every mapping and mediator built on the search source
        // recompute. postValue delivers on the main thread later, not at once.
        viewModel.getSearchSource().postValue(request);
    }

    public final boolean isDepartureMode() {
        return getRequest().getValue() == null || getRequest().getValue().departureFlag;
    }

    /**
     * Receives either the results resource or the filter selection, so it handles both kinds of
     * argument and otherwise falls back to the current products value.
     */
    private class ProductsObserver implements Observer {

        @Override
        public void onChanged(Object o) {
            // Rebuild the filtered list and publish it to the observing views
            SectionList productList = products.getValue();

            if (o instanceof Resource) {
                Resource<?> resource = (Resource<?>) o;
                Object data = resource.data;
                // While loading, an unchanged section list leaves filteredProducts untouched, so
                // observers are not notified again.
                if (resource.status == ResourceStatus.LOADING) {
                    WellaLinData currentData = filteredProducts.getValue();
                    if (data instanceof SectionList
                            && currentData != null
                            && data.equals(currentData.sectionList)) {
                        // No need to refilter and inform clients
                        return;
                    }
                } else if (data instanceof SectionList) {
                    productList = (SectionList) data;
                }
            }

            List<Product> filteredList = new ArrayList<>();
            if (productList != null) {
                int filterValue = 0;
                // The user selection takes precedence over fixedProducts; if neither is set the
                // filter stays 0 and every product passes.
                if (((MutableLiveData) StationTableLiveData.this.viewModel.dataSource.productFilter.selection).getValue() != null) {
                    filterValue = (Integer) ((MutableLiveData) StationTableLiveData.this.viewModel.dataSource.productFilter.selection).getValue();
                } else if (((MutableLiveData) StationTableLiveData.this.viewModel.dataSource.productFilter.fixedProducts).getValue() != null) {
                    filterValue = (Integer) ((MutableLiveData) StationTableLiveData.this.viewModel.dataSource.productFilter.fixedProducts).getValue();
                }

                if (filterValue == 0) {
                    for (int pl = 0; pl < productList.size(); pl++) {
                        filteredList.add(productList.get(pl));
                    }
                } else {
                    for (int pl = 0; pl < productList.size(); pl++) {
                        Product product = productList.get(pl);
                        // Bitmask match: with filter 6, a product of class 4 is kept (4 & 6 = 4)
                        // and one of class 1 is dropped (1 & 6 = 0).
                        if ((product.getProductClass() & filterValue) != 0) {
                            filteredList.add(product);
                        }
                    }
                }
            }
            List<Product> unmodifiableProducts = Collections.unmodifiableList(filteredList);
            DateTime requestTime = getRequest().getValue() != null ? getRequest().getValue().requestTime : null;
            boolean departureMode = isDepartureMode();

            boolean showDate = false;
            // A date is shown as soon as one filtered product is not on the request's day.
            for (Product product : filteredList) {
                // Every product is cast to JourneyWithStops, so the list is expected to hold only
                // that type.
                if (!ConnectionTimes.isSameDay((JourneyWithStops) product, requestTime, departureMode)) {
                    showDate = true;
                    break;
                }
            }
            boolean showUnavailable = false;
            if (getRequest().getValue() != null) {
                boolean departureMode1 = isDepartureMode();
                for (Product product : filteredList) {
                    Stop stop = ((JourneyWithStops) product).getEndStop();
                    // Checks the end stop's real-time departure in departure mode and its
                    // real-time arrival otherwise; a value of 0 or more sets the flag and stops
                    // the loop.
                    boolean available = departureMode1
                            ? stop.getRtDepartureTime() >= 0
                            : stop.getRtArrivalTime() >= 0;
                    if (available) {
                        showUnavailable = true;
                        break;
                    }
                }
            }
            filteredProducts.setValue(new WellaLinData(productList, unmodifiableProducts, showDate, showUnavailable));
        }
    }

    private class MessageObserver implements Observer {

        @Override
        public void onChanged(Object o) {
            // Reads both sources directly, so the message is the same whichever source fired.
            Resource<SectionList> value = viewModel.getResults().getValue();
            LocationItem request = viewModel.getSearchSource().getValue();
            CharSequence message = value != null ? value.message : null;
            if (message == null) {
                // With no result message, a "no departures" or "no arrivals" text is chosen from
                // the request; a null request gives the departure text.
                message = request == null || request.departureFlag ? StationTableLiveData.this.viewModel.contextHolder.context.getString(R.string.haf_no_departures) : StationTableLiveData.this.viewModel.contextHolder.context.getString(R.string.haf_no_arrivals);
            } else if (value.data != null) {
                messageEvents.postValue(new ScopedValue<>(value.message));
            }
            StationTableLiveData.this.message.postValue(message);
        }
    }

    public LiveData<Resource<SectionList>> getLoadResult() {
        return this.viewModel.getResults();
    }

    public LiveData<LocationItem> getRequest() {
        return this.viewModel.getSearchSource();
    }
}
