/*
 * Records which view state is chosen for each container mode, accepting a choice only for modes
 * listed in the available collection. Callers pass a provider for the state, and the boolean
 * result tells them whether the choice was stored.
 */
package app.navigation;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import de.talnolor.app.ViewNavigator.ViewMode;
import de.talnolor.app.ViewNavigator.ViewState;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public final class ContainerSelection {
    public final String name;
    public final Collection<ViewMode> availableContainers;
    public final Map<ViewMode, ViewState> selections;

    public ContainerSelection(final String name, final Collection<? extends ViewMode> availableContainers) {
        Intrinsics.checkNotNullParameter(availableContainers, "availableContainers");
        this.name = name;
        this.availableContainers = (Collection<ViewMode>) availableContainers;
        this.selections = new LinkedHashMap<>();
    }

    public final boolean selectDetails(final Function0<? extends ViewState> provider) {
        boolean contains;
        // The provider is invoked only inside this branch, so an unavailable mode never builds a
        // state. A second call for the same mode replaces the earlier entry in the
        // insertion-ordered map.
        if (contains = this.availableContainers.contains(ViewMode.DETAILS)) {
            final Function0<? extends ViewState> function0 = provider;
            this.selections.put(ViewMode.DETAILS, function0.invoke());
        }
        return contains;
    }

    public final boolean selectMain(final Function0<? extends ViewState> provider) {
        boolean contains;
        if (contains = this.availableContainers.contains(ViewMode.MAIN)) {
            final Function0<? extends ViewState> function0 = provider;
            this.selections.put(ViewMode.MAIN, function0.invoke());
        }
        return contains;
    }
}
