package app.request;

import android.app.Activity;

import androidx.lifecycle.LifecycleOwner;

import app.navigation.ScreenPage;
import de.talnolor.app.ViewNavigator;
import de.talnolor.data.Location;
import de.talnolor.data.request.ValidationResult;

import permission.PermissionHost;

/**
 * Checks a request's input step by step before it is searched: checkInput, checkCompleteness,
 * checkEquivalentInput, then submitSearch. Each step hands on to the next only when its check
 * passes; otherwise the callback is notified with the validation result and the chain stops.
 * Subclasses add their own checks and call the base step when theirs pass.
 * <p>
 * Runs on the thread that calls run, so the callbacks arrive on that thread too.
 */
public class SearchRequest implements Runnable {

    /**
     * Receives the outcome of the checks.
     */
    public interface Callback {

        /**
         * The input did not pass a check (or the check was cancelled); location is the location
         * the result is about, or null.
         */
        void notify(RequestParams params, ValidationResult result, Location location);

        /**
         * The input passed every check and the search can be shown.
         */
        void onSearchSuccess(RequestParams params);
    }

    public final Activity context;
    public final LifecycleOwner lifecycleOwner;
    public final ViewNavigator navigator;
    public final PermissionHost permissionHost;
    public final RequestParams params;
    public final Callback notifier;
    /**
     * The page the request was started from; may be null.
     */
    public final ScreenPage page;

    public SearchRequest(Activity context, LifecycleOwner lifecycleOwner, ViewNavigator navigator, PermissionHost permissionHost, RequestParams params, Callback notifier, ScreenPage page) {
        this.context = context;
        this.lifecycleOwner = lifecycleOwner;
        this.navigator = navigator;
        this.permissionHost = permissionHost;
        this.params = params;
        this.notifier = notifier;
        this.page = page;
    }

    @Override
    public void run() {
        checkInput();
    }

    /**
     * First step; the base goes on to checkCompleteness.
     */
    public void checkInput() {
        checkCompleteness();
    }

    /**
     * The base has no fields to require: the plain request (the train search, whose stop is
     * optional) goes on to checkEquivalentInput; subclasses check the start they need
     * (ValidatingSearchRequest, StationTableInputCheck).
     */
    public void checkCompleteness() {
        checkEquivalentInput();
    }

    /**
     * The base has nothing to compare and goes on to submitSearch.
     */
    public void checkEquivalentInput() {
        submitSearch();
    }

    /**
     * Last step: the input is fine.
     */
    public void submitSearch() {
        notifier.onSearchSuccess(params);
    }
}
