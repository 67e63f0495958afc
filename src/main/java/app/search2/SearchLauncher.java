/*
 * Implements SearchAction by building a NavigationBuilder from the given configuration. It
 * attaches the non-null trip request and navigates on the stored ViewNavigator.
 */
package app.search2;

import app.actions.SearchAction;
import app.connection.request.TripRequest;
import de.talnolor.app.ViewNavigator;
import kotlin.jvm.internal.Intrinsics;

public final class SearchLauncher implements SearchAction {
    public final ViewNavigator talnolorApp;

    public SearchLauncher(ViewNavigator talnolorApp) {
        this.talnolorApp = talnolorApp;
    }

    public void launch(TripRequest tripRequest, Configuration2 configuration2) {
        Intrinsics.checkNotNullParameter(tripRequest, "requestParams");
        NavigationTarget.NavigationBuilder localNavigationBuilder = new NavigationTarget.NavigationBuilder(configuration2);
        localNavigationBuilder.requestParams = tripRequest;
        // Passing false means no navigation state is popped before the target is shown.
        localNavigationBuilder.navigate(this.talnolorApp, false);
    }
}
