/*
 * Function0 that, when invoked, wraps the given NetworkMapFragment in a ViewNavigator ShowView
 * state. The kind field is stored, and each of its values produces the same ShowView for the same
 * source.
 */
package app.locationinfo;

import de.talnolor.app.ViewNavigator;

import app.map4.NetworkMapFragment;

public final class ProviderFactory implements kotlin.jvm.functions.Function0 {
    public final int kind;
    public final NetworkMapFragment source;

    public ProviderFactory(NetworkMapFragment source, int kind) {
        this.kind = kind;
        if (kind != 1) {
            this.source = source;
            return;
        }
        this.source = source;
    }

    /**
     * A new ShowView object is created on every call.
     */
    @Override
    public final Object invoke() {
        int i = this.kind;
        NetworkMapFragment source = this.source;
        switch (i) {
            case 0:
                return new ViewNavigator.ViewState.ShowView(source);
            case 1:
                return new ViewNavigator.ViewState.ShowView(source);
            default:
                return new ViewNavigator.ViewState.ShowView(source);
        }
    }
}
