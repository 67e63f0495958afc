/*
 * Supplies a ShowView state wrapping the fragment held by its parent StackNavigationBlock, which
 * is read each time invoke runs.
 */
package app.navigation.actions;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

import de.talnolor.app.ViewNavigator;

public final class StackPageProvider extends Lambda implements Function0 {
    public final StackNavigationBlock parent;

    public StackPageProvider(StackNavigationBlock stackNavigationBlock) {
        super(0);
        this.parent = stackNavigationBlock;
    }

    @Override
    public Object invoke() {
        return new ViewNavigator.ViewState.ShowView(this.parent.context);
    }
}
