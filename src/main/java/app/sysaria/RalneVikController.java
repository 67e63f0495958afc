/*
 * Drives the item edit screen by turning user actions into dialogs, child screens and calls on the
 * shared edit model, then feeding their results back into that model. The constructor registers
 * result listeners under three keys derived from one request key, so the icon, initials and
 * location screens opened later report back here. Saving checks validity and name clashes before
 * the model writes to the store, and then the editor is closed through the navigator. The inner
 * listener classes carry photo, contact and location results into the model.
 */
package app.sysaria;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import app.binding.ToolbarDialogFragment;
import app.config.ActivityResultListener;
import app.config.DialogClickListener;
import app.config.SubscriptionResultListener;
import app.contacts2.ContactInfo;
import app.contacts2.ContactReader;
import app.connection.details.UiTask;
import app.format.BitmapCallback;
import app.format.ImagePicker;
import app.format.PhotoShooter;
import app.format.RalneVikIcons;
import app.format.ToastUtils;
import app.journey.LocationSearchFragment;
import app.journey.LocationVerifyFragment;
import app.ralnevik.ItemEditScreen;
import app.velnono.ButtonClickListener;
import app.location.input.LocationCallback;
import app.shortcuts.ShortcutController;
import app.suggest.LocationResultTarget;
import app.suggest.LocationSearchOptions;
import app.ralnevik.IconSelectionFragment;
import app.ralnevik.InitialsEditFragment;

import com.google.android.material.snackbar.Snackbar;

import de.talnolor.app.ViewNavigator;
import de.talnolor.app.dataflow.FragmentResultManager;
import de.talnolor.app.permission.LocationPermissionChecker;
import de.talnolor.common.R;
import de.talnolor.data.Location;
import de.talnolor.data.ralnevik.RalneVikStore;
import de.talnolor.positioning.PositionUpdater;
import de.talnolor.utils.GraphicUtils;

import java.util.Objects;

import permission.ContactsPermissionChecker;

import app.journey3.CommonUtils;
import app.journey3.HciUtils;

public class RalneVikController {

    public final ShortcutController iconCache;
    public final ContactsPermissionChecker imageSource;
    public final LocationPermissionChecker locationPermissionChecker;
    public final ToolbarDialogFragment fragment;
    /**
     * Child screens are given these keys so that their results come back to the listeners
     * registered in the constructor.
     */
    public final String iconRequestKey;
    public final String initialsRequestKey;
    public final String locationRequestKey;
    public final RalneVikEditModel model;
    public final ViewNavigator navigator;
    public final Context context;

    public RalneVikController(Context context, ViewNavigator navigator, RalneVikEditModel model, ToolbarDialogFragment fragment, String eventRequestKey) {
        this.context = context;
        this.navigator = navigator;
        this.fragment = fragment;
        this.model = model;
        // For example, a request key of "edit" yields "edit.icon", "edit.initials" and
        // "edit.location".
        this.iconRequestKey = eventRequestKey + ".icon";
        this.initialsRequestKey = eventRequestKey + ".initials";
        this.locationRequestKey = eventRequestKey + ".location";
        this.locationPermissionChecker = new LocationPermissionChecker(context);
        this.imageSource = new ContactsPermissionChecker(context);
        this.iconCache = new ShortcutController(context);
        // Dispatcher kind 0 treats a result as an icon key and kind 1 treats it as initials. Each
        // dispatcher is registered under its own key and tied to this fragment.
        ResultDispatcher resultDispatcher = new ResultDispatcher(model, 0);
        FragmentResultManager.instance.registerListener(this.iconRequestKey, fragment, new SubscriptionResultListener((IconSelectionFragment.IconSelectionListener) resultDispatcher));
        ResultDispatcher resultDispatcher2 = new ResultDispatcher(model, 1);
        FragmentResultManager.instance.registerListener(this.initialsRequestKey, fragment, new SubscriptionResultListener((InitialsEditFragment.InitialsListener) resultDispatcher2));
        // Location results go to this controller itself, wrapped the same way.
        FragmentResultManager.instance.registerListener(this.locationRequestKey, fragment, new SubscriptionResultListener(this));
    }

