package app.search2;

import android.os.Handler;
import android.os.Looper;

import androidx.activity.ComponentActivity;

import app.binding.ToolbarDialogFragment;
import app.connection.request.TripRequest;
import app.connection.request.ValidatingSearchRequest;
import app.format.ErrorMessages;
import app.request.RequestParams;
import app.request.SearchRequest;
import de.talnolor.app.ViewNavigator;
import de.talnolor.data.Location;
import de.talnolor.data.request.ValidationResult;

import permission.PermissionHost;

/**
 * Base of the screens that start connection searches: checks a request's input before the search
 * and reports the outcome on the main thread.
 */
public abstract class RequestActions {

    /**
     * Receives the outcome of the input check, on the main thread.
     */
    public interface SearchCallback {

        /**
         * The input passed the check; the search can be shown.
         */
        void onRequestReady(TripRequest request, boolean showSearch);

        /**
         * The input did not pass the check; message says why, or is null when there is nothing to
         * show.
         */
        void onRequestError(TripRequest request, String message);
    }

    public final ComponentActivity context;
    public final ViewNavigator viewNavigation;
    public final PermissionHost permissionHost;
    /**
     * Posts the outcome of a check to the main thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    public RequestActions(ComponentActivity context, ViewNavigator viewNavigation, PermissionHost permissionHost) {
        this.context = context;
        this.viewNavigation = viewNavigation;
        this.permissionHost = permissionHost;
    }

    /**
     * Called with true when a check starts and with false when its outcome is delivered.
     */
    public abstract void setSearchRunning(boolean running);

    /**
     * Checks the request's input on a new thread (the check may load a journey from the server)
     * and hands the outcome to callback; showSearch is passed on to onRequestReady.
     */
    public void performSearch(ToolbarDialogFragment screen, TripRequest request, final boolean showSearch, final SearchCallback callback) {
        setSearchRunning(true);
        ValidatingSearchRequest check = new ValidatingSearchRequest(context, screen, viewNavigation, permissionHost, request,
                new SearchRequest.Callback() {
                    @Override
                    public void notify(final RequestParams params, ValidationResult result, Location location) {
                        final String message = ErrorMessages.getValidationMessage(context, result, location);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                setSearchRunning(false);
                                callback.onRequestError((TripRequest) params, message);
                            }
                        });
                    }

                    @Override
                    public void onSearchSuccess(final RequestParams params) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                setSearchRunning(false);
                                callback.onRequestReady((TripRequest) params, showSearch);
                            }
                        });
                    }
                }, null);
        new Thread(check).start();
    }
}
