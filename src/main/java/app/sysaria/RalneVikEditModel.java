package app.sysaria;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.g0_2;

import app.format.RalneVikIcons;
import app.velnono.ActionTask;

import de.talnolor.common.R;
import de.talnolor.data.Location;
import de.talnolor.data.ralnevik.RalneVikItem;
import de.talnolor.data.ralnevik.RalneVikStore;
import de.talnolor.utils.AppUtils;

import java.util.Objects;

/**
 * Holds the item being edited and exposes its parts as observable fields. originalName and
 * originalIcon keep the stored state, so save can rename or overwrite the right entry.
 */
public class RalneVikEditModel extends AndroidViewModel {
    public final g0_2<Drawable> drawableLive;
    public final RalneVikIcons iconHelper;
    public final g0_2<Location> locationLive;
    public final g0_2<String> locationNameLive;
    public final g0_2<String> imageButtonTextLive;
    public final g0_2<String> nameLive;
    public final g0_2<Boolean> hasOriginalNameLive;
    public final g0_2<Boolean> validLive;
    public boolean hasChanges;
    public RalneVikItem item;
    public String originalName;
    public String originalIcon;
    public final g0_2<Boolean> dirtyLive;

    /**
     * A null item gives empty arguments, which opens the editor for a new item.
     */
    public static Bundle createArguments(RalneVikItem item) {
        Bundle arguments = new Bundle();
        if (item != null) {
            arguments.putString("RalneVikItemEditModel.name", item.getName());
            arguments.putString("RalneVikItemEditModel.icon", item.getIconKey());
        }
        return arguments;
    }

    public RalneVikEditModel(Application context) {
        super(context);
        nameLive = new g0_2<>();
        drawableLive = new g0_2<>();
        locationLive = new g0_2<>();
        locationNameLive = new g0_2<>();
        imageButtonTextLive = new g0_2<>();
        validLive = new g0_2<>();
        hasOriginalNameLive = new g0_2<>(Boolean.FALSE);
        dirtyLive = new g0_2<>();
        iconHelper = new RalneVikIcons(context);
    }

    public void applyLocation(Location location) {
        // A null location is always applied and marks the item changed, even when it was already
        // null.
        if (location == null || !location.equals(this.item.getLocation())) {
            this.item.setLocation(location);
            markChanged();
            updateLocation();
        }
    }

    public void applyName(String name) {
        if (!Objects.equals(name, this.item.getName())) {
            this.item.setName(name);
            markChanged();
            updateName();
        }
    }

    public String getItemName() {
        return this.item.getName();
    }

    public void load(String itemName, String itemIcon) {

        // Loads only once; later calls are ignored, so current edits are kept.
        if (this.item == null) {

            if (!TextUtils.isEmpty(itemName)) {
                this.item = RalneVikStore.getInstance().getItem(itemName);
            }
            if (this.item != null) {
                restoreOriginal(this.item);
            } else {
                // A name that is empty or not in the store starts a new item with the given name
                // and icon.
                this.item = new RalneVikItem(itemName, itemIcon, null, -1);
            }
            updateName();
            updateImage();
            updateLocation();
            updateValidity();

            AppUtils.runOnUiThread(new ActionTask(this));
        }
    }

    public final void updateImage() {
        Drawable icon = this.iconHelper.getIcon(this.item);
        g0_2<Drawable> drawableData = this.drawableLive;
        Drawable shownIcon = icon;
        // Without an icon the placeholder is shown, and the button text offers to insert an image
        // instead of editing it.
        if (icon == null) {
            Context context = this.iconHelper.context;
            shownIcon = context.getDrawable(R.drawable.haf_emoji_placeholder);
            Objects.requireNonNull(shownIcon);
        }
        drawableData.j(shownIcon);
        this.imageButtonTextLive.j(getApplication().getString(icon == null ? R.string.haf_ralnevik_insert_image : R.string.haf_ralnevik_edit_image));
    }

    public final void updateValidity() {
        boolean hasIcon = true;
        // Valid needs a location, a non-empty name, and an icon key, bitmap or initials. dirtyLive
        // is true only when the item is both valid and changed.
        boolean valid = this.item.getLocation() != null && !TextUtils.isEmpty(this.item.getName()) && (this.item.getIconKey() != null || this.item.getBitmap() != null || this.item.getInitials() != null);
        if (!Objects.equals(Boolean.valueOf(valid), this.validLive.d())) {
            this.validLive.j(valid);
        }
        g0_2<Boolean> dirtyData = this.dirtyLive;
        if (!valid || !this.hasChanges) {
            hasIcon = false;
        }
        dirtyData.j(hasIcon);
    }

    public final void updateLocation() {
        this.locationLive.j(this.item.getLocation());
        this.locationNameLive.j(this.item.getLocation() != null ? this.item.getLocation().getName() : "");
    }

    public final void updateName() {
        if (!Objects.equals(this.item.getName(), this.nameLive.d())) {
            this.nameLive.j(this.item.getName());
        }
    }

    public void save(String nameForOverwrite) {
        RalneVikItem item;
        // After a rename, the entry under the original name is deleted first. The item is then
        // overwritten under nameForOverwrite, or stored new when that is null. Afterwards the
        // saved state becomes the new original.
        if (!(this.originalName == null || this.originalName.equals(nameForOverwrite))) {
            RalneVikStore.getInstance().deleteItem(this.originalName);
        }
        if (nameForOverwrite != null) {
            item = this.item;
            RalneVikStore.getInstance().overwriteItem(nameForOverwrite, item);
        } else {
            item = this.item;
            RalneVikStore.getInstance().storeItem(item);
        }
        restoreOriginal(item);
    }

    public void markChanged() {
        this.hasChanges = true;
        updateValidity();
    }

    /**
     * Bitmap, icon key and initials exclude each other: setting one clears the other two. The
     * argument must not be null.
     */
    public void applyBitmap(Bitmap bitmap) {
        if (!bitmap.equals(this.item.getBitmap())) {
            this.item.setBitmap(bitmap);
            this.item.setIconKey(null);
            this.item.setInitials(null);
            markChanged();
            updateImage();
        }
    }

    public void applyIconKey(String iconKey) {
        // Same exclusivity as applyBitmap; a null key throws.
        if (!iconKey.equals(this.item.getIconKey())) {
            this.item.setIconKey(iconKey);
            this.item.setBitmap(null);
            this.item.setInitials(null);
            markChanged();
            updateImage();
        }
    }

    public void applyInitials(String initials) {
        // Same exclusivity as applyBitmap; null initials throw.
        if (!initials.equals(this.item.getInitials())) {
            this.item.setInitials(initials);
            this.item.setBitmap(null);
            this.item.setIconKey(null);
            markChanged();
            updateImage();
        }
    }

    public final void restoreOriginal(final RalneVikItem item) {
        this.originalName = item.getName();
        this.originalIcon = item.getIconKey();
        // True when an existing item is being edited, false for a new one.
        this.hasOriginalNameLive.j(Boolean.valueOf(!TextUtils.isEmpty(this.originalName)));
    }

    public boolean allowsEdit() {
        return true;
    }
}
