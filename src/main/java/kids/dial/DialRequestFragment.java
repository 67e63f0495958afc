/*
 * Dial screen that starts a kids connection search. The circle shows favourite items around a
 * current-position center, with the avatar in a drag-and-drop layout above it. A search starts
 * either by clicking an item, if CALROTRO_ENABLE_CLICKSEARCH allows it, or by a drag-and-drop swap
 * reported to EmergencyContextProvider. Both paths end in searchConnection. That method resolves a
 * current-position start through PositionUpdater, fills the shared TripRequest and hands it to
 * SearchViewModel with a RequestCallback. When the request is ready, the callback opens the
 * connection overview and runs the search. DialRequestObserver instances keep the loading overlay,
 * the dial items and the avatar face in step with their LiveData.
 */
package kids.dial;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.lifecycle.MutableLiveData;

import app.binding.BackAction;
import app.binding.ToolbarDialogFragment;
import app.config.AppConfig;
import app.config.WidgetScheduler;
import app.connection.request.ConnectionRequestStore;
import app.connection.request.TripRequest;
import app.format.ToastUtils;
import app.format.TransportUtils;
import app.journey2.ConnectionList;
import app.journey2.Resource;
import app.velnono.ActionTask;
import app.map.reachability.TaskRunnable;
import app.overview.ConnectionOverviewFragment;
import app.overview.OverviewViewModel;
import app.search2.RequestActions;
import app.search2.SearchViewModel;
import app.tooltip.TooltipEntry;
import app.tooltip.TooltipManager;
import app.ui.UiTaskRunnable;
import kids.store.DialStore;
import calrotro.avatar.AvatarViewModel;
import ralnevik.RalneVikViewModel;

import de.talnolor.android.R;
import de.talnolor.app.menu.actions.ShowEmergencyMenuAction;
import de.talnolor.data.Location;
import de.talnolor.data.request.RequestNotifier;
import de.talnolor.data.ralnevik.RalneVikItem;
import de.talnolor.positioning.PositionUpdater;
import de.talnolor.planner.request.waehlscheibe.LoadingOverlay;
import de.talnolor.ui.draganddrop.DragAndDropLayout;
import de.talnolor.ui.view.CircularLayout;
import de.talnolor.utils.AppUtils;

/**
 * Start the search.
 */
public class DialRequestFragment extends ToolbarDialogFragment {

    /**
     * Passed to PositionUpdater when the current position has to be resolved.
     */
    public static final int requestCode = 0;

    public View rootView;
    public LoadingOverlay loadingOverlay;

    /**
     * Created only when the layout has the drag-and-drop container; DialRequestObserver kind 1
     * writes items into it.
     */
    public DialAdapter selectionAdapter;

    public SearchViewModel requestController;

    /**
     * Found by id in onCreateView; receives swap events and the avatar position and face.
     */
    public DragAndDropLayout dragDropLayout;

