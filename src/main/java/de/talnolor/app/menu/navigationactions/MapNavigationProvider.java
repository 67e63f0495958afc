package de.talnolor.app.menu.navigationactions;

import kotlin.jvm.functions.Function0;

import de.talnolor.app.ViewNavigator;

import kotlin.jvm.internal.Lambda;

public final class MapNavigationProvider extends Lambda implements Function0 {
    public final MapNavigationConfig mapAction;
    public final boolean fallback;

    @Override
    public Object invoke() {
        // When fallback is set, the view is hidden. Otherwise the same configured map screen is
        // shown on every call.
        return (!this.fallback) ? new ViewNavigator.ViewState.ShowView(this.mapAction.screen) : ViewNavigator.ViewState.HideView.instance;
    }

    public MapNavigationProvider(MapNavigationConfig mapNavigationConfig, boolean z) {
        super(0);
        this.mapAction = mapNavigationConfig;
        this.fallback = z;
    }
}
