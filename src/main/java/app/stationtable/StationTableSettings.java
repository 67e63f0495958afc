package app.stationtable;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;

import app.databinding.PrefsLiveData;
import app.storage.PrefsStorage;
import app.storage.StorageFactory;

import de.talnolor.app.MainConfig;

/**
 * Settings storage and control for station board options like grouping and countdown mode
 */
public class StationTableSettings {

  public boolean countdownOn;
  public boolean groupedDepartures;
  public final MutableLiveData<Boolean> countdownModeLive;
  public final MutableLiveData<Boolean> groupModeLive;

  /**
   * Construct live data about settings for countdown mode, grouped mode, and general capability.
   * @param context is used to read app preferences
   */
  public StationTableSettings(Context context) {
    // The stored two-character mode string overrides the config default. A first digit of 2 means
    // countdown, a second digit of 4 means grouped. For example, "24" turns both on and "13" turns
    // both off. Shorter or non-numeric values keep the default.
    boolean countdown = MainConfig.instance.getBoolean("COUNTDOWN_ON_BY_DEFAULT", false);
    String storedModes = ((PrefsStorage) StorageFactory.createStore("stboardmodus")).prefs.getString("stboardmodus", null);
    if (storedModes != null && storedModes.length() >= 2) {
      try {
        countdown = Integer.parseInt(storedModes.substring(0,1)) == 2;
      } catch (Exception notFound) {

      }
    }
    // The derived value is only the default for the countdownMode key.
    countdownModeLive = PrefsLiveData.liveBoolean(context.getSharedPreferences("stboardmodus", Context.MODE_PRIVATE),
        "countdownMode", countdown);

    boolean grouped = MainConfig.instance.getBoolean("GROUPED_DEPARTURES_BY_DEFAULT", false);
    storedModes = ((PrefsStorage) StorageFactory.createStore("stboardmodus")).prefs.getString("stboardmodus", null);
    if (storedModes != null && storedModes.length() >= 2) {
      try {
        grouped = Integer.parseInt(storedModes.substring(1,2)) == 4;
      } catch (Exception notFound) {

      }
    }
    groupModeLive = PrefsLiveData.liveBoolean(context.getSharedPreferences("stboardmodus", Context.MODE_PRIVATE),
        "groupMode", grouped);

    readConfigFlags();
  }

  /**
   * Capability flags from config: the countdown switch is on by default, grouping is off.
   */
  public final void readConfigFlags() {
    countdownOn = MainConfig.instance.getBoolean("STATIONTABLE_COUNTDOWN_SWITCH", true);

    groupedDepartures = MainConfig.instance.getBoolean("GROUPED_DEPARTURES", false);
  }

  /**
   * Construct live data about settings for countdown mode, grouped mode, and general capability.
   * @param countdown mode
   * @param grouped mode
   */
  public StationTableSettings(boolean countdown, boolean grouped) {
    readConfigFlags();
    countdownModeLive = new MutableLiveData<>(countdown);
    groupModeLive = new MutableLiveData<>(grouped);
  }

}
