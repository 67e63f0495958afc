/*
 * Runs a free-text search from a single input field. The keyboard search action goes to
 * OneFieldSearchEditorActionListener, and the voice button starts speech recognition whose picked
 * suggestion fires that same search action. SearchTask sends a one-field request with the text and
 * the last found point, then acts on the first result: a trip request goes to a UI task, a station
 * goes to the request launcher, and no result shows a toast. Position callbacks only store the
 * point.
 */
package de.talnolor.home.view;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

import app.config.ActivityHost;
import app.config.AppEnvironment;
import app.config.WidgetScheduler;
import app.connection.request.TripRequest;
import app.contacts.FlyoutCloseListener;
import app.dataloader.HttpConnection;
import app.dataloader.TaskDispatcher;
import app.format.ToastUtils;
import app.format.ViewUtils;
import app.home.screen.OneFieldSearchEditorActionListener;
import app.locator.ServiceLocator;
import app.request.RequestListener;
import app.request.RequestParams;
import app.search.LocationItem;
import app.wellalin.WellaLinRequestLauncher;
import app.support.TaskAdapter;
import app.ui.UiTaskRunnable;
import app.voice.BaseSuggestionCallback;
import de.talnolor.android.R;
import de.talnolor.app.MainConfig;
import de.talnolor.data.GeoPoint;
import de.talnolor.data.Location;
import de.talnolor.data.request.RequestError;
import de.talnolor.hci.model.HCIRequest;
import de.talnolor.positioning.GeoPositioning;
import de.talnolor.ui.view.ErasableEditText;
import de.talnolor.utils.AppUtils;
import hci.HciCommunicator;
import hci.HciRequests;
import app.config3.OneFieldSearchRequest;
import app.journey3.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class HomeModuleOneFieldSearchView extends HomeModuleView implements PositioningCallback {
    public ErasableEditText searchInput;
    /**
     * Null until the first found position; SearchTask reads it once when it starts.
     */
    public GeoPoint currentPoint;
    /**
     * Without it, the voice button does nothing.
     */
    public ActivityHost activityHost;

    public static final int DEFAULT_FLAGS = 0;

    /**
     * Provides the context for the no-result toast and the objects for the station launcher, so it
     * must be set before a search runs.
     */
    public AppEnvironment searchHost;


    public HomeModuleOneFieldSearchView(Context context) {
        super(context);

        inflateLayout(R.layout.haf_view_home_module_one_field_search);
        searchInput = rootView.findViewById(de.talnolor.common.R.id.input_view);
        TextView editText = searchInput.editText;
        int[] visibilities = ViewUtils.VISIBILITIES;
        if (editText != null) {
            editText.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.haf_ic_search, 0, 0, 0);
        }
        searchInput.editText.setCompoundDrawablePadding(getResources().getDimensionPixelSize(de.talnolor.R.dimen.haf_large));
        // The search IME action is what the editor action listener receives.
        searchInput.editText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchInput.editText.setSingleLine();
        searchInput.editText.setOnEditorActionListener(new OneFieldSearchEditorActionListener(this));
        searchInput.editText.setOnClickListener(new FlyoutCloseListener(this));

        View voiceRecognitionButton = rootView.findViewById(de.talnolor.common.R.id.button_location_voice);
        // Shown only when speech recognition is available on the device.
        ViewUtils.setVisible(voiceRecognitionButton, AppUtils.isVoiceInputAvailable(getContext()));
        if (voiceRecognitionButton != null) {
            voiceRecognitionButton.setOnClickListener(new WebSearchClickListener());
        }
    }

    @Override
    public void onPositionResult(GeoPositioning geoPositioning, PositionStatus status, boolean b) {
        // Other statuses keep the last known point.
        if (status == PositionStatus.FOUND) {
            currentPoint = geoPositioning.getPoint();
        }
    }

    @Override
    public void setActive(boolean active) {

    }

    /**
     * Class to handle a click on the voice search button.
     */
    public class WebSearchClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            trackPressed();
            if (activityHost != null) {
                // A new callback is registered on each tap before the recognition activity starts.
                activityHost.addResultListener(new SuggestionCallback(activityHost));
                activityHost.startActivityForResult(AppUtils.createVoiceRecognitionIntent("web_search"), 9022);
            }
        }
    }

    public class SuggestionCallback extends BaseSuggestionCallback {
        public SuggestionCallback(ActivityHost activityHost) {
            super(activityHost);
        }

        @Override
        public void onSuggestionPicked(String input) {
            searchInput.setText(input);
            // Fires the same editor action as the keyboard's search key, so voice input takes the
            // same search path.
            searchInput.editText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        }
    }

    public class SearchTask implements Runnable, RequestListener {
        public final HomeModuleOneFieldSearchView view = HomeModuleOneFieldSearchView.this;
        public final String query;

        public SearchTask(String search) {
            query = search;
        }

        @Override
        public void onStart2() {

        }

        @Override
        public void onResult(RequestError error) {
            // Errors are passed to the UI thread with this task.
            AppUtils.runOnUiThread((new UiTaskRunnable(this, error)));
        }

        @Override
        public void run() {
            Context context = getContext();
            // The point and the text are read once, so a fix arriving mid-search does not change
            // the request.
            final GeoPoint point = currentPoint;
            final String search = query;
            // Stays empty when offline data is in use or the device is offline, which leads to the
            // no-result toast.
            List<RequestParams> requests = new ArrayList<>(0);
            HttpConnection con = new HttpConnection(getContext());

            if (!MainConfig.instance.isUseOfflineData() && AppUtils.isDeviceOnline(context)) {
                Resources resources = context.getResources();
                final OneFieldSearchRequest searchParser = new OneFieldSearchRequest(AppUtils.getHciVersion(),
                        resources.getString(de.talnolor.common.R.string.haf_config_language_key3),
                        HciRequests.createAuthConfig(),
                        HciRequests.createServiceConfig(),
                        HciRequests.createClientInfo(context)
                );
                try {
                    HCIRequest request = searchParser.createOneFieldSearch(search, point);
                    HciCommunicator communicator = new HciCommunicator(context);
                    TaskAdapter adapter = new TaskAdapter(17);
                    requests = adapter.parseSearchResult(communicator.executeRequest(con, request));
                } catch (Throwable throwable) {
                    RequestError error = CommonUtils.toRequestError(throwable, context.getString(de.talnolor.common.R.string.haf_error_code_SYNC_INVALID), RequestError.ErrorCode.UNKNOWN);
                    TaskDispatcher.dispatch(this, error);
                }
            }
            if(requests.size() > 0) {
                // Only the first result is used.
                final RequestParams param = requests.get(0);
                if (param instanceof TripRequest) {
                    AppUtils.runOnUiThread( new UiTaskRunnable(this, param));
                } else if (param instanceof LocationItem) {
                    LocationItem locationItem = (LocationItem) param;
                    Location location = locationItem.startLocation;
                    // A location item whose start is null or not a station gets no action and no
                    // toast.
                    if(location != null && location.getType() == Location.TYP_STATION) {
                        WellaLinRequestLauncher launcher = (WellaLinRequestLauncher) ((WidgetScheduler) ServiceLocator.getInstance()).createPermissionHandler(searchHost.getActivity(), searchHost.getScreenNavigator(), searchHost.getPermissionHost());
                        launcher.showRequest(locationItem, true);
                    }
                }
            } else {
                ToastUtils.showToastResource(searchHost.getContext(), de.talnolor.common.R.string.haf_no_result, Toast.LENGTH_LONG);
            }
        }

        @Override
        public void onFinish() {

        }
    }
}
