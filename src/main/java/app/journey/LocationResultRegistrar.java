package app.journey;

import androidx.lifecycle.LifecycleOwner;
import app.actions.StopSelector;
import app.binding.ToolbarDialogFragment;
import app.journey3.HciUtils;
import app.suggest.LocationSearchOptions;
import de.talnolor.app.ViewNavigator;
import de.talnolor.app.dataflow.FragmentResultManager;

/**
 * {@code StopSelector} implementation that lets the user pick a {@code Location}
 * in a {@code LocationSearchFragment} and delivers the result through the
 * {@code FragmentResultManager}.
 */
public final class LocationResultRegistrar implements StopSelector {

    /**
     * Selects a stop through a search screen. Results travel back under requestKey.
     */
    public final LifecycleOwner owner;
    public final ViewNavigator navigator;
    public final String requestKey;

    /**
     * @param owner the {@code LifecycleOwner} the result listener is bound to
     * @param navigator a {@code ViewNavigator} used to show the search screen
     * @param requestKey the key under which the result is delivered
     */
    public LocationResultRegistrar(LifecycleOwner owner, ViewNavigator navigator, String requestKey) {
        this.owner = owner;
        this.navigator = navigator;
        this.requestKey = requestKey;
    }

    /**
     * Set up a listener to be called on selection of a {@link de.talnolor.data.Location}.
     *
     * @param listener the listener receiving the selected location
     */
    @Override
    public void setLocationListener(LocationListener2 listener) {
        // The listener is bound to owner's lifecycle and receives every result posted under
        // requestKey.
        FragmentResultManager.instance.registerListener(requestKey, owner, new LocationResultListener(listener));
    }

    /**
     * Shows a {@code LocationSearchFragment} letting the user choose a location.
     *
     * @param config the search options
     * @param title  the screen title, or {@code null} to keep the default one
     */
    @Override
    public void showDialog(LocationSearchOptions config, String title)  {
        LocationSearchFragment sheet = new LocationSearchFragment();
        // The request key goes into the search arguments, so the result is posted under the key
        // the listener is registered for.
        HciUtils.applyLocationSearchArgs(sheet, config, requestKey, null);
        // A null title keeps the default. Otherwise the title is written to the sheet and at most
        // two delegate levels, and only the innermost one gets setTitle.
        if (title != null) {
            sheet.title = title;
            ToolbarDialogFragment delegate = sheet.parentFragment;
            if (delegate != null) {
                delegate.title = title;
                ToolbarDialogFragment nestedDelegate = delegate.parentFragment;
                if (nestedDelegate != null) {
                    nestedDelegate.setTitle(title);
                }
            }
        }
        navigator.showViewWithState(sheet, null, 7);
    }
}
