package de.talnolor.app.screennavigation;

import de.talnolor.app.ViewNavigator;

import dg.k_2;

/**
 * Each call to b() builds a new ShowView state for the wrapped operation's fragment.
 */
public final class ScreenOperationFactory extends k_2 implements cg.a_2
{
    public final ScreenNavigation.ScreenOperation operation;
    @Override public Object b() { return new ViewNavigator.ViewState.ShowView(operation.fragment); }

    public ScreenOperationFactory(ScreenNavigation.ScreenOperation operation) {
        super(0);
        this.operation = operation;
    }
}
