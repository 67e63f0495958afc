/*
 * Routes each LiveData value to one update of SubscriptionListFragment, chosen by the kind fixed
 * at construction. Boolean kinds either post a UiUpdateTask to the screen's handler (0 and 5) or
 * toggle one section's visibility (1 to 4, 13, and every unlisted kind via default, which toggles
 * the commuter section). List kinds 7 to 12 submit the new items to one section each. Kind 6
 * ignores the value and may start a snooze request on a new thread. ObserverHelper registers these
 * observers against the screen's view lifecycle.
 */
package push;

import android.content.Context;

import androidx.lifecycle.Observer;
import app.dataloader.HttpConnection;
import app.map4.UiUpdateTask;
import app.push3.AboSnoozeTask;
import app.util2.LocationParser;
import kotlin.jvm.internal.Intrinsics;
import notification.push.PushSubscriptionListViewModel;

import java.util.List;

/**
 * The controller observes the data returned by the view models and (up-)dates
 * the UI accordingly.
 */
public final class ScreenObserver
implements Observer {

    // id of the observer
    public final int kind;
    // instance of the screen
    public final SubscriptionListFragment screen;

    public ScreenObserver(SubscriptionListFragment screen, int kind) {
        this.kind = kind;

        this.screen = screen;
    }

    @Override
    public final void onChanged(Object newValue) {
        switch (this.kind) {
            case 0: {
                // The cast keeps both sides as Boolean objects, so the comparison is by reference
                // and a null value yields false instead of an exception.
                boolean value = (Boolean) newValue == Boolean.TRUE;

                // Kinds 0 and 5 do the same work: posting a UiUpdateTask with the flag to the
                // screen's handler.
                screen.handler.post(new UiUpdateTask(this.screen, value));
                return;
            }
            case 1: {
                boolean value = (Boolean) newValue == Boolean.TRUE;

                screen.setSectionVisible(value, screen.regionSection);
                return;
            }
            case 2: {
                boolean value = (Boolean) newValue == Boolean.TRUE;

                screen.setSectionVisible(value, screen.journeyPushSection);
                return;
            }
            case 3: {
                boolean value = (Boolean) newValue == Boolean.TRUE;

                screen.setSectionVisible(value, screen.reminderSection);
                return;
            }
            case 4: {
                boolean value = (Boolean) newValue == Boolean.TRUE;

                screen.setSectionVisible(value, screen.rssSection);
                return;
            }
            case 5: {
                boolean value = (Boolean) newValue == Boolean.TRUE;

                screen.handler.post(new UiUpdateTask(this.screen, value));
                return;
            }
            case 6: {
                // requireContext throws if the screen is detached when the value arrives.
                Context context = screen.requireContext();
                HttpConnection connection = new HttpConnection(context);
                PushSubscriptionListViewModel viewModel = screen.pushViewModel;
                // A new connection and dialog callback are built on every change, even when no
                // request follows.
                SubscriptionListFragment.DialogCallback callback = screen.new DialogCallback(connection);
                // A snooze request is sent only when LocationParser.safeEquals reports that the
                // subscription flag and the paused state differ.
                if (!Intrinsics.areEqual(
                        viewModel.hasSubscriptions.getValue(),
                        viewModel.aboSource.hasSubscriptions())) {
                    // Intrinsics.areEqual is null-aware, so a null hasSubscriptions value differs
                    // from either boolean and leads to a request.
                    AboSnoozeTask task = new AboSnoozeTask(viewModel.getApplication(), connection);
                    // withPauseLimit and the listener's flag are both the negation of
                    // aboSource.hasSubscriptions(): with subscriptions present, both are false.
                    boolean withPauseLimit = !viewModel.aboSource.hasSubscriptions();
                    PushSubscriptionListViewModel.ResetAlertListener listener = viewModel.new ResetAlertListener(
                            callback,
                            !viewModel.aboSource.hasSubscriptions());
                    task.withPauseLimit = withPauseLimit;
                    task.forceUpdate = false;
                    task.callback = listener;
                    task.checksum = "";
                    // The task is started on a new Thread rather than posted to the screen's
                    // handler.
                    new Thread(task).start();
                }
                return;
            }
            case 7: {
                {
                    // Kinds 7 to 12 cast the value to a raw List and pass it unchanged to
                    // submitItems for one section each.
                    List monitors = (List) newValue;
                    this.screen.submitItems(this.screen.singlePushSection, monitors);
                }
                return;
            }
            case 8: {
                {
                    List monitors = (List) newValue;
                    this.screen.submitItems(this.screen.commuterPushSection, monitors);
                }
                return;
            }
            case 9: {
                {
                    List monitors = (List) newValue;
                    this.screen.submitItems(this.screen.regionSection, monitors);
                }
                return;
            }
            case 10: {
                {
                    List monitors = (List) newValue;
                    this.screen.submitItems(this.screen.journeyPushSection, monitors);
                }
                return;
            }
            case 11: {
                {
                    List monitors = (List) newValue;
                    this.screen.submitItems(this.screen.rssSection, monitors);
                }
                return;
            }
            case 12: {
                {
                    List monitors = (List) newValue;
                    this.screen.submitItems(this.screen.reminderSection, monitors);
                }
                return;
            }
            case 13: {
                {
                    boolean value = (Boolean) newValue == Boolean.TRUE;

                    this.screen.setSectionVisible(value, this.screen.singlePushSection);
                }
                return;
            }
            // Default covers kind 14 and any other unlisted kind, each time toggling the commuter
            // section.
            default: {
                {
                    boolean value = (Boolean) newValue == Boolean.TRUE;

                    this.screen.setSectionVisible(value, this.screen.commuterPushSection);
                }
                return;
            }
        }
    }
}
