/*
 * Puts the active-connection home module into its loading state when run. It shows the no-content
 * container and the loading indicator, and hides the error text and the connection view. Each view
 * is null-checked first, so layouts that lack some of these views still work.
 */
package app.home.screen;

import android.view.View;

import de.talnolor.home.view.HomeModuleActiveConnectionView;

public class ActiveConnectionLoading implements Runnable {

    public final HomeModuleActiveConnectionView view;

    public ActiveConnectionLoading(HomeModuleActiveConnectionView v) {
        view = v;
    }

    @Override
    public void run() {
        if (view.noContentLayout != null) {
            view.noContentLayout.setVisibility(View.VISIBLE);
        }

        if (view.loadingIndicator != null) {
            view.loadingIndicator.setVisibility(View.VISIBLE);
        }

        if (view.errorText != null) {
            view.errorText.setVisibility(View.GONE);
        }

        if (view.connectionView != null) {
            view.connectionView.setVisibility(View.GONE);
        }
    }
}
