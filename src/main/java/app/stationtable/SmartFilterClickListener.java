/*
 * Sends one fixed tracking event for each item click.
 */
package app.stationtable;

import android.view.View;
import android.view.ViewGroup;

import de.talnolor.location.stationtable.StationTableOverviewOptions;
import de.talnolor.tracking.Webbug;
import de.talnolor.ui.view.CustomListView;

/**
 * Tracks presses on the smart filter
 */
public class SmartFilterClickListener implements CustomListView.OnItemClickListener {
  public SmartFilterClickListener(StationTableOverviewOptions options) {
  }

  @Override
  public void onItemClick(ViewGroup parent, View view, int position) {
    // The name is the same for every item, so position and view play no part.
    Webbug.trackEvent("wellalin-overview-smartfilter-pressed");
  }
}
