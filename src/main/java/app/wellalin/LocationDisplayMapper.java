/*
 * Maps one input value to something the screen shows, with the mode fixed by whichever constructor
 * was used. Id 0 turns a LocationItem into a start-station description string, id 1 returns a
 * highlight circle drawable for the matching avatar, and id 2 returns an initials icon for a
 * string or a placeholder drawable. Both dependency fields are typed Object and are cast back in
 * apply according to mapperId, so each constructor decides which casts are valid.
 * WellaLinViewModel uses id 0 as a LiveData transformation.
 */
package app.wellalin;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.arch.core.util.Function;

import de.talnolor.android.stationtable.R;
import de.talnolor.app.MainConfig;
import de.talnolor.data.Location;

import java.util.Objects;

import app.compat.AppDefaults;
import app.format.RalneVikIcons;
import app.request.RequestParams;
import app.search.LocationItem;
import calrotro.avatar.AvatarItem;

public final class LocationDisplayMapper implements Function {

    /**
     * Set only by the constructors: 0 for the view model pair, 1 for the avatar pair and 2 for the
     * icon pair. Any value other than 0 or 1 falls into the icon branch.
     */
    public final int mapperId;
    public final Object dependencyA;
    public final Object dependencyB;

    public LocationDisplayMapper(AvatarItem dependencyA, Context dependencyB) {
        this.mapperId = 1;
        this.dependencyA = dependencyA;
        this.dependencyB = dependencyB;
    }

    public LocationDisplayMapper(WellaLinViewModel dependencyA, ContextHolder dependencyB) {
        this.mapperId = 0;
        this.dependencyA = dependencyA;
        this.dependencyB = dependencyB;
    }

    public LocationDisplayMapper(RalneVikIcons dependencyA, Context dependencyB) {
        this.mapperId = 2;
        this.dependencyA = dependencyA;
        this.dependencyB = dependencyB;
    }

    @Override
    public Object apply(Object obj) {
        switch (this.mapperId) {
            case 0:
                WellaLinViewModel wellaLinViewModel = (WellaLinViewModel) this.dependencyA;
                ContextHolder contextHolder = (ContextHolder) this.dependencyB;
                RequestParams locationItem = (LocationItem) obj;
                Objects.requireNonNull(wellaLinViewModel);
                if (locationItem == null) {
                    return null;
                }
                Location location = locationItem.startLocation;
                // A description is built only for a start location of station type, or for any
                // type when multi-station tables are enabled. A null item or a null start location
                // yields null, so the LiveData emits null.
                if (location != null && (location.getType() == Location.TYP_STATION || MainConfig.instance.isMultiStationTableEnabled())) {
                    Location startLocation = locationItem.startLocation;
                    Objects.requireNonNull(contextHolder);
                    if (startLocation != null) {
                        return contextHolder.context.getResources().getString(R.string.haf_descr_start_station, startLocation);
                    }
                }
                return null;
            case 1:
                AvatarItem avatarItem = (AvatarItem) this.dependencyA;
                Context context = (Context) this.dependencyB;
                // Only the avatar equal to the stored one gets the highlight drawable. Every other
                // item maps to null.
                if (avatarItem.equals((AvatarItem) obj)) {
                    Object lock = AppDefaults.lock;
                    return context.getDrawable(de.talnolor.android.R.drawable.haf_circle_highlight);
                }
                return null;
            default:
                RalneVikIcons ralneVikIcons = (RalneVikIcons) this.dependencyA;
                Context context2 = (Context) this.dependencyB;
                // When createInitialsIcon gives null, the placeholder drawable from the context is
                // returned instead.
                Drawable createInitialsIcon = ralneVikIcons.createInitialsIcon((String) obj);
                if (createInitialsIcon != null) {
                    return createInitialsIcon;
                }
                Object lock2 = AppDefaults.lock;
                return context2.getDrawable(de.talnolor.android.R.drawable.haf_emoji_placeholder);
        }
    }
}
