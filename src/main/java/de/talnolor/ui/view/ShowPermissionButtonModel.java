package de.talnolor.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.databinding.BaseObservable;

import app.ui.misc.PermissionItem;
import de.talnolor.utils.PermissionUtils;

/**
 * Data of one data-bound permission row: name, description and icon of the permission group, and
 * whether it is on, with the colour of the on/off label. Like the settings row, a granted or
 * partly granted group counts as on.
 */
public class ShowPermissionButtonModel extends BaseObservable {

    private final Context context;
    private final PermissionItem item;

    public ShowPermissionButtonModel(Context context, PermissionItem item) {
        this.context = context;
        this.item = item;
    }

    public String getPermissionName() {
        return item.title;
    }

    public String getPermissionDescription() {
        return item.description;
    }

    public Drawable getPermissionIcon() {
        return item.icon;
    }

    public boolean getOnOff() {
        PermissionUtils.PermissionState state = item.state.getValue();
        return state == PermissionUtils.PermissionState.GRANTED || state == PermissionUtils.PermissionState.PARTIAL;
    }

    public int getOnOffColor() {
        return context.getColor(getOnOff() ? de.talnolor.R.color.haf_permission_on : de.talnolor.R.color.haf_permission_off);
    }
}
