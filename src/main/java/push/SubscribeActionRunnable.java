/*
 * Deferred action on one JourneyMonitor for PushCenterMainScreen: kind 0 opens its abo through
 * PushAboActions with the screen's activity and navigator, and any other kind shows a
 * PushMessageListScreen for that monitor.
 */
package push;

import androidx.fragment.app.FragmentActivity;

import app.binding.ToolbarDialogFragment;
import de.talnolor.app.ViewNavigator;
import de.talnolor.app.menu.navigationactions.Push;
import de.talnolor.app.screennavigation.ScreenNavigation;
import de.talnolor.data.JourneyMonitor;
import notification.push.PushAboActions;

public final class SubscribeActionRunnable implements Runnable {
    public final int kind;
    public final PushCenterMainScreen owner;
    public final JourneyMonitor journey;

    public SubscribeActionRunnable(PushCenterMainScreen owner, JourneyMonitor journey, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.journey = journey;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0 -> {
                PushCenterMainScreen owner = this.owner;
                JourneyMonitor journey = this.journey;
                PushAboActions action = new PushAboActions(journey, null);
                FragmentActivity activity = owner.requireActivity();
                ViewNavigator viewNavigator = owner.getViewNavigator();
                // requireActivity throws if the screen is no longer attached when the runnable
                // runs.
                action.openAbo(activity, viewNavigator);
            }
            default -> {
                // Typed as ToolbarDialogFragment because this branch needs only getViewNavigator.
                ToolbarDialogFragment owner = this.owner;
                JourneyMonitor journey = this.journey;
                PushMessageListScreen screen = PushMessageListScreen.newInstance(journey);
                ViewNavigator viewNavigator = owner.getViewNavigator();
                // Push.INSTANCE goes in as the navigation state, with the same 7 used by the other
                // showViewWithState call in AboBoardingFragment.
                Push pushAction = Push.INSTANCE;
                ((ScreenNavigation) viewNavigator).showViewWithState(screen, pushAction, 7);
            }
        }

    }
}
