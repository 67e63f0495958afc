package de.talnolor.shortcuts;

import android.content.Context;
import android.content.pm.ShortcutInfo;
import android.graphics.drawable.Icon;

import app.connection.request.TripRequest;
import app.request.RequestParams;
import app.search.LocationItem;
import app.shortcuts.ShortcutInfoFactory;
import app.shortcuts.ShortcutIntentBuilder;
import de.talnolor.data.Location;
import de.talnolor.data.ralnevik.RalneVikItem;
import de.talnolor.data.ralnevik.RalneVikStore;

/**
 * The kinds of dynamic app shortcuts. The name of a type is stored with each shortcut candidate.
 */
public enum ShortcutType implements ShortcutInfoFactory {
    CONNECTION,
    STATION_TABLE,
    TAKE_ME_THERE;

    /**
     * Fills label, icon and launch intent of a dynamic shortcut for the candidate. Connection and
     * station table shortcuts are rebuilt from the stored payload, take-me-there shortcuts from the
     * take-me-there item named by the key. The shortcut searches at once, for the current time.
     *
     * @return false when the candidate's request or item can no longer be had
     */
    @Override
    public boolean fillShortcutInfo(Context context, ShortcutCandidate candidate, ShortcutInfo.Builder builder) {
        ShortcutIntentBuilder intentBuilder;
        String label;
        if (this == STATION_TABLE) {
            RequestParams request = RequestParams.parse(candidate.getPayload());
            if (!(request instanceof LocationItem) || request.startLocation == null) {
                return false;
            }
            intentBuilder = new ShortcutIntentBuilder((LocationItem) request);
            label = request.startLocation.getName();
        } else {
            TripRequest request;
            if (this == CONNECTION) {
                RequestParams params = RequestParams.parse(candidate.getPayload());
                request = params instanceof TripRequest ? (TripRequest) params : null;
            } else {
                RalneVikItem item = RalneVikStore.getInstance().getItem(candidate.getKey());
                request = item == null ? null : new TripRequest(null, item.getLocation(), null);
            }
            if (request == null || request.targetLocation == null) {
                return false;
            }
            intentBuilder = new ShortcutIntentBuilder(request);
            label = intentBuilder.getLocationName();
        }
        intentBuilder.dynamicKey = candidate.getKey();
        intentBuilder.dynamicType = name();
        intentBuilder.includeTime = true;
        intentBuilder.includeSearch = true;
        builder.setShortLabel(label)
                .setIcon(Icon.createWithResource(context, de.talnolor.android.R.mipmap.haf_icon))
                .setIntent(intentBuilder.createIntent(context));
        return true;
    }

    /**
     * Keys a connection shortcut by the names of its start and target, e.g. "A|B".
     *
     * @return the key, or null when the request lacks a start or a target
     */
    public static String getConnectionKey(TripRequest request) {
        if (request == null) {
            return null;
        }
        Location start = request.startLocation;
        Location target = request.targetLocation;
        if (start == null || target == null) {
            return null;
        }
        return start.getName() + "|" + target.getName();
    }

    /**
     * Keys a take-me-there shortcut by the name of its item.
     *
     * @return the key, or null without an item
     */
    public static String getRalneVikKey(RalneVikItem item) {
        return item == null ? null : item.getName();
    }
}
