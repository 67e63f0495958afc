/*
 * Click handler for a journey details screen with two actions. Code 0 makes the shown journey the
 * current train. Any other code shows the location of the first stop.
 */
package app.journey;

import android.view.View;

import app.config.AppConfig;
import de.talnolor.app.ViewNavigator;
import de.talnolor.app.menu.navigationactions.MyTrain;
import de.talnolor.app.screennavigation.ScreenNavigation;
import journey.JourneyHolder;

public final class ViewClickHandler implements View.OnClickListener {
  public final JourneyDetailsScreen host;
  public final int action;

  @Override
  public final void onClick(View view) {
    switch (action) {
      case 0:
        JourneyDetailsScreen host = this.host;
        JourneyHolder.journey = host.journey;
        // The journey is stored in JourneyHolder in both branches. With the config flag set, only
        // the first stop is shown. Otherwise navigation returns to the root and opens
        // MyTrainScreen for the journey, with the MyTrain state and code 12.
        if (AppConfig.instance.getBoolean("TRAININFO_TAKE_AS_MY_TRAIN_SETS_START", false)) {
          host.showFirstStopLocation();
        } else {
          ((ScreenNavigation) host.getViewNavigator()).navigateToRoot();
          ViewNavigator navigator = host.getViewNavigator();
          MyTrainScreen screen = new MyTrainScreen(host.journey);
          MyTrain train = MyTrain.INSTANCE;
          ((ScreenNavigation) navigator).showViewWithState(screen, train, 12);
        }
        return;
      default:
        this.host.showFirstStopLocation();
    }
  }

  public ViewClickHandler(JourneyDetailsScreen host, int action) {
    this.action = action;
    this.host = host;
  }
}
