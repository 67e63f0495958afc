package app.format;

import android.content.Context;

import java.util.Locale;

import app.journey5.TrainJourney;
import de.talnolor.common.R;

/**
 * Resolves the product icon keys of offline timetable journeys whose data names no icon of its
 * own.
 */
public class ConnectionDatabase {

    public final Context context;

    public ConnectionDatabase(Context context) {
        this.context = context;
    }

    /**
     * The key of the first configured product group that shares a bit with the journey's product
     * class. A journey without a class, or with one no group covers, gets the default key.
     */
    public String resolveIcon(TrainJourney journey) {
        int productClass = journey.getProductClass();
        int[] bitfields = context.getResources().getIntArray(R.array.haf_prodgroup_bitfields);
        String[] keys = context.getResources().getStringArray(R.array.haf_prodgroup_keys);
        for (int i = 0; i < bitfields.length && i < keys.length; i++) {
            if ((bitfields[i] & productClass) != 0) {
                return keys[i];
            }
        }
        return context.getString(R.string.haf_prodkey_default);
    }

    /**
     * The key of a walk-like section type, built like the walk key: "prod_" and the lower-case type
     * name, so WALK gives "prod_walk". A null type gives null.
     */
    public String resolveTypeIcon(String typeName) {
        if (typeName == null) {
            return null;
        }
        return "prod_" + typeName.toLowerCase(Locale.ROOT);
    }
}
