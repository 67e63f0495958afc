/*
 * Writes a checkbox's new state into the map controller's walkCirclesEnabled flag and then
 * notifies the controller's listeners under the key "WALK_CIRCLE".
 */
package app.maps.offline;

import android.view.View;

import app.map2.MobilityMapController;

import de.talnolor.maps.pojo.QuickSelectionItem;
import de.talnolor.ui.view.ProductCheckBox;

public final class WalkCircleCheckListener implements ProductCheckBox.ProductCheckListener {
    public final MobilityMapController settings;

    public WalkCircleCheckListener(MobilityMapSettingsAdapter quickSelection, QuickSelectionItem baseFilter, MobilityMapController mapsSettings) {
        this.settings = mapsSettings;
    }

    @Override
    public final void onChecked(View view, boolean checked) {
        MobilityMapController mapsSettings = this.settings;
        if (mapsSettings != null) {
            // The flag is set before notifying, so listeners reading it see the new value.
            mapsSettings.walkCirclesEnabled = checked;
            mapsSettings.notifyListeners("WALK_CIRCLE");
        }
    }
}
