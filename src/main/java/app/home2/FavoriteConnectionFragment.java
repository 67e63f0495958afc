/*
 * Shows one favorite trip as a page. The view is built once, starts with the loading and
 * no-content views visible, and then loads. Loading either starts a trip request whose listener
 * records events in loader under params, or, when needsLoad is set, replays the event recorded
 * there into a FavoriteLoadCallback without any request. That callback turns an error or cancel
 * into a message through FavoriteViewUpdater, and a connection list into a shown connection
 * through FavoriteJourneyShower, both on the UI thread. A click opens the result screen searching
 * for params.
 */
package app.home2;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import de.talnolor.android.R;
import de.talnolor.data.request.RequestError;
import de.talnolor.ui.view.ConnectionOverviewHeaderView;
import de.talnolor.ui.view.ConnectionView;
import de.talnolor.utils.AppUtils;

import java.util.Objects;

import kotlin.collections.ArraysKt;
import app.config.AppEnvironment;
import app.config.ScreenEventHandler;
import app.connection.request.EmptyRequestListener;
import app.connection.request.RequestController;
import app.connection.request.RequestControllerFactory;
import app.connection.request.RequestListener;
import app.connection.request.TripRequest;
import app.connection.details.ResultScreens;
import app.homescreen.ModuleItem;
import app.journey2.Connection;
import app.journey2.ConnectionList;
import app.format.ErrorMessages;
import util.LockHolder;
import home.RecordingConnectionCallback;
import home.RequestCallbackStore;

public class FavoriteConnectionFragment extends Fragment
{
    public final AppEnvironment host;

    /**
     * Key into loader.callbacks for replay, and the base that each new request is copied from; it
     * is not changed here.
     */
    public final TripRequest params;

    public final ModuleItem.ModuleMarker callback;

    /**
     * Shared record of request events keyed by TripRequest; the recording listener writes to it
     * and loadConnection reads it back.
     */
    public final RequestCallbackStore loader;

    public ViewGroup rootView = null;

    public ConnectionView connectionView = null;

    public FrameLayout noContentLayout = null;

    public View loadingView = null;

    public TextView errorText = null;

    /**
     * Chooses the branch in loadConnection: true replays the recorded event and false sends a new
     * request. loadConnection clears it at its end, so only the first load after construction can
     * replay.
     */
    public boolean needsLoad;

    public static final int DEFAULT_VALUE = 0;

    public FavoriteConnectionFragment(AppEnvironment host, TripRequest params, ModuleItem.ModuleMarker callback, RequestCallbackStore loader, boolean needsLoad) {
        this.host = host;
        this.params = params;
        this.callback = callback;
        this.loader = loader;
        this.needsLoad = needsLoad;
        // Briefly synchronizes on the shared lock
        synchronized (LockHolder.getLock()) {}
    }

    /**
     * Checks instance at once on the calling thread, then posts the view change to the UI thread,
     * so callers on any thread can use it.
     */
    public static void postViewUpdate(FavoriteConnectionFragment instance, boolean showEmpty, CharSequence message) {
        Objects.requireNonNull(instance);
        AppUtils.runOnUiThread(new FavoriteViewUpdater(instance, showEmpty, message));
    }

