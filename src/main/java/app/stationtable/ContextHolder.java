package app.stationtable;

import android.content.Context;

/**
 * Holds a station table context
 */
public class ContextHolder {

  /**
   * Kept as given, not replaced by the application context.
   */
  public final Context context;

  public ContextHolder(Context context) {
    this.context = context;
  }

}
