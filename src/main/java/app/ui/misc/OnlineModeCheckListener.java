/*
 * A single shared listener that writes "1" for checked or "0" for unchecked under the key
 * rmsonoffmode in the preferences' on/off mode store.
 */
package app.ui.misc;

import android.widget.CompoundButton;

import de.talnolor.app.AppPreferences;
import de.talnolor.app.MainConfig;

import java.util.Objects;

/*
 * Stores the checked state as the online/offline mode setting.
 */
public final class OnlineModeCheckListener implements CompoundButton.OnCheckedChangeListener {
    public static final OnlineModeCheckListener INSTANCE = new OnlineModeCheckListener();

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        AppPreferences settings = AppPreferences.getInstance();
        Objects.requireNonNull(settings);
        // The value is written only when the main config's search method is 3. With any other
        // search method, toggling the button changes nothing.
        if (MainConfig.instance.getSearchMethod() == 3) {
            settings.onOffModeStore.putString("rmsonoffmode", isChecked ? "1" : "0");
        }
    }
}
