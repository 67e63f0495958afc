package overview;

import app.map4.NetworkMapFragment;

import de.talnolor.app.ViewNavigator;

import kotlin.jvm.functions.Function0;

/**
 * Supplies the view state that shows a network map in the container it is handed to.
 */
public final class PlanAction implements Function0<ViewNavigator.ViewState> {
    public final NetworkMapFragment provider;
    /**
     * The container the map goes to; 2 is the main container.
     */
    public final int mode;

    public PlanAction(NetworkMapFragment provider, int mode) {
        this.provider = provider;
        this.mode = mode;
    }

    @Override
    public final ViewNavigator.ViewState invoke() {
        return new ViewNavigator.ViewState.ShowView(provider);
    }
}
