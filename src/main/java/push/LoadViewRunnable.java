/*
 * UI-thread step run for LoadingCallback. Kind 0 shows the owning PushSubscribeFragment's progress
 * dialog with the loading layout. Any other kind closes the dialog, shows a success snackbar if
 * the fragment is still attached, clears the navigation stack and sends an empty result under the
 * subscription trigger.
 */
package push;

import android.os.Bundle;
import android.view.View;

import androidx.activity.ComponentActivity;

import de.talnolor.android.R;
import de.talnolor.app.ViewNavigator;
import de.talnolor.app.dataflow.FragmentResultManager;
import de.talnolor.app.screennavigation.ScreenNavigation;

public final class LoadViewRunnable implements Runnable {
    public final int kind;
    public final LoadingCallback owner;

    public LoadViewRunnable(LoadingCallback owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0 -> {
                owner.owner.progressDialog.show();
                // The custom layout replaces the dialog's default progress content.
                owner.owner.progressDialog.setContentView(R.layout.haf_load_view);
            }

            default -> {
                owner.owner.progressDialog.dismiss();
                // requireActivity throws when the fragment is detached, so only the snackbar is
                // skipped then; clearing views and dispatching the result still happen.
                if (owner.owner.isAdded()) {
                    ComponentActivity activity = owner.owner.requireActivity();
                    final View view = activity.findViewById(R.id.content_frame);
                    AboConverters.showSuccessSnackbar(view, owner.owner.viewModel.isNewAbo);
                }
                ViewNavigator navigator = owner.owner.getViewNavigator();
                ((ScreenNavigation) navigator).clearViews();
                if (owner.owner.subscriptionTrigger != null) {
                    // With a null trigger nobody is notified.
                    FragmentResultManager.instance.dispatchResult(owner.owner.subscriptionTrigger, new Bundle());
                }
            }
        }
    }
}
