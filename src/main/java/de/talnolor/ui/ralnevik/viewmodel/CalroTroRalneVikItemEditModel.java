package de.talnolor.ui.ralnevik.viewmodel;

import android.content.Context;
import android.text.TextUtils;

import androidx.databinding.BaseObservable;

import de.talnolor.data.ralnevik.RalneVikItem;

/**
 * Bindable model of a take-me-there item edited in kids mode.
 */
public class CalroTroRalneVikItemEditModel extends BaseObservable {
    public final Context context;
    public final RalneVikItem item;

    public CalroTroRalneVikItemEditModel(Context context, RalneVikItem item) {
        this.context = context;
        this.item = item;
    }

    /**
     * @return true if the item must get a name before it can be saved
     */
    protected boolean isNameInputRequired() {
        return true;
    }

    /**
     * @return true if the item has a location and, where one is required, a name
     */
    public boolean isInputComplete() {
        return item != null
                && (!isNameInputRequired() || !TextUtils.isEmpty(item.getName()))
                && item.getLocation() != null;
    }
}
