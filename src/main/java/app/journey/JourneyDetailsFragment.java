/*
 * Shows one journey's stop list inside a journey details screen and keeps the list in step with
 * loading. onCreate builds the header, footer and header-info item models from message groups.
 * onCreateView wires the RecyclerView, swipe refresh, push button and listeners, and setupAdapter
 * feeds the journey's stops to the adapter. Refresh requests, loading completion and a newly
 * received journey post JourneyDetailsUpdater or UiTask runnables to the UI thread. The host
 * screen starts loads through this fragment and receives its map and subscription requests through
 * the click listeners defined here.
 */
package app.journey;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.config.AppConfig;
import app.config.MapController;
import app.config.ScreenEventHandler;
import app.callbacks.JourneyListener;
import app.connection.details.UiTask;
import app.format.ErrorMessages;
import app.format.FragmentRegistry;
import app.format.JourneySection;
import app.format.ToastUtils;
import app.journey2.JourneyProperties;
import app.calrotro.RefreshListener;
import app.messages.MessageMappingRegistry;
import app.ui2.BaseViewModel;
import app.ui2.JourneyDetailsAdapter;
import app.ui2.ViewListAdapter;
import scoping.CursorUtils;
import notification.push.AboViewModel;
import notification.push.JourneyStopViewModel;
import push.AboBoardingFragment;
import app.journey3.HciUtils;

import de.talnolor.android.R;
import de.talnolor.app.MainConfig;
import de.talnolor.app.ViewNavigator;
import de.talnolor.data.Journey;
import de.talnolor.data.Stop;
import de.talnolor.data.callbacks.LoadDataCallback;
import de.talnolor.data.request.RequestError;
import de.talnolor.ui.view.JourneyDirectionView;
import de.talnolor.ui.view.QuickactionView;
import de.talnolor.ui.view.StopSequenceHeaderView;
import de.talnolor.utils.AppUtils;

public class JourneyDetailsFragment extends Fragment implements LoadDataCallback, JourneyListener, JourneyDetailsAdapter.ActionListener {

    public static final int ZERO = 0;
    public final Stop stop;
    public final MapController helper;
    public JourneyDirectionView directionView;
    public JourneyDetailsAdapter adapter;
    public DetailsTag detailsTag;
    /**
     * Set by startLoading. In this class it is cleared only by onLoadingError. While it is set,
     * hasStops reports no stops.
     */
    public boolean loading;
    public ViewGroup container;
    public final JourneyDetailsScreen host;
    public RecyclerView recyclerView;
    public BaseViewModel<JourneyProperties> headerItems;
    public BaseViewModel<JourneyProperties> footerItems;
    public BaseViewModel<JourneyProperties> headerInfoItems;
    public View pushButton;
    public SwipeRefreshLayout swipeRefresh;
    public JourneyStopViewModel viewModel;
    public final ViewNavigator screenNavigation;
    public MapQuickAction quickAction = new MapQuickAction();
    public StopSequenceHeaderView summaryHeader;
    public Journey journey;
    public final DetailsHostCallbacks hostCallbacks;
    /**
     * The journey may be null. In that case onCreate builds no item models, and setupAdapter
     * returns before attaching the adapter.
     */
    public JourneyDetailsFragment(ViewNavigator screenNavigation, MapController helper, Journey journey, Stop initialStop,
                                  JourneyDetailsScreen host, DetailsHostCallbacks callback) {
        this.journey = journey;
        this.stop = initialStop;
        this.host = host;
        this.hostCallbacks = callback;
        this.screenNavigation = screenNavigation;
        this.helper = helper;
        // Acquires and releases the registry lock
        synchronized (FragmentRegistry.getInstance()) {
        }
    }

    /**
     * Null when no journey is set. Otherwise it is whatever the journey reports as all its stops.
     */
    public final JourneyProperties getStops() {
        return this.journey != null ? this.journey.getAllStops() : null;
    }

    /**
     * The stop these details were opened for; null when they were opened for the whole journey.
     */
    public final Stop getHighlightStop() {
        return stop;
    }

