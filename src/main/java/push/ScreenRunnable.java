/*
 * Performs a navigation step for a PushMessageListScreen, chosen by action code. 0 opens region
 * channel settings, 1 clears the navigator's views, 2 opens the subscribe screen and any other
 * code opens the interval screen. Screens that get opened receive the list screen's view model
 * scope key as their scope name, so they look up their view models in that same scope; each one is
 * shown at position 7.
 */
package push;

import android.os.Bundle;

import de.talnolor.app.screennavigation.ScreenNavigation;
import scoping.CursorUtils;

public final class ScreenRunnable
  implements Runnable {
    public final int action;
    public final PushMessageListScreen screen;

    public ScreenRunnable(PushMessageListScreen screen, int action) {
      this.action = action;
      this.screen = screen;
    }

    @Override
    public final void run() {
        switch (action) {
          case 0: {
            PushMessageListScreen screen = this.screen;
            // The key goes in under the same argument name that the scoped screens read in
            // onCreate.
            String name = CursorUtils.viewModelScopeKey(screen);
            final RegionPushChannelsFragment
                    regionPushSettingsScreen =
                    new RegionPushChannelsFragment();
            Bundle arguments = new Bundle();
            arguments.putString("ScopedViewModels.scopeName", name);
            regionPushSettingsScreen.setArguments(arguments);
            ((ScreenNavigation) screen.getViewNavigator()).showViewAt(
                    regionPushSettingsScreen, 7);
            break;
          }
          case 1: {
            PushMessageListScreen screen = this.screen;
            ((ScreenNavigation) screen.getViewNavigator()).clearViews();
            break;
          }
          case 2: {
            PushMessageListScreen screen = this.screen;
            String name = CursorUtils.viewModelScopeKey(screen);
            // No trigger is passed; PushIntervalScreen accepts a null trigger the same way.
            PushSubscribeFragment subscribeFragment = PushSubscribeFragment.newInstance(name, null);
            ((ScreenNavigation) screen.getViewNavigator()).showViewAt(
                    subscribeFragment, 7);
            break;
          }
          // Catches code 3 and any other unmatched value, so an unknown action opens the interval
          // editor.
          default: {
            PushMessageListScreen screen = this.screen;
            String name = CursorUtils.viewModelScopeKey(screen);
            PushIntervalScreen intervalScreen = PushIntervalScreen.newInstance(name, null);
            ((ScreenNavigation) screen.getViewNavigator()).showViewAt(
                    intervalScreen, 7);
            break;
          }
        }
    }
}
