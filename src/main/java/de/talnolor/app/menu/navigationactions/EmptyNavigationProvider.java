/*
 * Every invoke returns the same shared HideView state object instead of building a new state, so
 * callers receive an identical value on each call.
 */
package de.talnolor.app.menu.navigationactions;

import kotlin.jvm.functions.Function0;

import de.talnolor.app.ViewNavigator;

import kotlin.jvm.internal.Lambda;

public final class EmptyNavigationProvider extends Lambda implements Function0 {
    public static final EmptyNavigationProvider INSTANCE = new EmptyNavigationProvider();

    @Override
    public Object invoke() {
        return ViewNavigator.ViewState.HideView.instance;
    }

    public EmptyNavigationProvider() {
        super(0);
    }
}
