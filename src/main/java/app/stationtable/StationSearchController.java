/*
 * Runs station table searches and publishes their state as LiveData on a StationTableModel, with
 * the online flag choosing one of two parallel pairs of model fields. SearchRunner builds a
 * SearchService on first use from the current LocationItem, switches a FallbackSearchService
 * between online and offline per SearchMode, posts a loading resource and calls refresh. The
 * service's listener then posts a success or error Resource into the same results field, and a
 * success also writes the result's filter back into the search source. SearchNotifier sets the
 * busy flag to false when a download handler ends.
 */
package app.stationtable;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;

import app.format.ErrorMessages;
import app.format.ToastUtils;
import app.journey2.DateTime;
import app.journey2.Resource;
import app.journey2.SectionList;
import app.location.screen.StationTableModel;
import app.request.RequestParams;
import app.search.FallbackSearchService;
import app.search.LocationItem;
import app.search.SearchListener;
import app.search.SearchService;
import app.search.SearchServiceFactory;
import app.wellalin.WellaLinViewModel;
import app.timetable.TimetableDownloadHandler;

import de.talnolor.android.stationtable.R;
import de.talnolor.app.MainConfig;
import de.talnolor.data.TalnolorDataTypes.SearchMode;
import de.talnolor.data.request.RequestError;

/**
 * Launch and control searches for the station table
 */
public class StationSearchController {

  /**
   * Created on the first call to getSearchTask and null until then.
   */
  public StationTableLiveData searchTask;
  public final StationTableModel dataSource;
  public final boolean online;
  public final SearchRunner searchRunner;
  public final ContextHolder contextHolder;
  public final MutableLiveData<Boolean> hasOnlineHandle;
  public final MutableLiveData<Boolean> searchCancellable;
  public final MutableLiveData<Boolean> searchBusy;
  public final WellaLinViewModel searchManager;
  public final MutableLiveData<Boolean> offlineAvailable;

  public StationSearchController(Context context, StationTableModel source, boolean forOnline) {
    dataSource = source;
    online = forOnline;
    // The runner keeps the application context, while contextHolder keeps the context as passed
    // in.
    searchRunner = new SearchRunner(context.getApplicationContext());
    contextHolder = new ContextHolder(context);
    hasOnlineHandle = new MutableLiveData<>(false);
    searchCancellable = new MutableLiveData<>(false);
    searchBusy = new MutableLiveData<>(false);
    // dataSource and online must already be assigned here, because getSearchSource reads both to
    // pick the filter field.
    searchManager = new WellaLinViewModel(getSearchSource(), new app.wellalin.ContextHolder(context));
    offlineAvailable = new MutableLiveData<>(false);
  }

  /**
   * postValue delivers on the main thread, so the service listener may call this from any thread.
   */
  public static void publishResult(StationSearchController controller, SectionList sections) {
    Resource result = Resource.success(sections);
    controller.getResults().postValue(result);
    controller.getSearchSource().postValue(sections.getFilter());
  }

  public static void postMessage(StationSearchController controller, CharSequence message, boolean fresh) {
    Resource existing = controller.getResults().getValue();
    // With fresh true the previous resource's data travels with the error; with fresh false it is
    // dropped. Example: fresh false while sections are shown posts Resource.error(message, null).
    SectionList newData = fresh && existing != null ? ((SectionList) existing.data) : null;
    Resource<SectionList> result = Resource.error(message, newData);
    controller.getResults().postValue(result);
  }

  /**
   * Follows the same data rule as postMessage, but posts a loading resource.
   */
  public static void postFlag(StationSearchController controller, boolean fresh) {
    Resource existing = controller.getResults().getValue();
    SectionList newData = fresh && existing != null ? ((SectionList) existing.data) : null;
    Resource<SectionList> result = Resource.loading(newData);
    controller.getResults().postValue(result);
  }

  /**
   * online true selects liveFilter and productGroupsLive, false selects filterAlt and
   * productGroupsAlt; getResults makes the same choice.
   */
  public MutableLiveData<LocationItem> getSearchSource() {
    return online ? dataSource.liveFilter : dataSource.filterAlt;
  }

  public MutableLiveData<Resource<SectionList>> getResults() {
    return online ? dataSource.productGroupsLive : dataSource.productGroupsAlt;
  }

  public StationTableLiveData getSearchTask() {
    if (searchTask == null) {
      searchTask = new StationTableLiveData(this);
    }
    return searchTask;
  }

  /**
   * Lazily holds the search object and provides API to collect results
   */
  public class SearchRunner {

    public SearchService search;
    public final Context context;

    public SearchRunner(Context context) {
      this.context = context;
    }

