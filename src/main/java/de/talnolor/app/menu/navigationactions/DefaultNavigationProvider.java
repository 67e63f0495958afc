/*
 * Each invoke returns a ShowView state around a newly created EventOverviewFragment, so every call
 * gets its own fragment; INSTANCE has no fields and can be shared.
 */
package de.talnolor.app.menu.navigationactions;

import kotlin.jvm.functions.Function0;

import de.talnolor.app.ViewNavigator;

import kotlin.jvm.internal.Lambda;

import events.EventOverviewFragment;

public final class DefaultNavigationProvider extends Lambda implements Function0 {
    public static final DefaultNavigationProvider INSTANCE = new DefaultNavigationProvider();

    @Override
    public Object invoke() {
        return new ViewNavigator.ViewState.ShowView(new EventOverviewFragment());
    }

    public DefaultNavigationProvider() {
        // Arity 0 matches Function0, whose invoke takes no arguments.
        super(0);
    }
}
