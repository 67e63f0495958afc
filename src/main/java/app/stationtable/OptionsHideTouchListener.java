/*
 * Hides a station table options view on any touch and returns true, so the touch goes no further.
 */
package app.stationtable;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

import de.talnolor.location.stationtable.StationTableOverviewOptions;

/**
 * Hides the options on touch and consumes the event
 */
public class OptionsHideTouchListener implements View.OnTouchListener {

  public final StationTableOverviewOptions options;

  public OptionsHideTouchListener(StationTableOverviewOptions options) {
    this.options = options;
  }

  @SuppressLint("ClickableViewAccessibility")
  @Override
  public boolean onTouch(View v, MotionEvent event) {
    // GONE also releases the view's layout space, which INVISIBLE would keep.
    options.setVisibility(View.GONE);
    return true;
  }
}
