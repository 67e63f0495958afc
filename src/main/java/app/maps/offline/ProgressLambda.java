/*
 * A Kotlin one-argument function that forwards an integer traffic level to a map controller's
 * setTrafficLevel.
 */
package app.maps.offline;

import android.content.res.Resources;

import app.map2.MobilityMapController;

import kotlin.jvm.functions.Function1;

import de.talnolor.maps.pojo.SettingsLayer;

import kotlin.jvm.internal.Lambda;

import kotlin.Unit;

public final class ProgressLambda extends Lambda<Unit> implements Function1<Integer, Unit> {
    public final MobilityMapController owner;

    public ProgressLambda(MobilityMapController mapsSettings, SettingsLayer availableTaxiPays, Resources resources) {
        // The arity given to Kotlin's Lambda base is 1, matching the single Integer parameter of
        // invoke.
        super(1);
        this.owner = mapsSettings;
    }

    @Override
    public Unit invoke(Integer num) {
        // A null argument or null owner is ignored. The result is always Unit.INSTANCE.
        if (num != null) {
            int trafficLevel = num.intValue();
            MobilityMapController mapsSettings = this.owner;
            if (mapsSettings != null) {
                mapsSettings.setTrafficLevel(trafficLevel);
            }
        }
        return Unit.INSTANCE;
    }
}