    /**
     * Returns false while a load is in progress, even if a stop list from an earlier load is still
     * held.
     */
    public boolean hasStops() {
        return loading == false && getStops() != null;
    }

    /**
     * Finds the first adapter row whose stop location equals the highlight stop's location, then
     * scrolls to it. Does nothing when there is no highlight stop or no match. If rows exist but
     * none are laid out yet, it waits for the next global layout, unregisters that listener so it
     * fires once, and runs the whole search again.
     */
    public final void scrollToStop() {
        int pos = -1;
        if (this.stop != null) {
            for (int i = 0; i < adapter.stops.size(); i++) {
                Stop stop = adapter.stops.get(i).stop;
                if (stop.getLocation().equals(this.stop.getLocation())) {
                    pos = i;
                    break;
                }
            }
        }
        if (pos < 0) {
            return;
        }
        final int position = pos;
        AppUtils.runOnUiThread(() -> {
            if (adapter.stops.size() > ZERO && recyclerView.getChildCount() == ZERO) {
                container.getViewTreeObserver()
                    .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            container.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            scrollToStop();
                        }
                    });
            } else {
                // The match index counts within the stop rows, so the offset of section 6 is
                // added. For example, an offset of 3 and a match at index 2 scroll to row 5.
                recyclerView.getLayoutManager().scrollToPosition(adapter.getSectionOffset(6) + position);
            }
        });
    }

    /**
     * Uses the same rule as MapQuickAction.isPushVisible. Push flag 4 must be set, journey push
     * must be enabled for mode 2 or 1, stops must be present with no load running, and the journey
     * must be subscribable. If hasStops is true, journey is non-null, so the last check never runs
     * on a null journey.
     */
    public final void updatePushButton(View v) {
        final MainConfig config = AppConfig.instance;
        boolean visible = config.hasPushFlag(4)
            && (config.isJourneyPushEnabledFor(2)
                || config.isJourneyPushEnabledFor(1));
        visible = visible && hasStops();
        visible = visible && journey.isSubscribable();
        v.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * The flag is set before the update is posted, so the posted update sees the loading state.
     */
    public void startLoading() {
        loading = true;
        refreshLoadingState();
    }

    /**
     * Fills the shared stop view model with this journey, departure index 0 and the arrival index,
     * then starts a subscription. With a non-negative index, the subscription fragment is never
     * shown: it gets a view model from the host's scope and subscribes directly. With a negative
     * index, the fragment gets the host scope name in its arguments and is shown at navigation
     * slot 7.
     */
    public void showOverview(int flag) {
        JourneyStopViewModel viewModel = this.viewModel;
        Journey journey = this.journey;
        viewModel.selectedJourney.setValue(journey);
        viewModel.departureStopIndex.setValue(0);
        // For example, a journey with 12 stops and a flag of -1 gets arrival index 11.
        androidx.lifecycle.MutableLiveData<Integer> arrivalStopIndex = viewModel.arrivalStopIndex;
        // A negative index selects the journey's last stop
        arrivalStopIndex.setValue(flag >= 0 ? flag : journey.getAllStops().getStopCount() - 1);
        AboBoardingFragment aboBoardingFragment = new AboBoardingFragment();
        if (flag >= 0) {
            FragmentActivity activity = this.requireActivity();
            ViewNavigator screenNavigation = this.screenNavigation;
            aboBoardingFragment.scopeName = CursorUtils.viewModelScopeKey(host);
            aboBoardingFragment.viewModel = CursorUtils.viewModelProvider(activity, aboBoardingFragment, aboBoardingFragment.scopeName)
                    .get(JourneyStopViewModel.class);
            aboBoardingFragment.subscribeJourney(activity, screenNavigation);
        } else {
            Bundle arguments = new Bundle();
            arguments.putString("ScopedViewModels.scopeName", CursorUtils.viewModelScopeKey(host));
            aboBoardingFragment.setArguments(arguments);
            screenNavigation.showViewAt(aboBoardingFragment, 7);
        }
    }

    /**
     * Creates the adapter once. Later calls only swap in the current header and footer models. The
     * stop list is handed over only after the stop sequence has loaded, and listeners are bound
     * again on every call that gets past the journey check.
     */
    public final void setupAdapter() {
        if (adapter == null) {
            adapter = new JourneyDetailsAdapter(this.getActivity(), headerItems,footerItems);
            // the quick-action row asks this fragment's state which buttons to show
            adapter.quickActions = quickAction;
        } else {
            adapter.rtUpperAdapter = headerItems;
            adapter.rtLowerAdapter = footerItems;
        }
        if (journey == null) {
            return;
        }

        adapter.journeyRoute = new JourneySection(requireContext(), journey, journey.getDetailStyle());

        if (journey.hasStopSequenceLoaded()) {
            adapter.setJourney(getStops());
        }
        recyclerView.setAdapter(adapter);
        bindListeners();
    }

    /**
     * Either target may still be null, and each one is skipped then. This is called from
     * setupAdapter and again near the end of onCreateView, after pushButton has been found. The
     * adapter's push row and the push button both open the subscription overview.
     */
    public final void bindListeners() {
        if (adapter != null) {
            adapter.pushListener = new RefreshClickListener();
            adapter.mapListener = new BackClickListener();
            adapter.actionListener = this;
            adapter.detailsListener = new ScreenEventHandler(this);
        }
        if (pushButton != null) {
            pushButton.setOnClickListener(new RefreshClickListener());
        }
    }

    /**
     * Posts updater action 0 to the UI thread. onResume uses it.
     */
    public final void refreshDetails() {
        AppUtils.runOnUiThread(new JourneyDetailsUpdater(this, 0));
    }

    /**
     * Posts updater action 2 to the UI thread, so loader callbacks such as onLoadingError can call
     * it.
     */
    public final void refreshLoadingState() {
        AppUtils.runOnUiThread(new JourneyDetailsUpdater(this, 2));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewModelStore store = CursorUtils.scopedViewModelStore(requireActivity(), this, CursorUtils.viewModelScopeKey(this));
        ViewModelProvider.Factory factory = requireActivity().getDefaultViewModelProviderFactory();
        // Makes sure the subscription view model exists in the scoped store
        new ViewModelProvider(store, factory).get(AboViewModel.class);
        viewModel = CursorUtils.viewModelProvider(host).get(JourneyStopViewModel.class);

        // Item models are built only when a journey is present. Otherwise they stay null, and the
        // adapter is created with nulls.
        if (journey != null) {
            MessageMappingRegistry registry = MessageMappingRegistry.getInstance(requireContext());
            headerItems = new ViewListAdapter<>(requireContext(), registry.groups.get("JourneyDetailsHeader"), getStops());
            footerItems = new ViewListAdapter<>(requireContext(), registry.groups.get("JourneyDetailsFooter"), getStops());
            headerInfoItems = new ViewListAdapter<>(requireContext(), registry.groups.get("JourneyDetailsHeaderInfo"), getStops());
        }
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        if (nextAnim == 0) {
            return super.onCreateAnimation(transit, enter, nextAnim);
        }

        Animation animation = AnimationUtils.loadAnimation(getActivity(), nextAnim);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ((JourneyDetailsScreen.ScreenStateCallback) hostCallbacks).screen.updateMenuVisibility();
                final Handler handler = new Handler();
                final Runnable r = new Runnable() {
                    @Override
                    public void run() {
                        ((JourneyDetailsScreen.ScreenStateCallback) hostCallbacks).screen.isMapTransitioning = false;
                        handler.removeCallbacks(this);
                    }
                };

                handler.postDelayed(r, 300L);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(animation);
        return animationSet;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // Inflates without attaching to the parent; the fragment framework attaches the returned
        // container.
        container = (ViewGroup) inflater.inflate(R.layout.haf_screen_journey_details_container, parent, false);

        recyclerView = container.findViewById(R.id.rv_journey_details);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(llm);
        setupAdapter();

        swipeRefresh = container.findViewById(de.talnolor.common.R.id.swipe_refresh);
        if (swipeRefresh != null) {
            swipeRefresh.setOnRefreshListener(new RefreshListener(this));
            HciUtils.applySwipeRefreshColors(swipeRefresh);
            // Pull-to-refresh works only when the config allows pull-to-refresh or hybrid mode and
            // the host allows take-as-my-train.
            swipeRefresh.setEnabled(AppConfig.instance.isPullToRefreshOrHybrid()
                    && host.isTakeAsTrainAllowed());
        }

        // The direction header is outside this fragment's layout, so it is looked up from the root
        // view. The search starts from the parent when there is one.
        directionView = (parent != null ? parent : container).getRootView().findViewById(de.talnolor.common.R.id.journey_details_head);
        pushButton = container.findViewById(de.talnolor.common.R.id.text_journey_set_push);
        if (pushButton != null) {
            updatePushButton(pushButton);
        }

        summaryHeader = container.findViewById(de.talnolor.common.R.id.connection_overview_summary_header);

        bindListeners();

        // Posts a loading-state update, so the first layout shows whether a load is already
        // running.
        refreshLoadingState();
        return container;
    }

    @Override
    public void onDestroyView() {
        // Clears the map and detaches the adapter. The adapter object is kept, so setupAdapter
        // reuses it when the view is created again.
        super.onDestroyView();
        helper.clearMap();
        recyclerView.setAdapter(null);
    }

    @Override
    public void onJourneyReceived(Journey newJourney) {
        // The new journey is applied by a UiTask posted to the UI thread.
        AppUtils.runOnUiThread(new UiTask(this, newJourney));
    }

    @Override
    public void onLoadingComplete() {
        // Completion is handled by updater action 1 on the UI thread.
        AppUtils.runOnUiThread(new JourneyDetailsUpdater(this, 1));
    }

    @Override
    public void onLoadingError(RequestError error) {
        loading = false;
        Lifecycle.State lifecycleState = getLifecycle().getCurrentState();
        boolean isAtLeastCreated = lifecycleState.compareTo(Lifecycle.State.CREATED) >= 0;
        if (!isAtLeastCreated) {
            return;
        }
        CharSequence errorText = ErrorMessages.describeLocation(requireContext(), error);
        if (adapter != null) {
            adapter.errorText = errorText;
        }
        if (getStops() != null) {
            if (isVisible()) {
                ToastUtils.showShortToast(getContext(), errorText);
            }
        }
        if (this.isAdded()) {
            refreshLoadingState();
        }
    }

    @Override
    public void onPause() {
        // The adapter must already exist here; onCreateView creates it through setupAdapter.
        adapter.progressManager.cancelUpdates();
        super.onPause();
    }

    @Override
    public void onResume() {
        // Details are refreshed before progress updates are scheduled. onPause cancels those
        // updates, so they run only while the fragment is resumed.
        super.onResume();
        refreshDetails();
        adapter.progressManager.scheduleUpdate();
    }

    public interface DetailsHostCallbacks {

    }

    public interface DetailsTag {
    }

    /**
     * Opens the subscription overview with arrival at the journey's last stop. It serves the
     * adapter's push row and the push button.
     */
    public class RefreshClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            JourneyDetailsFragment.this.showOverview(-1);
        }
    }

    /**
     * Switches the host screen to the map. It is the adapter's map listener.
     */
    public class BackClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            ((JourneyDetailsScreen.ScreenStateCallback) hostCallbacks).screen.showMap();
        }
    }

    public class MapQuickAction extends QuickactionView.ButtonState {

        public AppConfig settings = AppConfig.instance;

        @Override
        public boolean isMapVisible() {
            return this.settings.getBoolean("USE_MAPS", true)
                && !AppUtils.isTablet
                && !this.settings.getBoolean("JOURNEY_DETAILS_MAP_COMMAND", true);
        }

        @Override
        public boolean isPushVisible() {
            return this.settings.hasPushFlag(4) && (this.settings.isJourneyPushEnabledFor(2) || this.settings.isJourneyPushEnabledFor(1)) && hasStops() && journey.isSubscribable();
        }
    }
}
