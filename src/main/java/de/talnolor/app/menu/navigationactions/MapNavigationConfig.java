/*
 * Function that MapNavigationAction enqueues with a prepared MapScreen. When invoked, it fills the
 * details slot first and the main slot second, and both providers reach the screen through this
 * object.
 */
package de.talnolor.app.menu.navigationactions;

import app.navigation.ContainerSelection;

import kotlin.jvm.internal.Intrinsics;

import kotlin.jvm.functions.Function1;

import de.talnolor.map.screen.MapScreen;

import kotlin.jvm.internal.Lambda;

import kotlin.Unit;

public final class MapNavigationConfig extends Lambda implements Function1 {
    public final MapScreen screen;

    @Override
    public Object invoke(Object obj) {
        ContainerSelection $receiver = (ContainerSelection) obj;
        Intrinsics.checkNotNullParameter($receiver, "$receiver");
        // selectDetails must run first because its boolean result is passed to the main provider;
        // swapping the two calls would leave no value to pass.
        boolean hasMapAction = $receiver.selectDetails(new MapActionNavigationProvider(this));
        $receiver.selectMain(new MapNavigationProvider(this, hasMapAction));
        return Unit.INSTANCE;
    }

    public MapNavigationConfig(MapScreen mapScreen) {
        super(1);
        this.screen = mapScreen;
    }
}
