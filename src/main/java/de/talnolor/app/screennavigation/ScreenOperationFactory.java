package de.talnolor.app.screennavigation;

import de.talnolor.app.ViewNavigator;

import kotlin.jvm.internal.Lambda;

/**
 * Each call to invoke() builds a new ShowView state for the wrapped operation's fragment.
 */
public final class ScreenOperationFactory extends Lambda implements kotlin.jvm.functions.Function0
{
    public final ScreenNavigation.ScreenOperation operation;
    @Override public Object invoke() { return new ViewNavigator.ViewState.ShowView(operation.fragment); }

    public ScreenOperationFactory(ScreenNavigation.ScreenOperation operation) {
        super(0);
        this.operation = operation;
    }
}
