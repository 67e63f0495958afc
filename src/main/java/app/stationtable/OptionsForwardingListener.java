/*
 * Passes each index change on to the selection listener the options hold at that moment, and drops
 * it when none is set.
 */
package app.stationtable;

import de.talnolor.location.stationtable.StationTableOverviewOptions;

import listener.OnIndexChangedListener;

/**
 * Forwards index change events to the listener set on the options.
 */
public class OptionsForwardingListener implements OnIndexChangedListener {
  public final StationTableOverviewOptions options;

  public OptionsForwardingListener(StationTableOverviewOptions options) {
    this.options = options;
  }

  @Override
  public void onIndexChanged(int i) {
    // The listener is read on each event, so swapping the options' listener later needs no new
    // forwarder.
    OnIndexChangedListener listener = options.selectionListener;
    if (listener != null) {
      listener.onIndexChanged(i);
    }
  }
}
