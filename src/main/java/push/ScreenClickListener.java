/*
 * Handles clicks for PushMessageListScreen: action 0 opens the subscription through the screen's
 * action handler, and any other code loads a connection, reporting to a ScreenEventHandler for the
 * screen.
 */
package push;

import android.view.View;

import app.config.ScreenEventHandler;

/**
 * click events on screens
 */
public final class ScreenClickListener
  implements View.OnClickListener {
    public final int action;
    public final PushMessageListScreen screen;

    public ScreenClickListener(PushMessageListScreen screen, int action) {
      this.action = action;
      this.screen = screen;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
          case 0:
            screen.actionHandler.openAbo(screen.requireActivity(), screen.getViewNavigator());
            break;
          // Covers the alternatives button's code 1 and any other unmatched value.
          default:
            screen.actionHandler.loadConnection(screen.requireContext(), new ScreenEventHandler(screen));
            break;
        }
    }
}
