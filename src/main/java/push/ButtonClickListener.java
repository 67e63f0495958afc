/*
 * Handles clicks on PushIntervalScreen by switching on the kind fixed at construction. Kinds 0 and
 * 3 open a scoped fragment, kinds 1 and 2 open time pickers for the interval bounds, and kind 4
 * hands a DialogTaskRunnable to a looper. Any other kind refreshes the loaded subscription over a
 * new connection. Each branch reads its state from the screen's fields at click time, and the
 * branches that call requireContext need the screen to be attached.
 */
package push;

import android.os.Bundle;
import android.view.View;

import app.dataloader.HttpClient2;
import app.dataloader.HttpConnection;
import app.dataloader.PushSubscriptions;
import app.format.TrackingHelper;
import app.push3.PushSyncManager;
import app.ui.picker.TimePickerController;
import de.talnolor.app.screennavigation.ScreenNavigation;
import de.talnolor.data.JourneyMonitor;

/**
 * Click handling of the interval screen's buttons, selected by kind.
 */
public final class ButtonClickListener
implements View.OnClickListener {
    public final int kind;
    public final PushIntervalScreen screen;

    public ButtonClickListener(PushIntervalScreen screen, int kind) {
        this.kind = kind;

        this.screen = screen;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0: {
                PushIntervalScreen self = this.screen;
                String scopeName = self.scopeName;
                ScopedDetailsFragment settingsFragment = new ScopedDetailsFragment();
                Bundle args = new Bundle();
                // The new fragment receives the screen's scopeName under the same key that
                // ItemTask and ScreenTask use for their screens.
                args.putString("ScopedViewModels.scopeName", scopeName);
                settingsFragment.setArguments(args);
                ((ScreenNavigation) self.getViewNavigator()).showViewAt(settingsFragment, 7);
                return;
            }
            case 1: {
                PushIntervalScreen self = this.screen;
                // The begin picker starts at the current intervalBegin, and its result goes to
                // IntervalBoundsListener kind 1. Kind 2 mirrors this for intervalEnd with kind
                // 0.
                TimePickerController timePickerController = new TimePickerController(
                        self.requireContext(),
                        new IntervalBoundsListener(self, 1),
                        self.intervalViewModel.intervalBegin.getValue(),
                        false
                );
                timePickerController.show();
                return;
            }
            case 2: {
                PushIntervalScreen self = this.screen;
                TimePickerController timePickerController = new TimePickerController(
                        self.requireContext(),
                        new IntervalBoundsListener(self, 0),
                        self.intervalViewModel.intervalEnd.getValue(),
                        false
                );
                timePickerController.show();
                return;
            }
            case 3: {
                PushIntervalScreen self = this.screen;
                String scopeName = self.scopeName;
                MonitorFlagsFragment flagsFragment = new MonitorFlagsFragment();
                Bundle args = new Bundle();
                args.putString("ScopedViewModels.scopeName", scopeName);
                flagsFragment.setArguments(args);
                ((ScreenNavigation) self.getViewNavigator()).showViewAt(flagsFragment, 7);
                return;
            }
            case 4: {
                PushIntervalScreen self = this.screen;
                // The DialogTaskRunnable of kind 1 is handed to PushSubscriptions.runOnLooperAsync
                // instead of running inside onClick.
                PushSubscriptions.runOnLooperAsync(self.requireContext(), new DialogTaskRunnable(
                        self,
                        1
                ));
                return;
            }
            default: {
                PushIntervalScreen screen = this.screen;
                // viewModelFactory holds the screen's current HttpClient2, so a request from an
                // earlier click is cancelled before a new connection replaces it.
                HttpClient2 client = screen.viewModelFactory;

                if (client != null) {
                    client.cancel();
                }

                // The new connection is stored back on the screen so that the next click can
                // cancel it.
                screen.viewModelFactory = new HttpConnection(screen.getContext());

                PushSyncManager syncer = new PushSyncManager(screen.requireContext(), screen.viewModelFactory);
                // With no subscription in aboData, this branch only swaps the connection and sends
                // nothing.
                JourneyMonitor abo = screen.intervalViewModel.aboData.getValue();

                if (abo != null) {
                    syncer.refreshAbo(abo.getId(), new PushRequestCallback(screen));
                    // The tracking event is sent only when a refresh was actually started.
                    TrackingHelper.trackSubscriptionEvent(4, abo);
                    return;
                }
                return;
            }
        }
    }
}
