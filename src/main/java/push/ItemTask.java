/*
 * Runs in two steps: kind 0 posts a kind 1 copy to the screen's handler, and that copy loads the
 * item into the scoped AlertEditViewModel and then shows a PushReminderScreen under the screen's
 * view-model scope key.
 */
package push;

import android.os.Bundle;

import de.talnolor.app.menu.navigationactions.Push;
import de.talnolor.app.screennavigation.ScreenNavigation;
import notification.alert.PushReminderSettings;
import notification.push.AlertEditViewModel;
import scoping.CursorUtils;

/**
 * Opens the reminder screen for an item. Kind 0 posts the navigation to the
 * screen's handler.
 */
public final class ItemTask
implements Runnable {
    public final int kind;
    public final SubscriptionListFragment screen;
    public final PushReminderSettings item;

    public ItemTask(SubscriptionListFragment screen, PushReminderSettings item
        , int kind) {
        this.kind = kind;

        this.screen = screen;
        this.item = item;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                // The repost keeps screen and item and only changes the kind, so the navigation
                // step runs on that handler.
                this.screen.handler.post(new ItemTask(this.screen
                    , this.item, 1));
                return;
            }
            default: {
                SubscriptionListFragment screen = this.screen;
                PushReminderSettings item = this.item;

                // The alert is set before the reminder screen is created, so the view model
                // already holds the item when that screen opens under the same scope key.
                CursorUtils.viewModelProvider(screen)
                        .get(AlertEditViewModel.class).setAlert(item, false);

                String scopeName = CursorUtils.viewModelScopeKey(screen);

                PushReminderScreen reminderScreen = new PushReminderScreen();
                Bundle arguments = new Bundle();
                arguments.putString("ScopedViewModels.scopeName", scopeName);
                reminderScreen.setArguments(arguments);
                ((ScreenNavigation) screen.getViewNavigator()).showViewWithState(reminderScreen, Push.INSTANCE
                        , 7);
                return;
            }
        }
    }
}
