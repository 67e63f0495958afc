/*
 * Each invoke wraps the screen held by the given MapNavigationConfig in a ShowView; unlike the
 * fragment-creating providers, it hands back that same screen object on every call.
 */
package de.talnolor.app.menu.navigationactions;

import kotlin.jvm.functions.Function0;

import de.talnolor.app.ViewNavigator;

import kotlin.jvm.internal.Lambda;

public final class MapActionNavigationProvider extends Lambda implements Function0 {
    public final MapNavigationConfig mapAction;

    @Override
    public Object invoke() {
        return new ViewNavigator.ViewState.ShowView(this.mapAction.screen);
    }

    public MapActionNavigationProvider(MapNavigationConfig mapNavigationConfig) {
        super(0);
        this.mapAction = mapNavigationConfig;
    }
}
