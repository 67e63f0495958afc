/*
 * A no-op AboCallback: the constructor keeps nothing, and showError, onStarted and onFinished have
 * empty bodies.
 */
package app.navigation2;

import app.push3.AboCallback;

public class SilentTextListener implements AboCallback {

    public SilentTextListener(SubscriptionHelper subscriptionHelper) {
    }

    @Override
    public void showError(CharSequence info) {

    }

    @Override
    public void onStarted() {

    }

    @Override
    public void onFinished() {

    }
}
