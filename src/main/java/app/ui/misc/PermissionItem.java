/*
 * Holds what one permission row shows: title, icon, description and a lookup key. It also holds
 * the permission group it stands for, its observable grant state, and the text resources used for
 * the granted, foreground and denied states.
 */
package app.ui.misc;

import android.graphics.drawable.Drawable;

import androidx.lifecycle.MutableLiveData;

import de.talnolor.common.R;
import de.talnolor.utils.PermissionUtils;

public class PermissionItem {
    public final String key;
    public String[] permissions;
    /**
     * Starts as REVOKED until an owner sets the actual state. Row views observe this LiveData and
     * update whenever it changes.
     */
    public MutableLiveData<PermissionUtils.PermissionState> state = new MutableLiveData<>(PermissionUtils.PermissionState.REVOKED);
    public int grantedTextRes;
    public int foregroundTextRes;
    public int deniedTextRes;

    public String title;
    public Drawable icon;
    public String description;
    /**
     * Marks the final row in a list, so the row can be drawn without a divider.
     */
    public boolean last;

    public PermissionItem(String title, Drawable icon, String description, String key) {
        // Defaults to the on text for both the granted and foreground states and the off text for
        // denied.
        this.grantedTextRes = R.string.haf_settings_permissions_on;
        this.foregroundTextRes = R.string.haf_settings_permissions_on;
        this.deniedTextRes = R.string.haf_settings_permissions_off;
        this.title = title;
        this.icon = icon;
        this.description = description;
        this.key = key;
    }

    /**
     * Applies the same defaults first, then overwrites all three texts with the given resources.
     */
    public PermissionItem(String title, Drawable icon, String description, String key, int grantedRes, int foregroundRes, int deniedRes) {
        this.grantedTextRes = R.string.haf_settings_permissions_on;
        this.foregroundTextRes = R.string.haf_settings_permissions_on;
        this.deniedTextRes = R.string.haf_settings_permissions_off;
        this.title = title;
        this.icon = icon;
        this.description = description;
        this.key = key;
        this.grantedTextRes = grantedRes;
        this.foregroundTextRes = foregroundRes;
        this.deniedTextRes = deniedRes;
    }
}
