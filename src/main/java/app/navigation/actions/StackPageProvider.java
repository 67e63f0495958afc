package app.navigation.actions;

import app.functions.Function0;

import app.lambdas.LambdaBase;

import de.talnolor.app.screen.ViewTarget;

/**
 * Supplies the main page for a stack navigation action: a view target showing the parent block's
 * fragment.
 */
public final class StackPageProvider extends LambdaBase implements Function0 {
    public final StackNavigationBlock parent;

    public StackPageProvider(StackNavigationBlock stackNavigationBlock) {
        super(0);
        this.parent = stackNavigationBlock;
    }

    @Override
    public Object invoke() {
        return new ViewTarget.ShowView(this.parent.context);
    }
}
