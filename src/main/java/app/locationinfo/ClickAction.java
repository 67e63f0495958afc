/*
 * Handles a click by dispatching on a kind code, which the chosen constructor fixes together with
 * the target and an int value. The first kind opens the configured station info URL for a station
 * number. The second tells the journey details fragment to show an overview. The third sets a
 * toggle button's value.
 */
package app.locationinfo;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.config.AppConfig;
import app.config.ScreenEventHandler;
import app.journey.JourneyDetailsFragment;
import app.ui2.JourneyDetailsAdapter;

import de.talnolor.ui.view.MultiStateToggleButton;

public final class ClickAction implements View.OnClickListener {
    /** selects which kind of target the click is forwarded to */
    public final int kind;
    public final Object target;
    /**
     * Station number for kind 0, overview index passed to showOverview for kind 1, and the toggle
     * state for kind 2.
     */
    public final int value;

    public ClickAction(LocationInfoFragment target, int value) {
        kind = 0;
        this.target = target;
        this.value = value;
    }

    public ClickAction(MultiStateToggleButton target, int value) {
        kind = 2;
        this.target = target;
        this.value = value;
    }

    public ClickAction(JourneyDetailsAdapter.StopHolder target, int value) {
        kind = 1;
        this.target = target;
        this.value = value;
    }

    @Override public final void onClick(View v) {
        switch (kind) {
            case 0: {
                // opens the station info page of the given station number
                Fragment fragment = (LocationInfoFragment) target;
                // Without this setting the click does nothing.
                String url = AppConfig.instance.settings.getString("VBN_URL_STATIONINFO", null);
                if (url != null) {
                    // Each "{nr}" is replaced by the number, so a template ending "?id={nr}" with
                    // value 4711 yields "?id=4711".
                    String stationUrl = url.replace("{nr}", "" + value);
                    fragment.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(stationUrl)));
                }
                break;
            }
            case 1: {
                JourneyDetailsAdapter.StopHolder holder = (JourneyDetailsAdapter.StopHolder) target;
                // The adapter's details listener must be a ScreenEventHandler whose fragment is a
                // JourneyDetailsFragment; a null listener makes the click a no-op.
                JourneyDetailsAdapter.DetailsListener listener = ((JourneyDetailsAdapter) holder.getBindingAdapter()).detailsListener;
                if (listener != null) {
                    JourneyDetailsFragment fragment = (JourneyDetailsFragment) ((ScreenEventHandler) listener).target;
                    fragment.showOverview(value);
                }
                break;
            }
            // Covers kind 2 and any other code, so target must then be a MultiStateToggleButton.
            default: {
                MultiStateToggleButton button = (MultiStateToggleButton) target;
                button.setValue(value);
                break;
            }
        }
    }
}
