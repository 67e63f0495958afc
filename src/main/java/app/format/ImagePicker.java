/*
 * Opens a system content picker for images through the ActivityHost and turns the chosen image
 * into a Bitmap for the callback. A new ActivityResultHandler is registered before each launch and
 * removes itself once the matching result comes back. The image is masked with the placeholder
 * drawable if one is set. If the image can't be loaded from its content URI, a snackbar may ask
 * for storage permission.
 */
package app.format;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.provider.MediaStore;

import com.google.android.material.snackbar.Snackbar;

import app.config.ActivityHost;
import app.config.ActivityResultListener;
import app.journey3.CommonUtils;
import app.ui.misc.ClickDispatcher;
import de.talnolor.android.R;
import de.talnolor.app.ViewNavigator;
import de.talnolor.utils.GraphicUtils;
import permission.CombinedPermissionChecker;

import java.util.Objects;

/**
 * A class to display an image picker for the given data, and then call a special callback with the picked image.
 * A use of this class may look like this:
 * <pre>
 *
 * new ImagePicker(context, activity, fragment, callback)
 *   .pickImage();
 * </pre>
 */
public class ImagePicker {
    public final Context context;
    public final ViewNavigator fragmentProvider;
    public final ActivityHost activity;
    public final BitmapCallback callback;

    /**
     * Stays null until setPlaceholder is called, and then no masking is done; setPlaceholder
     * returns this so calls can be chained.
     */
    public Drawable placeholder;

    public ImagePicker(Context context, ActivityHost activity, ViewNavigator fragmentProvider, BitmapCallback callback) {
        this.activity = activity;
        this.context = context;
        this.fragmentProvider = fragmentProvider;
        this.callback = callback;
    }

    /**
     * Opens a picker for images of any type.
     */
    public void pickImage() {
        Intent i = new Intent();
        i.setType("image/*");
        i.setAction(Intent.ACTION_GET_CONTENT);

        // The listener is added before the launch so the result can't arrive unheard, and it is
        // removed again if no app can handle the intent.
        ActivityResultHandler handler = new ActivityResultHandler();
        activity.addResultListener(handler);
        try {
            // Request code 77 must match the check in onActivityResult.
            activity.startActivityForResult(i, 77);
        } catch (ActivityNotFoundException e) {
            activity.removeResultListener(handler);
        }
    }

    public ImagePicker setPlaceholder(int drawableId) {
        placeholder = context.getDrawable(drawableId);
        return this;
    }

    public class ActivityResultHandler implements ActivityResultListener {
        public final CombinedPermissionChecker permissions = new CombinedPermissionChecker(context, 1);

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Results for other requests are ignored, and the listener stays registered for its
            // own result.
            if (requestCode != 77) {
                return;
            }

            // The listener is removed before the result code is checked, so a canceled pick also
            // unregisters it.
            activity.removeResultListener(this);
            if (resultCode != Activity.RESULT_OK) {
                return;
            }

            // The picker can return either a Bitmap in the "data" extra or a content URI; the
            // extra is checked first.
            if (data != null && data.getExtras() != null && data.getExtras().get("data") != null) {
                Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                if (placeholder != null) {
                    bitmap = GraphicUtils.maskWithDrawable(bitmap, placeholder);
                }
                callback.onImageReady(bitmap);
            } else if (data != null && data.getData() != null) {
                try {
                    // Any exception while loading is caught, and then the callback is not called.
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), data.getData());
                    if (placeholder != null) {
                        bitmap = GraphicUtils.maskWithDrawable(bitmap, placeholder);
                    }
                    callback.onImageReady(bitmap);
                } catch (Exception e) {
                    // show snackbar to grant permissions
                    // only if the intent indicates we may not have the right
                    if ((data.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) == 0 && !permissions.checkManagedPermissions().isGranted("android.permission.READ_EXTERNAL_STORAGE")) {
                        // 'getView' is used for the snackbar, so don't allow null
                        Snackbar snackbar = CommonUtils.createSnackbar(Objects.requireNonNull(fragmentProvider.getView(true)).requireView(), R.string.haf_permission_external_storage_images_snackbar, 0);
                        // The snackbar appears only if the intent granted no read permission for
                        // the URI and READ_EXTERNAL_STORAGE is not granted either; its action goes
                        // to a ClickDispatcher built with this picker.
                        snackbar.setAction(R.string.haf_permission_external_storage_snackbar_action, new ClickDispatcher(ImagePicker.this));
                        snackbar.show();
                    }
                }
            }
        }
    }
}
