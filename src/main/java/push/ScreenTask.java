/*
 * Kinds 0 to 3 repost a copy with kind 6, 5, 7 or 4 to the screen's handler, so the navigation
 * itself runs on that handler. Kinds 4 to 6 first load the subscription into the screen's
 * checkboxViewModel and then open a subscribe, region channel or interval screen under the
 * screen's scope key. The default kind opens the message list for the subscription directly.
 */
package push;

import android.os.Bundle;

import de.talnolor.app.menu.navigationactions.Push;
import de.talnolor.app.screennavigation.ScreenNavigation;
import de.talnolor.data.JourneyMonitor;
import scoping.CursorUtils;

/**
 * Opens the follow-up screens of a subscription. Kinds 0 to 3 post the
 * matching navigation kind to the screen's handler.
 */
public final class ScreenTask
implements Runnable {
    public final int kind;
    public final SubscriptionListFragment screen;
    public final JourneyMonitor subscription;

    public ScreenTask(SubscriptionListFragment screen
        , JourneyMonitor subscription, int kind) {
        this.kind = kind;

        this.screen = screen;
        this.subscription = subscription;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                // Kind 0 leads to the interval screen (6), 1 to region channels (5), 2 to the
                // message list (7, handled by default) and 3 to the subscribe screen (4).
                this.screen.handler.post(new ScreenTask(this.screen
                    , this.subscription, 6));
                return;
            }
            case 1: {
                this.screen.handler.post(new ScreenTask(this.screen
                    , this.subscription, 5));
                return;
            }
            case 2: {
                this.screen.handler.post(new ScreenTask(this.screen
                    , this.subscription, 7));
                return;
            }
            case 3: {
                this.screen.handler.post(new ScreenTask(this.screen
                    , this.subscription, 4));
                return;
            }
            case 4: {
                SubscriptionListFragment screen = this.screen;
                JourneyMonitor subscription = this.subscription;

                // loadAbo runs before the next screen is created, so the scoped view model already
                // holds the subscription when that screen is shown under the same scope key.
                screen.checkboxViewModel.loadAbo(subscription, false);

                // The same completion key is passed to PushIntervalScreen in kind 6.
                PushSubscribeFragment details = PushSubscribeFragment.newInstance(CursorUtils.viewModelScopeKey(screen)
                        , "pushSubscriptionListScreen.subscriptionComplete");
                ((ScreenNavigation) screen.getViewNavigator())
                    .showViewWithState(details, Push.INSTANCE
                        , 7);
                return;
            }
            case 5: {
                SubscriptionListFragment screen = this.screen;
                JourneyMonitor subscription = this.subscription;

                screen.checkboxViewModel.loadAbo(subscription, false);

                String scopeName = CursorUtils.viewModelScopeKey(screen);

                // Unlike kinds 4 and 6, which use newInstance, this screen gets its scope through
                // an arguments Bundle, as in ButtonClickListener.
                RegionPushChannelsFragment channels = new RegionPushChannelsFragment();
                Bundle args = new Bundle();
                args.putString("ScopedViewModels.scopeName", scopeName);
                channels.setArguments(args);
                ((ScreenNavigation) screen.getViewNavigator())
                    .showViewWithState(channels, Push.INSTANCE
                        , 7);
                return;
            }
            case 6: {
                SubscriptionListFragment screen = this.screen;
                JourneyMonitor subscription = this.subscription;

                screen.checkboxViewModel.loadAbo(subscription, false);

                PushIntervalScreen details = PushIntervalScreen.newInstance(CursorUtils.viewModelScopeKey(screen)
                        , "pushSubscriptionListScreen.subscriptionComplete");
                ((ScreenNavigation) screen.getViewNavigator())
                    .showViewWithState(details, Push.INSTANCE
                        , 7);
                return;
            }
            default: {
                // The message list takes the subscription itself and skips loadAbo, so
                // checkboxViewModel keeps whatever it held before.
                PushMessageListScreen screen = PushMessageListScreen.newInstance(this.subscription);
                ((ScreenNavigation) this.screen.getViewNavigator())
                    .showViewWithState(screen, Push.INSTANCE
                        , 7);
                return;
            }
        }
    }
}
