/*
 * Builds the launch Intent behind a shortcut from either a LocationItem or a TripRequest. The
 * constructor used fixes sourceType, 1 for a location and 2 for a trip, and getLocationName relies
 * on it. createIntent instead checks whether request is set.
 */
package app.shortcuts;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import de.talnolor.main.TalnolorApp;
import app.connection.request.TripRequest;
import app.search.LocationItem;

public class ShortcutIntentBuilder {
    public final int sourceType;
    public String dynamicKey;
    public String dynamicType;
    public LocationItem location;

    public boolean includeSearch;
    public TripRequest request;
    public boolean includeTime;

    public ShortcutIntentBuilder(LocationItem locationItem) {
        this.location = locationItem;
        sourceType = 1;
    }


    public ShortcutIntentBuilder(TripRequest tripRequest) {
        this.request = tripRequest;
        sourceType = 2;
    }

    public String getLocationName() {
        // Location shortcuts are named by their start location and trip shortcuts by their target;
        // any other type gives an empty name.
        switch (sourceType) {
            case 1:
                return this.location.startLocation.getName();
            case 2:
                return this.request.targetLocation.getName();
            default:
                return "";
        }
    }

    public Intent createIntent(Context ctx) {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setClass(ctx, TalnolorApp.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        Bundle extras = new Bundle();
        // The source extra is 2 whenever request is non-null and 1 otherwise, and the matching
        // object is serialized as the request data.
        extras.putInt("de.talnolor.android.source", ((this.request != null) ? 2 : 1));
        extras.putString("de.talnolor.android.requestdata", this.request != null ? this.request.serialize() : this.location.serialize());
        extras.putBoolean("de.talnolor.android.time", this.includeTime);
        extras.putBoolean("de.talnolor.android.search", this.includeSearch);
        // The two dynamic shortcut extras are written only when key and type are both set.
        if (this.dynamicType != null && this.dynamicKey != null) {
            extras.putString("de.talnolor.android.dynamicshortcut.key", this.dynamicKey);
            extras.putString("de.talnolor.android.dynamicshortcut.type", this.dynamicType);
        }
        intent.putExtras(extras);
        return intent;
    }
}
