package de.talnolor.app.menu.navigationactions;

import cg.a_2;

import de.talnolor.app.ViewNavigator;

import dg.k_2;

public final class MapActionNavigationProvider extends k_2 implements a_2 {
    public final MapNavigationConfig mapAction;

    @Override
    public Object b() {
        // This always shows the map view, unlike MapNavigationProvider, which hides it when
        // fallback is set.
        return new ViewNavigator.ViewState.ShowView(this.mapAction.talnolorView);
    }

    public MapActionNavigationProvider(MapNavigationConfig mapNavigationConfig) {
        super(0);
        this.mapAction = mapNavigationConfig;
    }
}
