/*
 * Persists a switch's checked state under "logging_enabled", the key the logs tab reads for the
 * switch's initial state.
 */
package app.debug.log;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

public final class LoggingSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public LoggingSwitchListener(final SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public final SharedPreferences preferences;

    @Override
    public final void onCheckedChanged(final CompoundButton button, final boolean checked) {
        final SharedPreferences preferences = this.preferences;
        final SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("logging_enabled", checked);
        // apply updates the in-memory preferences immediately and writes to disk in the
        // background.
        editor.apply();
    }
}