    public DialStore dialStore;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);


        // Built first because SearchViewModel takes the store in its constructor.
        this.dialStore = new DialStore(new WidgetScheduler(requireContext(), 2));
        this.requestController =
                new SearchViewModel(talnolorContext, getViewNavigator(), dialStore);
        setTitle(requireContext().getString(de.talnolor.common.R.string.haf_title_dial_request));
        this.isReady = true;

        final BackAction onSearchStartedAction = new BackAction(this);
        runWhenAttached(new UiTaskRunnable(this, onSearchStartedAction));

        ActionTask editAction = new ActionTask(this);
        // The edit menu entry runs an ActionTask bound to this fragment.
        addMenuItem(de.talnolor.common.R.string.haf_action_dial_edit_favorites, R.drawable.haf_ic_edit_push, 0, editAction);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.haf_screen_dial_request, container, false);

        loadingOverlay = rootView.findViewById(de.talnolor.common.R.id.kids_overlay_waiting);
        loadingOverlay.setText(requireContext().getString(de.talnolor.common.R.string.haf_kids_searching_connection));

        dragDropLayout = rootView.findViewById(de.talnolor.common.R.id.calrotro_drag_and_drop_container);
        if(dragDropLayout != null) {

            // A swap hands its two objects to searchConnection as start and target.
            dragDropLayout.setDragAndDropEventListener(new EmergencyContextProvider(this, 1));

            // selection circle
            int dialItemCount = AppConfig.instance.settings.getInt("RALNEVIK_MAX_ITEM_COUNT", 5);
            CircularLayout selectionCircle = rootView.findViewById(de.talnolor.common.R.id.calrotro_selection_circle);
            selectionCircle.setFixedChildCount(dialItemCount);
            // With the default 5 slots the start angle is 36 + 270 = 306 degrees, as on the edit
            // screen.
            selectionCircle.setStartAngle(360.0f / dialItemCount / 2f + 270.0f);
            this.selectionAdapter = new DialAdapter(getContext(), dialItemCount);
            // When the flag is false the adapter has no listener, so DialItemClickListener ignores
            // item clicks and only drag-and-drop starts a search.
            if (AppConfig.instance.getBoolean("CALROTRO_ENABLE_CLICKSEARCH", true)) {
                selectionAdapter.listener = new RequestItemListener();
            }
            selectionCircle.setAdapter(selectionAdapter);


            // position avatar over the selected dial item
            selectionCircle.getViewTreeObserver().addOnGlobalLayoutListener(
                    new AvatarPositionListener(this, selectionCircle, dragDropLayout));
        }

        final DialStore model = dialStore;

        // Kind 0 hides the loading overlay while visible is true and shows it otherwise.
        model.getViewModel().visible.observe(getViewLifecycleOwner(), new DialRequestObserver(this, 0));

        // the view model holding the dial items is created lazily
        if (model.ralneVikViewModel == null) {
            model.ralneVikViewModel = new RalneVikViewModel();
        }
        ((RalneVikViewModel) model.ralneVikViewModel).allRalneVikItems.observe(getViewLifecycleOwner(), new DialRequestObserver(this, 1));

        // Kind 2 puts each non-null saved avatar picture on the drag layout.
        AvatarViewModel.obtain(requireActivity(), this)
                .savedAvatar
                .observe(getViewLifecycleOwner(), new DialRequestObserver(this, 2));

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // position avatar over the selected dial item
        DragAndDropLayout dragLayout = dragDropLayout;
        // Re-registered on every resume so the avatar is placed again after the next layout pass;
        // the listener removes itself after one run.
        CircularLayout selectionCircle = rootView.findViewById(de.talnolor.common.R.id.calrotro_selection_circle);
        selectionCircle.getViewTreeObserver().addOnGlobalLayoutListener(
                new AvatarPositionListener(this, selectionCircle, dragLayout));

        TooltipManager controller = getMapController();
        // All tooltip work is skipped when there is no TooltipManager.
        if (controller != null) {
            boolean keyExists = false;
            EmergencyContextProvider provider = new EmergencyContextProvider(this, 0);
            ShowEmergencyMenuAction action = new ShowEmergencyMenuAction(provider);
            String tooltipKey = action.getTooltipKey();
            // The emergency tooltip is only queued for an action shown in the toolbar that has a
            // key.
            if (action.getShowAsActionIfRoom() && tooltipKey != null) {
                TooltipManager mapController = getMapController();

                if (mapController != null) {
                    // The queue is scanned for the same key, so resuming several times queues the
                    // emergency tooltip only once.
                    for (TooltipEntry entry : mapController.queue) {
                        if (tooltipKey.equals(entry.key)) {
                            keyExists = true;
                            break;
                        }
                    }

                    if (!keyExists) {
                        mapController.addEntry(tooltipKey, 2, null,
                                action.getItemId(), null, 0);
                    }
                }
            }


            // Added on each resume; searchConnection dismisses it when a search starts.
            controller.add(getString(R.string.haf_tooltip_dial_screen_key), 1);
        }
    }

    public final void searchConnection(Location from, Location to) {
        // The current position (type 98) is resolved first, as the take-me-there controller
        // does; the search runs on the UI thread once it is found.
        if (from != null && from.getType() == Location.TYP_CURRENT_POS) {
            new PositionUpdater(requireContext(), (location, target) -> {
                // If no position is found, no search runs and nothing is reported.
                if (location != null) {
                    AppUtils.runOnUiThread(() -> searchConnection(location, to));
                }
            }, requestCode).requestLocation();
            return;
        }
        TooltipManager controller = getMapController();
        if (controller != null) {
            // The dial tooltip is dismissed once a search actually starts.
            controller.dismissKey(getString(R.string.haf_tooltip_dial_screen_key));
        }

        RequestActions requester = requestController;
        RequestCallback callback = new RequestCallback();
        // The request object comes from ConnectionRequestStore; its kids flag, endpoints and time
        // are overwritten for each search.
        TripRequest request = ConnectionRequestStore.getRequest();
        request.isKidsRequest = true;
        request.startLocation = from;
        request.targetLocation = to;
        request.setTime(null, false);
        // Results and errors come back through RequestCallback.
        requester.performSearch(this, request, false, callback);
    }

    public class RequestItemListener implements DialAdapter.DialItemListener {

        @Override
        public void onAddClick() {
            // ignore
        }

        @Override
        public void onItemClick(RalneVikItem item) {
            // Empty slots carry a null item and start nothing.
            if (item != null) {
                Location currentPosition = TransportUtils.currentPositionLocation(requireContext());
                searchConnection(currentPosition, item.getLocation());
            }
        }
    }

    public class RequestCallback implements RequestActions.SearchCallback {
        public final DialRequestFragment fragment = DialRequestFragment.this;

        @Override
        public void onRequestReady(TripRequest request, boolean isMapBased) {
            // The request is stored before the null check, so a null request is saved and then
            // fails with the RuntimeException.
            SearchViewModel viewModel = requestController;
            viewModel.requestParams = request;
            if (request == null) {
                throw new RuntimeException("setRequestParams() must be called before any action is performed");
            }
            viewModel.lastResult = null;
            // The result is set to loading before the overview is bound and shown, so the overview
            // starts from a loading state.
            viewModel.resultData.setValue(Resource.loading(null));
            OverviewViewModel overviewViewModel = viewModel.settingsHolder.getOverviewViewModel();
            MutableLiveData<Resource<ConnectionList>> connections = viewModel.resultData;
            // Binds the overview model to resultData on the UI thread.
            AppUtils.runOnUiThread(new TaskRunnable(overviewViewModel, connections));
            viewModel.settingsHolder.getViewModel().bindTrip(viewModel.requestParams);
            ConnectionOverviewFragment overviewFragment = new ConnectionOverviewFragment(viewModel.settingsHolder, viewModel);
            // The overview is shown before the search starts, and the search then fills
            // resultData.
            viewModel.viewNavigation.showViewAt(overviewFragment, 7);
            RequestNotifier notifier = viewModel.searchTask;
            // An earlier search task is detached and its cache flushed before the new one starts,
            // so its results no longer reach searchCallback.
            if (notifier != null) {
                notifier.removeListener(viewModel.searchCallback);
                viewModel.searchTask.flushCache();
            }
            // runAction is called on searchTask as it stands after startSearch.
            viewModel.startSearch();
            viewModel.searchTask.runAction();
        }

        @Override
        public void onRequestError(TripRequest request, String errorMessage) {
            // The toast needs both a visible fragment and a non-empty message; the ActionTask
            // below runs in every case.
            if (isVisible() && !TextUtils.isEmpty(errorMessage)) {
                ToastUtils.showToast(getContext(), errorMessage, Toast.LENGTH_LONG);
            }

            AppUtils.runOnUiThread(new ActionTask(this));
        }
    }
}
