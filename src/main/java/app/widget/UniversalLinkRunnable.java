package app.widget;

import androidx.appcompat.app.AlertDialog;

import de.talnolor.common.R;
import de.talnolor.android.UniversalLinkHandler;
import de.talnolor.data.Location;
import de.talnolor.utils.AppUtils;

import java.util.HashMap;

import app.config.AppConfig;

public class UniversalLinkRunnable implements Runnable {

    public final UniversalLinkHandler owner;
    public final HashMap params;

    public UniversalLinkRunnable(UniversalLinkHandler owner, HashMap params) {
        this.owner = owner;
        this.params = params;
    }

    @Override
    public void run() {
        final AlertDialog.Builder alertbuilder = new AlertDialog.Builder(owner.activity);
        alertbuilder.setMessage(R.string.haf_universallink_wait);
        // Shown on the main thread and waited for, so owner.dialogBuilder is set before the
        // dismiss below.
        AppUtils.runOnUiThreadAndWait(new ShowDialogRunnable(owner, alertbuilder));

        Location start = null;
        Location destination = null;
        Location[] via = null;

        // A missing key leaves the matching location null.
        if (params.containsKey("SID")) {
            start = owner.findLocationById(owner.activity.getApplicationContext(), (String) params.get("SID"));
        }
        if (params.containsKey("ZID")) {
            destination = owner.findLocationById(owner.activity.getApplicationContext(), (String) params.get("ZID"));
        }
        // Via is resolved only when the configured via count is above 0, and at most one via location is
        // used.
        if (params.containsKey("VID") && AppConfig.instance.getAdditionalProductBits() > 0) {
            via = new Location[1];
            via[0] = owner.findLocationById(owner.activity.getApplicationContext(), (String) params.get("VID"));
        }

        owner.dialogBuilder.dismiss();
        owner.startConnectionSearch(params, start, destination, via);
    }
}
