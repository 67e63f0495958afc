package de.talnolor.app.menu.navigationactions;

import cg.a_2;

import de.talnolor.app.ViewNavigator;

import dg.k_2;

public final class EmptyNavigationProvider extends k_2 implements a_2 {
    public static final EmptyNavigationProvider INSTANCE = new EmptyNavigationProvider();

    @Override
    public Object b() {
        // This always hides the view, returning the shared HideView instance instead of a new
        // state.
        return ViewNavigator.ViewState.HideView.instance;
    }

    public EmptyNavigationProvider() {
        super(0);
    }
}
