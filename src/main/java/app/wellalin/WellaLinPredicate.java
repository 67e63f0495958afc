/*
 * Holds small value functions used as LiveData transformations, shared as static instances chosen
 * by predicateId. They return booleans for the now button and for text checks, the avatar picture,
 * and the event groups of a configuration.
 */
package app.wellalin;

import android.text.TextUtils;

import androidx.arch.core.util.Function;

import de.talnolor.app.MainConfig;
import de.talnolor.data.request.events.EventGroupConfiguration;

import app.request.RequestParams;
import app.search.LocationItem;
import calrotro.avatar.AvatarItem;

public final class WellaLinPredicate implements Function {

    public static final WellaLinPredicate showNowPredicate = new WellaLinPredicate(0);

    public static final WellaLinPredicate nonEmptyTextPredicate = new WellaLinPredicate(1);
    public static final WellaLinPredicate nonNullPredicate = new WellaLinPredicate(2);
    public static final WellaLinPredicate nonNullTextPredicate = new WellaLinPredicate(3);
    public static final WellaLinPredicate eventGroupPredicate = new WellaLinPredicate(4);

    public final int predicateId;

    public WellaLinPredicate(int predicateId) {
        this.predicateId = predicateId;
    }


    @Override
    public final Object apply(Object obj) {
        switch (this.predicateId) {
            case 0:
                RequestParams locationItem = (LocationItem) obj;
                // The now button shows only when the config allows it and the item has a request
                // time set. A null item gives false.
                return MainConfig.instance.getBoolean("REQUEST_NOW_BUTTON_SHOW", true) && locationItem != null && locationItem.requestTime != null;
            case 1:
                return Boolean.valueOf(!TextUtils.isEmpty((CharSequence) obj));
            case 2:
                AvatarItem avatarItem = (AvatarItem) obj;
                // A null avatar maps to null instead of a picture.
                return avatarItem != null ? avatarItem.picture : null;
            case 3:
                // Unlike id 1, an empty string counts as true here. Only null gives false.
                return Boolean.valueOf(((CharSequence) obj) != null);
            default:
                return ((EventGroupConfiguration) obj).getEventGroups();
        }
    }
}
