package de.talnolor.app.menu.navigationactions;

import cg.a_2;

import de.talnolor.app.ViewNavigator;

import dg.k_2;

import app.format.ImprintFragmentFactory;

public final class InfoStackNavigationProvider extends k_2 implements a_2 {
    public final InfoStackNavigationConfig infoStack;

    @Override
    public Object b() {
        // The imprint fragment is built anew on each call, from the context held in the info-stack
        // config.
        return new ViewNavigator.ViewState.ShowView(ImprintFragmentFactory.createImprintFragment(this.infoStack.context));
    }

    public InfoStackNavigationProvider(InfoStackNavigationConfig infoStackNavigationConfig) {
        super(0);
        this.infoStack = infoStackNavigationConfig;
    }
}
