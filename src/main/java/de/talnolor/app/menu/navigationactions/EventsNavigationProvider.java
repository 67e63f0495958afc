/*
 * Each invoke returns a ShowView around an event map screen that EventScreenFactory creates from
 * the activity stored in the config passed to the constructor.
 */
package de.talnolor.app.menu.navigationactions;

import kotlin.jvm.functions.Function0;

import de.talnolor.app.ViewNavigator;

import kotlin.jvm.internal.Lambda;

import events.EventMapScreen;

public final class EventsNavigationProvider extends Lambda implements Function0 {
    public final EventsNavigationConfig events;

    @Override
    public Object invoke() {
        // The config's activity field is read when invoke runs, not when the provider is built.
        return new ViewNavigator.ViewState.ShowView(EventMapScreen.EventScreenFactory.create(this.events.activity));
    }

    public EventsNavigationProvider(EventsNavigationConfig eventsNavigationConfig) {
        super(0);
        this.events = eventsNavigationConfig;
    }
}
