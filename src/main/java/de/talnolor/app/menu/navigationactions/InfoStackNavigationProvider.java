/*
 * Each invoke wraps an imprint fragment in a ShowView; the fragment is built by
 * ImprintFragmentFactory from the activity held in the config given at construction.
 */
package de.talnolor.app.menu.navigationactions;

import kotlin.jvm.functions.Function0;

import de.talnolor.app.ViewNavigator;

import kotlin.jvm.internal.Lambda;

import app.format.ImprintFragmentFactory;

public final class InfoStackNavigationProvider extends Lambda implements Function0 {
    public final InfoStackNavigationConfig infoStack;

    @Override
    public Object invoke() {
        // A new fragment is created per call, so repeated invokes never share one imprint
        // fragment.
        return new ViewNavigator.ViewState.ShowView(ImprintFragmentFactory.createImprintFragment(this.infoStack.activity));
    }

    public InfoStackNavigationProvider(InfoStackNavigationConfig infoStackNavigationConfig) {
        super(0);
        this.infoStack = infoStackNavigationConfig;
    }
}