    /**
     * Builds the service at most once, and only once a LocationItem is present; until then each
     * call does nothing and search stays null.
     */
    public final void ensureSearch() {
      LocationItem current = getSearchSource().getValue();
      if (search == null && current != null) {
        search = SearchServiceFactory.createService(context, current);
        FallbackSearchService fallback = search instanceof FallbackSearchService ? (FallbackSearchService) search : null;
        // hasOnlineHandle is true for any fallback service, while offlineAvailable also needs the
        // fallback's secondary source to report no error.
        hasOnlineHandle.postValue(fallback != null);
        offlineAvailable.postValue(fallback != null && fallback.secondary.getError().isOk());
        search.addListener(new SearchListener() {
          @Override
          public void onResult(SectionList sections) {
            publishResult(StationSearchController.this, sections);
          }

          @Override
          public void onMoreResults(SectionList sections) {
            publishResult(StationSearchController.this, sections);
          }

          @Override
          public void onResult(RequestError error) {
            // Errors keep the data already shown and attach only the described message.
            CharSequence descLocation = ErrorMessages.describeLocation(context, error);
            postMessage(StationSearchController.this, descLocation, true);
          }

          @Override
          public void onStart2() {
            // Reported through the results field as an error resource, so observers leave the
            // loading state.
            postMessage(StationSearchController.this, context.getString(R.string.haf_search_cancelled), true);
          }

          @Override
          public void onFinish() {
          }

        });
      }
    }

    public void searchDefault() {
      RequestParams params = getSearchSource().getValue();
      // The flag defaults to true. Example: flag true and a LocationItem without requestTime gives
      // a republish; flag false and a requestTime one hour old moves the time to now in place,
      // then republishes.
      if (MainConfig.instance.getBoolean("REQUEST_NOW_SETS_NOW_MODE", true)
          || params == null) {
        if (params != null && params.requestTime == null) {
          getSearchTask().republish();
        }
      } else {
        DateTime now = new DateTime();
        if (params.requestTime != null && now.getMillis() > params.requestTime.getMillis()) {
          params.setTime(now, false);
        }
        getSearchTask().republish();
      }
      // Runs on every path, including a null LocationItem, where runSearch ends by posting an
      // empty error.
      runSearch(SearchMode.ONLINE_PREFERRED, true);
    }

    /**
     * Synchronized on the runner, so a timer-driven call and a user call cannot switch and refresh
     * the service at the same time.
     */
    public synchronized void runSearch(SearchMode mode, boolean fresh) {
      ensureSearch();
      if (search == null) {
        // With no service there is nothing to refresh, so an empty message is posted as an error
        // to end any loading state.
        postMessage(StationSearchController.this, "", fresh);
        return;
      }
      RequestError error = null;
      if (mode == SearchMode.ONLINE_ONLY) {
        if (search instanceof FallbackSearchService) {
          error = ((FallbackSearchService) search).switchSearch(false);
        }
      } else if (mode == SearchMode.ONLINE_PREFERRED) {
        // Tries online first; if that switch fails it moves to offline and shows a short hint
        // toast.
        if (search instanceof FallbackSearchService) {
          error = ((FallbackSearchService) search).switchSearch(false);
          if (error.isError()) {
            error = ((FallbackSearchService) search).switchSearch(true);
            String hint = context.getResources().getString(R.string.haf_offline_fallback_hint);
            ToastUtils.showShortToast(context, hint);
          }
        }
      } else if (mode == SearchMode.OFFLINE_PREFERRED) {
        if (search instanceof FallbackSearchService) {
          error = ((FallbackSearchService) search).switchSearch(true);
          if (error.isError()) {
            error = ((FallbackSearchService) search).switchSearch(false);
          }
        }
      } else if (mode == SearchMode.OFFLINE_ONLY) {
        // The switch result here is not stored, so error stays null and the refresh always goes
        // ahead.
        if (search instanceof FallbackSearchService) {
          ((FallbackSearchService) search).switchSearch(true);
        }
      }
      // A service that is not a fallback leaves error null; a failed switch posts its description
      // and returns before any refresh.
      if (error != null && error.isError()) {
        CharSequence descLocation = ErrorMessages.describeLocation(context, error);
        postMessage(StationSearchController.this, descLocation, true);
        return;
      }
      searchCancellable.postValue(search instanceof FallbackSearchService
          && ((FallbackSearchService) search).isSearchModeEnabled());
      // The loading resource is posted before refresh, so observers are in the loading state
      // before results arrive.
      postFlag(StationSearchController.this, fresh);
      search.refresh();
    }

    /**
     * Download handler whose three end callbacks each set searchBusy to false; only the error
     * callback also shows a toast.
     */
    public class SearchNotifier extends TimetableDownloadHandler {

      public SearchNotifier() {
        // The runner's application context goes to the base handler and backs this.context in the
        // toast call.
        super(SearchRunner.this.context);
      }

      @Override
      public void onStart2() {
        finishSearch();
      }

      @Override
      public void onResult(RequestError requestError) {
        ToastUtils.showShortToast(this.context, ErrorMessages.describeLocation(this.context, requestError));
        finishSearch();
      }

      @Override
      public void onFinish() {
        finishSearch();
      }

      public final void finishSearch() {
        searchBusy.postValue(false);
      }
    }

  }

}
