/*
 * Moves a details navigator one connection back or forward, clamping at the ends, so repeated
 * calls at a boundary keep showing the same connection.
 */
package app.connection.details;

import de.talnolor.ui.planner.screen.ConnectionDetailsScreen;

public final class DetailsNavigationRunnable implements Runnable {
  // 0 steps back, any other value steps forward
  public final int direction;
  public final ConnectionDetailsScreen.DetailsNavigator navigator;

  @Override
  public final void run() {
    switch (direction) {
      case 0: {
        ConnectionDetailsScreen.DetailsNavigator navigator = this.navigator;
        // The current index is looked up from section 0. Stepping back stops at index 0; for
        // example, index 0 stays 0 and index 3 becomes 2.
        int index = navigator.findConnectionIndex(0);
        navigator.showConnectionAt(index > 0 ? index - 1 : index);
        return;
      }
      default: {
        ConnectionDetailsScreen.DetailsNavigator navigator = this.navigator;
        // Forward looks up from the last section and steps only while the index is below
        // sectionCount - 1. For example, with 4 sections, index 2 becomes 3 and index 3 stays 3.
        int index = navigator.findConnectionIndex(navigator.screen.connection.getSectionCount() - 1);
        navigator.showConnectionAt(index < navigator.screen.connection.getSectionCount() - 1 ? index + 1 : index);
        return;
      }
    }
  }

  public DetailsNavigationRunnable(ConnectionDetailsScreen.DetailsNavigator navigator, int direction) {
    this.direction = direction;
    this.navigator = navigator;
  }
}
