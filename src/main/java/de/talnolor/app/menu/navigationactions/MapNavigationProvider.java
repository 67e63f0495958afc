package de.talnolor.app.menu.navigationactions;

import cg.a_2;

import de.talnolor.app.ViewNavigator;

import dg.k_2;

public final class MapNavigationProvider extends k_2 implements a_2 {
    public final MapNavigationConfig mapAction;
    public final boolean fallback;

    @Override
    public Object b() {
        // When fallback is set, the view is hidden. Otherwise the same configured talnolorView is
        // shown on every call.
        return (!this.fallback) ? new ViewNavigator.ViewState.ShowView(this.mapAction.talnolorView) : ViewNavigator.ViewState.HideView.instance;
    }

    public MapNavigationProvider(MapNavigationConfig mapNavigationConfig, boolean z) {
        super(0);
        this.mapAction = mapNavigationConfig;
        this.fallback = z;
    }
}
