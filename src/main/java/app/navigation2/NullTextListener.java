/*
 * An AboCallback that ignores the SubscriptionHelper it is given; its error, start and finish
 * callbacks all do nothing.
 */
package app.navigation2;

import app.push3.AboCallback;

public class NullTextListener implements AboCallback{



    public NullTextListener(SubscriptionHelper subscriptionHelper) {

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
