/*
 * Routes clicks on the rows of the push subscription settings screen, chosen by index. Index 0
 * subscribes, 2 refreshes the existing subscription, and 3 and 4 open choice dialogs for lead time
 * and initial delay. Index 1, 5 and any other index open a region channel screen, a details screen
 * or a monitor flags screen. Those screens get the fragment's scopeName under the argument key
 * "ScopedViewModels.scopeName".
 */
package push;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;

import androidx.appcompat.app.AlertDialog;

import de.talnolor.app.screennavigation.ScreenNavigation;
import de.talnolor.common.R;

import app.dataloader.HttpConnection;
import app.dataloader.PushSubscriptions;
import app.format.TrackingHelper;
import app.push3.PushSyncManager;
import app.widget.CancelListener;

public final class SettingsClickListener implements View.OnClickListener {
    public final int index;
    public final PushSubscribeFragment fragment;

    public SettingsClickListener(PushSubscribeFragment fragment, int index) {
        this.index = index;
        switch (index) {
        default:
            this.fragment = fragment;
        }
    }

    @Override
    public final void onClick(View v) {
        switch (index) {
        case 0:
            // Subscribing is handed to runOnLooperAsync as DeferredTaskRunnable with index 1,
            // which cancels any earlier request, builds the subscription and tracks it.
            PushSubscriptions.runOnLooperAsync(fragment.requireContext(), new DeferredTaskRunnable(fragment, 1));
            break;
        case 1: {
            RegionPushChannelsFragment screen = new RegionPushChannelsFragment();
            Bundle bundle = new Bundle();
            bundle.putString("ScopedViewModels.scopeName", fragment.scopeName);
            screen.setArguments(bundle);
            ((ScreenNavigation) fragment.getViewNavigator()).showViewAt(screen, 7);
            break;
        }
        case 2:
            // Tracked with event kind 4, beside kinds 1 and 2 used for new and changed
            // subscriptions in DeferredTaskRunnable.
            TrackingHelper.trackSubscriptionEvent(4, fragment.viewModel.aboData.getValue());

            Context ctx = fragment.getContext();
            final HttpConnection conn = new HttpConnection(ctx);
            ProgressDialog progress = new ProgressDialog(fragment.getContext());
            // Cancelling the progress dialog goes to CancelListener with this connection, the same
            // one the refresh below uses.
            progress.setOnCancelListener(new CancelListener(conn, 1));

            PushSyncManager sync = new PushSyncManager(fragment.requireContext(), conn);
            // Refreshes by the id of the subscription built from the current view model state;
            // ProgressCallback gets both the fragment and this progress dialog.
            sync.refreshAbo(fragment.viewModel.buildAbo().getId(), new ProgressCallback(fragment, progress));
            break;
        case 3: {
            AlertDialog.Builder builder = new AlertDialog.Builder(fragment.requireContext());
            String title2 = fragment.getResources().getString(R.string.haf_push_lead_time);
            builder.setTitle(title2);
            ArrayAdapter<String> adapter = new ArrayAdapter<>(fragment.requireContext(), android.R.layout.simple_list_item_1);
            // Rows are the lead-time texts in array order, so PresetChoiceListener can map a
            // tapped row straight to the same position in leadTimeMinutes.
            adapter.addAll(fragment.leadTimeTexts);
            DialogInterface.OnClickListener listener = new PresetChoiceListener(fragment, 0);
            builder.setAdapter(adapter, listener);
            builder.show();
            break;
        }
        case 4: {
            AlertDialog.Builder builder = new AlertDialog.Builder(fragment.requireContext());
            String title2 = fragment.getResources().getString(R.string.haf_push_delay_time);
            builder.setTitle(title2);
            ArrayAdapter<String> adapter = new ArrayAdapter<>(fragment.requireContext(), android.R.layout.simple_list_item_1);
            adapter.addAll(fragment.delayTexts);
            // Index 1 makes PresetChoiceListener write delayMinutes[which] to notifyInitialDelay.
            DialogInterface.OnClickListener listener = new PresetChoiceListener(fragment, 1);
            builder.setAdapter(adapter, listener);
            builder.show();
            break;
        }
        case 5: {
            String scope = fragment.scopeName;
            ScopedDetailsFragment screen = new ScopedDetailsFragment();
            Bundle bundle = new Bundle();
            bundle.putString("ScopedViewModels.scopeName", scope);
            screen.setArguments(bundle);
            ((ScreenNavigation) fragment.getViewNavigator()).showViewAt(screen, 7);
            break;
        }
        default: {
            String scope = fragment.scopeName;
            MonitorFlagsFragment screen = new MonitorFlagsFragment();
            Bundle bundle = new Bundle();
            bundle.putString("ScopedViewModels.scopeName", scope);
            screen.setArguments(bundle);
            ((ScreenNavigation) fragment.getViewNavigator()).showViewAt(screen, 7);
            break;
        }
        }
    }
}
