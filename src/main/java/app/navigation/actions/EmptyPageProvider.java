package app.navigation.actions;

import app.functions.Function0;

import app.lambdas.LambdaBase;

import de.talnolor.app.screen.ViewTarget;

public final class EmptyPageProvider extends LambdaBase implements Function0 {
    /**
     * Holds no state, so one shared instance serves every caller.
     */
    public static final EmptyPageProvider INSTANCE = new EmptyPageProvider();

    public EmptyPageProvider() {
        super(0);
    }

    @Override
    public Object invoke() {
        // Fills the details container with nothing by hiding it.
        return ViewTarget.HideView.instance;
    }
}
