package de.talnolor.app.menu.navigationactions;

import cg.a_2;

import de.talnolor.app.ViewNavigator;

import dg.k_2;

import events.EventOverviewFragment;

public final class DefaultNavigationProvider extends k_2 implements a_2 {
    public static final DefaultNavigationProvider INSTANCE = new DefaultNavigationProvider();

    @Override
    public Object b() {
        // Each call wraps a newly created EventOverviewFragment in ShowView.
        return new ViewNavigator.ViewState.ShowView(new EventOverviewFragment());
    }

    public DefaultNavigationProvider() {
        super(0);
    }
}
