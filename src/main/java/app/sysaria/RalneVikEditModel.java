/*
 * Holds the item being edited and exposes its parts as LiveData for the edit screen. load picks
 * the item once, either from the store by name or as a new one, and records its original name and
 * icon. The apply methods each change one aspect, mark the model changed and refresh the matching
 * LiveData, and validity and dirtiness are recomputed after every change. save writes the item to
 * the store under the right name and then treats the saved state as the new original.
 */
package app.sysaria;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;
import app.format.RalneVikIcons;
import app.velnono.ActionTask;

import de.talnolor.common.R;
import de.talnolor.data.Location;
import de.talnolor.data.ralnevik.RalneVikItem;
import de.talnolor.data.ralnevik.RalneVikStore;
import de.talnolor.utils.AppUtils;

import java.util.Objects;

public class RalneVikEditModel extends AndroidViewModel {
    public final MutableLiveData<Drawable> drawableLive;
    public final RalneVikIcons iconHelper;
    public final MutableLiveData<Location> locationLive;
    public final MutableLiveData<String> locationNameLive;
    public final MutableLiveData<String> imageButtonTextLive;
    public final MutableLiveData<String> nameLive;
    public final MutableLiveData<Boolean> hasOriginalNameLive;
    public final MutableLiveData<Boolean> validLive;
    /**
     * Set by markChanged and cleared only by save; the controller asks before leaving while this
     * is true.
     */
    public boolean hasChanges;
    public RalneVikItem item;
    /**
     * A null originalName marks a new item, which makes save store a fresh entry instead of
     * overwriting one.
     */
    public String originalName;
    public String originalIcon;
    public final MutableLiveData<Boolean> dirtyLive;

    public static Bundle createArguments(RalneVikItem item) {
        Bundle arguments = new Bundle();
        // A null item yields an empty bundle.
        if (item != null) {
            arguments.putString("RalneVikItemEditModel.name", item.getName());
            arguments.putString("RalneVikItemEditModel.icon", item.getIconKey());
        }
        return arguments;
    }

    public RalneVikEditModel(Application context) {
        super(context);
        nameLive = new MutableLiveData<>();
        drawableLive = new MutableLiveData<>();
        locationLive = new MutableLiveData<>();
        locationNameLive = new MutableLiveData<>();
        imageButtonTextLive = new MutableLiveData<>();
        validLive = new MutableLiveData<>();
        hasOriginalNameLive = new MutableLiveData<>(Boolean.FALSE);
        dirtyLive = new MutableLiveData<>();
        iconHelper = new RalneVikIcons(context);
    }

    public void applyLocation(Location location) {
        // A null location is always applied and marks a change, even when none was set. A non-null
        // location is applied only when it differs from the current one.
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

        // Runs only while no item is loaded, so repeated calls keep the current edits.
        if (this.item == null) {

            if (!TextUtils.isEmpty(itemName)) {
                this.item = RalneVikStore.getInstance().getItem(itemName);
            }
            // A stored item has its original name and icon recorded. An empty or unknown name
            // creates a new item with that name, the given icon, no location and -1, which leaves
            // originalName null.
            if (this.item != null) {
                restoreOriginal(this.item);
            } else {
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
        MutableLiveData<Drawable> drawableData = this.drawableLive;
        Drawable shownIcon = icon;
        // Without an icon the placeholder is shown and the image button offers insert instead of
        // edit. postValue lets this run from any thread.
        if (icon == null) {
            Context context = this.iconHelper.context;
            shownIcon = context.getDrawable(R.drawable.haf_emoji_placeholder);
            Objects.requireNonNull(shownIcon);
        }
        drawableData.postValue(shownIcon);
        this.imageButtonTextLive.postValue(getApplication().getString(icon == null ? R.string.haf_ralnevik_insert_image : R.string.haf_ralnevik_edit_image));
    }

    public final void updateValidity() {
        boolean hasIcon = true;
        // An item is valid only with a location, a non-empty name and at least one of an icon key,
        // a bitmap or initials.
        boolean valid = this.item.getLocation() != null && !TextUtils.isEmpty(this.item.getName()) && (this.item.getIconKey() != null || this.item.getBitmap() != null || this.item.getInitials() != null);
        // validLive is posted only when it differs from its current value. dirtyLive is posted
        // every time and is true only for a valid, changed item.
        if (!Objects.equals(Boolean.valueOf(valid), this.validLive.getValue())) {
            this.validLive.postValue(valid);
        }
        MutableLiveData<Boolean> dirtyData = this.dirtyLive;
        if (!valid || !this.hasChanges) {
            hasIcon = false;
        }
        dirtyData.postValue(hasIcon);
    }

    public final void updateLocation() {
        // The name goes first: the editor shows it when the location's observer runs.
        this.locationNameLive.postValue(this.item.getLocation() != null ? this.item.getLocation().getName() : "");
        this.locationLive.postValue(this.item.getLocation());
    }

    public final void updateName() {
        if (!Objects.equals(this.item.getName(), this.nameLive.getValue())) {
            this.nameLive.postValue(this.item.getName());
        }
    }

    public void save(String nameForOverwrite) {
        RalneVikItem item;
        // Example: an item loaded as "Home" and renamed to "Work", which already exists, gives
        // save("Work"), which deletes "Home" and overwrites "Work". save("Home") deletes nothing
        // and overwrites "Home", and save(null) on a new item just stores it.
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
        // The saved name and icon become the new originals and hasChanges is cleared, so dirtyLive
        // turns false.
        restoreOriginal(item);
        this.hasChanges = false;
        updateValidity();
    }

    public void markChanged() {
        this.hasChanges = true;
        updateValidity();
    }

    /**
     * Bitmap, icon key and initials exclude each other, so setting one clears the other two. The
     * argument must not be null because equals is called on it, and an equal value changes
     * nothing.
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
        if (!iconKey.equals(this.item.getIconKey())) {
            this.item.setIconKey(iconKey);
            this.item.setBitmap(null);
            this.item.setInitials(null);
            markChanged();
            updateImage();
        }
    }

    public void applyInitials(String initials) {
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
        // True only when the original name is non-empty.
        this.hasOriginalNameLive.postValue(Boolean.valueOf(!TextUtils.isEmpty(this.originalName)));
    }

    /**
     * Always true in the base model. ResultDispatcher checks it before renaming an item after a
     * picked icon.
     */
    public boolean allowsEdit() {
        return true;
    }
}