    /**
     * Builds the page only on the first call; later calls return the same rootView and do not load
     * again, so the load runs once per fragment instance.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if (rootView == null) {
            ViewGroup viewGroup;
            rootView = viewGroup = (ViewGroup) inflater.inflate(R.layout.haf_fragment_favorite_connection_page, container, false);
            viewGroup.setOnClickListener(new FavoriteClickListener());

            ConnectionOverviewHeaderView overviewHeaderView = rootView.findViewById(de.talnolor.common.R.id.favorite_connection_header);
            if (overviewHeaderView != null) {
                overviewHeaderView.favoriteEnabled = false;
                overviewHeaderView.setData(params);
            }
            this.connectionView = rootView.findViewById(de.talnolor.common.R.id.favorite_connection_content);
            this.noContentLayout = rootView.findViewById(de.talnolor.common.R.id.favorite_connection_layout_no_content);
            FrameLayout noContentLayout = this.noContentLayout;
            // No-content and loading views start visible, so the placeholder shows until
            // FavoriteViewUpdater hides loading and picks a state.
            if (noContentLayout != null)
            {
                noContentLayout.setVisibility(View.VISIBLE);
            }
            this.loadingView = rootView.findViewById(de.talnolor.common.R.id.favorite_connection_content_loading);
            View loading = this.loadingView;
            if (loading != null)
            {
                loading.setVisibility(View.VISIBLE);
            }

            this.errorText = rootView.findViewById(de.talnolor.common.R.id.favorite_connection_content_text_error);

            // Runs last because the replay branch can call the load callback before returning, and
            // the updates it posts read the views found above.
            loadConnection();
        }
        return rootView;
    }

    public void loadConnection() {
        FavoriteLoadCallback loadCallback = new FavoriteLoadCallback();
        // requireContext throws IllegalStateException when the fragment is not attached, before
        // either branch runs.
        Context context = requireContext();
        Objects.requireNonNull(loader);
        if (this.needsLoad) {
            // Replay the call recorded for these params
            RequestCallbackStore.EventRecord recorded = loader.callbacks.get(this.params);
            // The record is looked up twice under the same key: type comes from the first lookup
            // and args from the second. Any null on the way means nothing is delivered, and the
            // page keeps its loading state.
            if (recorded != null) {
                RequestCallbackStore.EventType type = recorded.type;
                if (type != null) {
                    RequestCallbackStore.EventRecord current = loader.callbacks.get(this.params);
                    if (current != null) {
                        Object[] arguments = current.args;
                        if (arguments != null) {
                            // Dispatch is by the ordinal of EventType, so reordering that enum
                            // changes which branch runs.
                            switch (type.ordinal()) {
                                // Error event: the first argument is used only if it is a
                                // RequestError; a missing or other-typed argument is replaced by
                                // new RequestError("").
                                case 0: {
                                    Object first = ArraysKt.firstOrNull(arguments);
                                    RequestError error = (RequestError) (first instanceof RequestError ? first : null);
                                    loadCallback.onResult(error == null ? new RequestError("") : error);
                                    break;
                                }
                                // Cancel event: no arguments are read, and the callback shows the
                                // cancelled text.
                                case 1:
                                    loadCallback.onStart2();
                                    break;
                                // Result event: argument 0 is taken as the action and argument 1
                                // as the connection list, each becoming null when absent or of
                                // another type. A null list shows nothing.
                                case 2: {
                                    Object first = ArraysKt.getOrNull(arguments, 0);
                                    RequestListener.RequestAction action = (RequestListener.RequestAction) (first instanceof RequestListener.RequestAction ? first : null);
                                    Object second = ArraysKt.getOrNull(arguments, 1);
                                    loadCallback.onActionStarted(action, (ConnectionList) (second instanceof ConnectionList ? second : null));
                                    break;
                                }
                                case 3: {
                                    Object first = ArraysKt.getOrNull(arguments, 0);
                                    Connection connection = (Connection) (first instanceof Connection ? first : null);
                                    Object second = ArraysKt.getOrNull(arguments, 1);
                                    ConnectionList journey = (ConnectionList) (second instanceof ConnectionList ? second : null);
                                    break;
                                }
                                default:
                                    break;
                            }
                        }
                    }
                }
            }
        } else {
            // The counts and flags set below go to this new request, not to params. No earlier
            // and one later connection asks only for the first connection.
            TripRequest request = new TripRequest(this.params);
            request.endIndex = 0;
            request.startIndex = 1;
            request.passlistFlag = request.polylineFlag = Boolean.FALSE;
            // When the factory returns null, no listener is added and nothing starts, so the
            // loading view stays.
            RequestController task = RequestControllerFactory.create(context, request);
            if (task != null) {
                // The listener gets loader and params, the same key that the replay branch looks
                // up in loader.callbacks.
                task.addListener(new RecordingConnectionCallback(loader, this.params, loadCallback));
            }
            if (task != null) {
                task.onStart();
            }
        }
        this.needsLoad = false;
    }

    /**
     * Set on the page root. It refreshes the callback when there is one, then opens a result
     * screen that starts a search for params.
     */
    public class FavoriteClickListener implements View.OnClickListener
    {
        public FavoriteClickListener()
        {
        }

        @Override
        public void onClick(View view)
        {
            // callback is cast to ScreenEventHandler, so a non-null callback of any other type
            // throws ClassCastException.
            if (FavoriteConnectionFragment.this.callback != null) {
                ((ScreenEventHandler) FavoriteConnectionFragment.this.callback).refresh();
            }

            // The holder created with null carries both the searchable that receives params and
            // the screen that is shown.
            ResultScreens.Holder detailsBuilder = ResultScreens.create(null);
            detailsBuilder.searchable.startSearch(params);
            host.getScreenNavigator().showViewAt(detailsBuilder.screen, 7);
        }
    }

    /**
     * Overrides the three events used by the replay switch; other events keep
     * EmptyRequestListener's behaviour.
     */
    public class FavoriteLoadCallback extends EmptyRequestListener
    {
        // The owning fragment, read by FavoriteJourneyShower
        final FavoriteConnectionFragment fragment = FavoriteConnectionFragment.this;

        public FavoriteLoadCallback()
        {
        }

        @Override
        public void onResult(RequestError result)
        {
            // false selects the message state, so the error text from ErrorMessages is shown with
            // the no-content layout.
            postViewUpdate(FavoriteConnectionFragment.this, false, ErrorMessages.describeLocation(host.getContext(), result));
        }

        @Override
        public void onStart2()
        {
            String text = host.getContext().getString(de.talnolor.common.R.string.haf_search_cancelled);
            postViewUpdate(FavoriteConnectionFragment.this, false, text);
        }

        @Override
        public void onActionStarted(RequestListener.RequestAction action, ConnectionList journey)
        {
            // A null or empty list leaves the views unchanged, so the loading state stays. Only a
            // non-empty list is shown, which lets FavoriteJourneyShower read index 0.
            if (journey != null && journey.getSize() >= 1)
            {
                AppUtils.runOnUiThread(new FavoriteJourneyShower(this, journey));
            }
        }
    }
}
