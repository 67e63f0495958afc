/*
 * A single shared no-argument function that always returns the HideView state;
 * StackNavigationBlock uses it to empty the details slot.
 */
package app.navigation.actions;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

import de.talnolor.app.ViewNavigator;

public final class EmptyPageProvider extends Lambda implements Function0 {
    public static final EmptyPageProvider INSTANCE = new EmptyPageProvider();

    public EmptyPageProvider() {
        super(0);
    }

    @Override
    public Object invoke() {
        return ViewNavigator.ViewState.HideView.instance;
    }
}
