/*
 * Runs one of four deferred actions on a journey details screen, picked by the action code set at
 * construction. Code 0 opens the map. Code 1 shows the stop list fragment. Code 2 reloads the stop
 * sequence. Any other code refreshes the header views and buttons. Codes 0 and 1 do nothing while
 * a map transition is running, so taps during the animation are ignored.
 */
package app.journey;

import app.config.AppConfig;
import app.dataloader.DefaultLoadTaskFactory;
import app.format.ViewUtils;
import de.talnolor.app.MainConfig;
import de.talnolor.ui.view.JourneyDirectionView;

public final class DetailsRunnable implements Runnable {
  public final JourneyDetailsScreen host;
  public final int action;

  @Override
  public final void run() {
    int action = this.action;
    boolean enabled = true;
    switch (action) {
      case 0:
        JourneyDetailsScreen host = this.host;
        if (!host.isMapTransitioning) {
          host.showMap();
        }
        return;
      case 1:
        host = this.host;
        if (!host.isMapTransitioning) {
          host.showFragment(host.listFragment, true);
        }
        return;
      case 2:
        host = this.host;
        // A reload starts only while the list is shown rather than the map. The fragment is both
        // marked as loading and passed as the loader's result callback.
        if (!host.isMapShown) {
          JourneyDetailsFragment fragment = host.listFragment;
          fragment.startLoading();
          fragment.journey.loadStopSequence(DefaultLoadTaskFactory.getInstance(fragment.requireContext()), fragment);
        }
        return;
      default:
        host = this.host;
        if (host.isResumed()) {
          JourneyDirectionView directionView = host.directionView;
          if (directionView != null) {
            directionView.setJourney(host.journey, AppConfig.instance.getBoolean("JOURNEY_DETAILS_SHOW_OPERATOR", false));
          }

          ViewUtils.setVisible(host.takeAsMyTrainButton, host.shouldShowTakeAsMyTrain());
          // The offline notice is visible only when a stop sequence exists and the search method
          // is not 2, because enabled is always true here.
          ViewUtils.setVisible(host.offlineTextView, !host.hasStopSequence() || MainConfig.instance.getSearchMethod() == 2 ? false : enabled);
          ViewUtils.setVisible(host.useAsDepartureButton, host.allowsBackNavigation());
        }

    }
  }

  public DetailsRunnable(JourneyDetailsScreen host, int action) {
    this.action = action;
    this.host = host;
  }
}