    /**
     * Only the positive button is bound to onConfirm, through a DialogClickListener. The negative
     * button has no listener and just closes the dialog.
     */
    public final void confirm(final Runnable onConfirm, String text) {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this.context);
        builder.setMessage(text);
        builder.setPositiveButton(de.talnolor.android.R.string.haf_yes, new DialogClickListener(onConfirm, 3));
        builder.setNegativeButton(de.talnolor.android.R.string.haf_no, null);
        builder.show();
    }

    public void confirmCancel(Runnable onConfirm) {
        confirm(onConfirm, this.context.getString(R.string.haf_ralnevik_edit_confirm_cancel));
    }
    public void confirmDelete(Runnable onConfirm) {
        confirm(onConfirm, this.context.getString(R.string.haf_ralnevik_edit_confirm_delete));
    }
    public void confirmNameExists(Runnable onConfirm) {
        // The message is formatted with the current, edited item name, which is the name that
        // clashes with a stored item.
        confirm(onConfirm, this.context.getString(R.string.haf_ralnevik_edit_name_exists, new Object[]{this.model.getItemName()}));
    }

    /**
     * Always reports the back press as handled. Without changes the editor closes at once; with
     * unsaved changes the user is asked first, and action 0 closes the editor only on
     * confirmation.
     */
    public boolean onBackPressed() {
        if (!this.model.hasChanges) {
            goBack();
            return true;
        }
        confirmCancel(new RalneVikAction(this, 0));
        return true;
    }

    /**
     * Closing the editor is done by clearing the navigator's views.
     */
    public void goBack() {
        this.navigator.clearViews();
    }

    public void takePhoto() {
        Context context = this.context;
        Drawable maskDrawable = context.getDrawable(de.talnolor.android.R.drawable.haf_emoji_mask);
        // The emoji mask drawable must exist; otherwise requireNonNull fails fast with a
        // NullPointerException before the camera starts.
        Objects.requireNonNull(maskDrawable);
        ToolbarDialogFragment dialogFragment = this.fragment;
        new PhotoShooter(context, dialogFragment, dialogFragment, new PhotoListener(), maskDrawable).takePhotoOrRequestPermission();
    }

    public void pickFromGallery() {
        // Gallery picks arrive through the same PhotoListener as camera shots, so both end in
        // model.applyBitmap.
        ImagePicker imagePicker = new ImagePicker(this.context, this.fragment, this.navigator, new PhotoListener());
        imagePicker.setPlaceholder(de.talnolor.android.R.drawable.haf_emoji_mask);
        imagePicker.pickImage();
    }

    public final void saveItem() {
        // Nothing happens unless validLive holds true; a null value counts as invalid.
        Boolean valid = this.model.validLive.getValue();
        if (valid != null && valid.booleanValue()) {
            RalneVikEditModel editModel = this.model;
            // A renamed item whose new name already belongs to a stored item needs confirmation,
            // and action 2 then saves by overwriting that item. Keeping the original name, or
            // choosing a new unused name, skips the dialog.
            if (!Objects.equals(editModel.item.getName(), editModel.originalName) && RalneVikStore.getInstance().getItem(editModel.item.getName()) != null) {
                confirmNameExists(new RalneVikAction(this, 2));
                return;
            }
            // An existing item is saved over its original name. A new item has a null original
            // name, so the model stores it as a fresh entry.
            String originalName = this.model.originalName;
            if (originalName != null) {
                this.iconCache.refreshShortcuts();
            }
            this.model.save(originalName);
            goBack();
        }
    }

    /**
     * An IllegalArgumentException while saving shows an error toast and still closes the editor.
     * Other exceptions propagate.
     */
    public void trySaveItem() {
        try {
            saveItem();
        } catch (IllegalArgumentException e) {
            ToastUtils.showToastResource(this.context, R.string.haf_ralnevik_saving_error, Toast.LENGTH_SHORT);
            goBack();
        }
    }

    public void showIconMenu(View v) {
        androidx.appcompat.widget.PopupMenu popupMenu = new androidx.appcompat.widget.PopupMenu(this.context, v);
        popupMenu.getMenuInflater().inflate(de.talnolor.android.R.menu.haf_ralnevik_icon_edit, popupMenu.getMenu());
        RalneVikMenuHandler onMenuItemClickListener = new RalneVikMenuHandler(this);
        popupMenu.setOnMenuItemClickListener(onMenuItemClickListener);
        // With a single menu entry the popup is skipped and that entry's action runs at once.
        if (popupMenu.getMenu().size() == 1) {
            onMenuItemClickListener.onMenuItemClick(popupMenu.getMenu().getItem(0));
        } else {
            popupMenu.show();
        }
    }

    public void chooseLocation() {
        LocationSearchFragment fragment = new LocationSearchFragment();
        LocationSearchOptions options = new LocationSearchOptions();
        // The search opens filtered by the current location name, and the chosen location comes
        // back under locationRequestKey.
        options.nameFilter = this.model.locationNameLive.getValue();
        HciUtils.applyLocationSearchArgs(fragment, options, this.locationRequestKey, null);
        this.navigator.showViewAt(fragment, 7);
    }

    public void chooseIcon() {
        // The preselected icon is originalIcon, the key the item had when it was loaded or last
        // saved. Each bundle entry is left out when its value is null.
        String originalIcon = this.model.originalIcon;
        String requestKey = this.iconRequestKey;
        IconSelectionFragment iconFragment = new IconSelectionFragment();
        Bundle bundle = new Bundle();
        if (originalIcon != null) {
            bundle.putString("RalneVikIconSelectionScreen.icon", originalIcon);
        }
        if (requestKey != null) {
            bundle.putString("RalneVikIconSelectionScreen.requestKey", requestKey);
        }
        iconFragment.setArguments(bundle);
        this.navigator.showViewAt(iconFragment, 7);
    }

    public final void showSnackbar(int messageID, int actionId) {
        // requireView throws an IllegalStateException if the fragment has no view. The action
        // label comes from actionId, and clicks go to a ButtonClickListener bound to this
        // controller.
        Snackbar snackbar =  CommonUtils.createSnackbar(this.fragment.requireView(), messageID, Snackbar.LENGTH_LONG);
        ButtonClickListener buttonClickListener = new ButtonClickListener(this, 2);
        snackbar.setAction(snackbar.getContext().getText(actionId), buttonClickListener);
        snackbar.show();
    }

    /**
     * Receives a resolved position and posts it to the main thread as a UiTask; a null location is
     * ignored.
     */
    public class PositionListener implements LocationCallback {
        public final RalneVikController outer = RalneVikController.this;

        @Override
        public void setLocation(Location location, int i) {
            if (location != null) {
                new Handler(Looper.getMainLooper()).post(new UiTask(this, location));
            }
        }
    }

    /**
     * Sorts a chosen location into one of three paths before it reaches the model; a null location
     * is ignored.
     */
    public class LocationResolveListener implements LocationCallback {
        public final RalneVikController outer = RalneVikController.this;

        @Override
        public void setLocation(Location location, int i) {
            if (location != null) {
                // The current-position placeholder is resolved by a PositionUpdater that reports
                // back to this same listener with the same i.
                if (location.getType() == Location.TYP_CURRENT_POS) {
                    new PositionUpdater(RalneVikController.this.context, this, i).requestLocation();
                } else if (location.isToRefine()) {
                    LocationVerifyFragment.show(RalneVikController.this.navigator, location, new LocationResultTarget(RalneVikController.this.locationRequestKey, null), 0);
                } else {
                    new Handler(Looper.getMainLooper()).post(new UiTask(this, location));
                }
            }
        }
    }

    /**
     * Acts as the common callback for camera and gallery results. A cancel shows a toast and logs
     * an error, and a null bitmap is ignored.
     */
    public class PhotoListener implements BitmapCallback {
        @Override // app.format.BitmapCallback
        public void onCanceled() {
            ToastUtils.showToastResource(RalneVikController.this.context, R.string.haf_ralnevik_photo_error, Toast.LENGTH_LONG);
            Log.e("TMT", "canot take photo");
        }

        @Override // app.format.BitmapCallback
        public void onImageReady(Bitmap bitmap) {
            RalneVikController owner = RalneVikController.this;
            if (bitmap != null) {
                owner.model.applyBitmap(bitmap);
            }
        }
    }

    /**
     * Handles the contact picker result once. Other request codes are ignored, and for its own
     * code the listener unregisters itself first so later results don't reach it.
     */
    public class ContactPickListener implements ActivityResultListener {
        @Override // app.config.ActivityResultListener
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            ContactInfo contactInfo;
            if (requestCode == ItemEditScreen.requestCode) {
                RalneVikController.this.fragment.activityResultListeners.remove(this);
                // A canceled pick changes nothing.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    Uri contactUri = data.getData();
                    ContactReader contactReader = new ContactReader(RalneVikController.this.context);
                    Cursor cursor = null;
                    Long valueOf = null;
                    try {
                        // The first query reads the contact's _id from the returned Uri; if the
                        // column is missing, the id stays null.
                        cursor = RalneVikController.this.context.getContentResolver().query(contactUri, null, null, null, null);
                        if (cursor != null && cursor.moveToFirst()) {
                            int columnIndex = cursor.getColumnIndex("_id");
                            if (columnIndex != -1) {
                                valueOf = Long.valueOf(cursor.getLong(columnIndex));
                            }
                        }
                        Long l = valueOf;
                        // Without a cursor the handler returns here and the model is left
                        // unchanged.
                        if (cursor == null) {
                            return;
                        }
                        cursor.close();
                        valueOf = l;
                    } catch (Exception e) {
                        if (cursor == null) {
                            return;
                        }
                        cursor.close();
                    } catch (Throwable th) {
                        if (cursor != null) {
                            cursor.close();
                        }
                        throw th;
                    }
                    // The second query looks up the full contact by that id, and only its first
                    // row is read.
                    if (!(valueOf == null || (cursor = contactReader.queryContacts("contact_id=" + valueOf)) == null)) {
                        if (cursor.moveToFirst()) {
                            contactInfo = contactReader.readContact(cursor, true, true);
                        } else {
                            contactInfo = null;
                        }
                        cursor.close();
                    } else {
                        contactInfo = null;
                    }
                    if (contactInfo != null) {
                        String name = contactInfo.name;
                        String address = contactInfo.address;
                        Bitmap photo = contactInfo.photo;
                        RalneVikController.this.model.applyName(name);
                        // A contact without an address clears the item's location. Otherwise the
                        // address is flattened onto one line, so "Main St 1\r\nTown" becomes "Main
                        // St 1, Town", and it is sent to the verify screen, whose result arrives
                        // under locationRequestKey.
                        if (address == null || address.length() <= 0) {
                            RalneVikController.this.model.applyLocation(null);
                        } else {
                            String formatted = address.replaceAll("[\\n\\r]+", ", ");
                            RalneVikController owner = RalneVikController.this;
                            LocationVerifyFragment.show(owner.navigator, new Location(formatted), new LocationResultTarget(owner.locationRequestKey, null), 0);
                        }
                        if (photo != null) {
                            Context context = RalneVikController.this.context;
                            // Contact photos get the same emoji mask as camera and gallery images.
                            photo = GraphicUtils.maskWithDrawable(photo, context.getDrawable(de.talnolor.android.R.drawable.haf_emoji_mask));
                        }
                        // A photo takes precedence over initials; initials are derived from the
                        // name only when there is no photo.
                        if (photo != null) {
                            RalneVikController.this.model.applyBitmap(photo);
                        } else if (name != null) {
                            RalneVikController.this.model.applyInitials(RalneVikIcons.getInitials(name));
                        }
                    }
                }
            }
        }
    }
}
