/*
 * Routes a single dialog dismissal to one of six kinds of owner object, so one listener class
 * serves several screens and startup tasks. Each constructor fixes a numeric kind and stores the
 * owner. onDismiss switches on that kind, casts the stored owner back and calls its completion,
 * callback, refresh or cancel method.
 */
package app.startup;

import android.content.DialogInterface;

import app.dataloader.HttpClient2;
import app.ui.picker.DatePickerDialogHelper;
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen;

public final class DismissListenerAdapter implements DialogInterface.OnDismissListener {
    /**
     * Kind codes are 0 initial locations, 1 tutorial, 2 what's new, 3 date picker, 4 connection
     * details and 5 HTTP client. The cast in onDismiss depends on kind and target staying paired
     * as the constructors set them.
     */
    public final int kind;
    public final Object target;

    public DismissListenerAdapter(TutorialTask task) {
        this.kind = 1;
        this.target = task;
    }

    public DismissListenerAdapter(WhatsNewTask task) {
        this.kind = 2;
        this.target = task;
    }

    public DismissListenerAdapter(InitialLocationsTask task) {
        this.kind = 0;
        this.target = task;
    }

    public DismissListenerAdapter(ConnectionDetailsScreen screen) {
        this.kind = 4;
        this.target = screen;
    }

    public DismissListenerAdapter(HttpClient2 httpClient) {
        this.kind = 5;
        this.target = httpClient;
    }

    public DismissListenerAdapter(DatePickerDialogHelper helper) {
        this.kind = 3;
        this.target = helper;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        switch (kind) {
            case 0: {
                InitialLocationsTask task = (InitialLocationsTask) target;
                task.complete();
                return;
            }
            case 1: {
                TutorialTask task = (TutorialTask) target;
                task.complete();
                return;
            }
            case 2: {
                WhatsNewTask task = (WhatsNewTask) target;
                task.complete();
                return;
            }
            case 3: {
                DatePickerDialogHelper helper = (DatePickerDialogHelper) target;
                // Passes the helper's current date and departure flag to its listener when the
                // picker closes.
                helper.listener.onChanged(helper.date, helper.departure);
                return;
            }
            case 4: {
                ConnectionDetailsScreen screen = (ConnectionDetailsScreen) target;
                screen.updateSubscriptionState();
                return;
            }
            // Kind 5 lands here, because every other constructor sets a code that has its own
            // case.
            default: {
                HttpClient2 httpClient = (HttpClient2) target;
                httpClient.cancel();
                return;
            }
        }
    }
}
