/*
 * Hides a station table options view on any touch and reports each touch event as handled.
 */
package app.stationtable;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

import de.talnolor.location.stationtable.StationTableOverviewOptions;

/**
 * Hides the options on touch and consumes the event
 */
public class OptionsDismissTouchListener implements View.OnTouchListener {
  public final StationTableOverviewOptions options;

  public OptionsDismissTouchListener(StationTableOverviewOptions options) {
    this.options = options;
  }

  @SuppressLint("ClickableViewAccessibility")
  @Override
  public boolean onTouch(View v, MotionEvent event) {
    options.setVisibility(View.GONE);
    // Returning true consumes every action of the gesture, so the view does no further handling of
    // it.
    return true;
  }
}
