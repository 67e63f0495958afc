package de.talnolor.app.menu.navigationactions;

import cg.a_2;

import de.talnolor.app.ViewNavigator;

import dg.k_2;

import events.EventMapScreen;

public final class EventsNavigationProvider extends k_2 implements a_2 {
    public final EventsNavigationConfig events;

    @Override
    public Object b() {
        // The fragment is created from the config's context at call time, not when the provider is
        // constructed.
        return new ViewNavigator.ViewState.ShowView(EventMapScreen.Factory.create(this.events.context));
    }

    public EventsNavigationProvider(EventsNavigationConfig eventsNavigationConfig) {
        super(0);
        this.events = eventsNavigationConfig;
    }
}
