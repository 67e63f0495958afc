/*
 * Takes a photo with the device camera app and returns it as a bitmap sized for a placeholder
 * drawable. The capture is written to a fixed cache file that is exposed through a FileProvider
 * URI, and the result is picked up as an activity result with request code 99. If starting the
 * camera throws a SecurityException, a camera permission request runs instead. The listener is
 * registered on the ActivityHost before the camera starts and removed once a result arrives or the
 * start fails. The decoded image is downsampled, rotated by its EXIF orientation, masked with the
 * placeholder and passed to the callback.
 */
package app.format;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import app.config.ActivityHost;
import app.config.ActivityResultListener;
import app.journey.ResultHandler;
import de.talnolor.utils.GraphicUtils;
import permission.CameraPermissionChecker;
import permission.PermissionHost;
import permission.PermissionRequester;

import java.io.File;
import java.io.IOException;

public class PhotoShooter implements ActivityResultListener {

    public final Context context;
    public final BitmapCallback callback;
    public final PermissionHost permissionRequester;

    public final ActivityHost resultHandler;
    public final int width;
    public final int height;

    public Drawable placeholder;

    public PhotoShooter(Context context, PermissionHost permissionRequester, ActivityHost resultHandler, BitmapCallback callback, Drawable placeholder) {
        // The placeholder's intrinsic size sets the target size for downsampling, so the
        // placeholder must be non-null here.
        final int width = placeholder.getIntrinsicWidth();
        final int height = placeholder.getIntrinsicHeight();

        this.context = context;
        this.permissionRequester = permissionRequester;
        this.resultHandler = resultHandler;
        this.callback = callback;
        this.height = height;
        this.width = width;
        this.placeholder = placeholder;
    }

    public void takePhotoOrRequestPermission() {
        try {
            launchCamera();
        } catch (SecurityException e1) {
            CameraPermissionChecker checker = new CameraPermissionChecker(context);
            PermissionRequester pr = new PermissionRequester(permissionRequester, checker, null, new ResultHandler(this));
            pr.checkAndRequest();
        }
    }

    public final @Nullable File getImageFile() {
        File cacheDir = new File(context.getCacheDir(), "sharedCache");
        // Null is returned only when the directory is missing and cannot be created.
        if (!cacheDir.exists() && !cacheDir.mkdirs()) {
            return null;
        }
        // The name is fixed, so each capture overwrites the file from the previous one.
        return new File(cacheDir, "camera_import.jpg");
    }

    public final void launchCamera() {
        File returnFile = getImageFile();
        if (returnFile == null) {
            callback.onCanceled();
            return;
        }
        // The listener must be registered before the activity starts, or the result would find no
        // listener.
        resultHandler.addResultListener(this);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Context applicationContext = context.getApplicationContext();
        final Uri uri = FileProvider.getUriForFile(context, applicationContext.getPackageName() + ".haf_fileprovider", returnFile);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // The grant flags, together with the URI set as ClipData, let the camera app write the
        // output URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.setClipData(ClipData.newRawUri(null, uri));
        try {
            resultHandler.startActivityForResult(intent, 99);
        } catch (ActivityNotFoundException anfe) {
            callback.onCanceled();
            resultHandler.removeResultListener(this);
        } catch (SecurityException se) {
            // The listener is removed before rethrowing, so a retry after the permission grant
            // registers it only once.
            resultHandler.removeResultListener(this);
            throw se;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Other request codes are ignored and the listener stays registered.
        if (requestCode != 99) {
            return;
        }
        resultHandler.removeResultListener(this);
        // A RESULT_CANCELED result calls neither callback method.
        if (resultCode == Activity.RESULT_OK) {
            Bitmap bitmap = null;
            File imageFile = getImageFile();
            if (imageFile == null) {
                callback.onCanceled();
                return;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            // This first pass fills only the image bounds, without allocating pixels, so a sample
            // size can be chosen before the real decode.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);
            options.inSampleSize = GraphicUtils.calculateInSampleSize(options, width, height);
            options.inJustDecodeBounds = false;

            // The second pass decodes pixels using the chosen sample size.
            bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);
            // A null bitmap means the file could not be decoded as an image.
            if (bitmap == null) {
                callback.onCanceled();
                return;
            }

            try {
                ExifInterface ei = new ExifInterface(imageFile.getAbsolutePath());
                int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        bitmap = GraphicUtils.rotateBitmap(bitmap, 90);
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        bitmap = GraphicUtils.rotateBitmap(bitmap, 180);
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        bitmap = GraphicUtils.rotateBitmap(bitmap, 270);
                        break;
                    case ExifInterface.ORIENTATION_NORMAL:
                    default:
                        break;
                }
            } catch (IOException e) {
                Log.e("PhotoShooter", "Cannot read exif data", e);
                // Unreadable EXIF data leaves the decoded bitmap unrotated.
            }


            if (placeholder != null) {
                bitmap = GraphicUtils.maskWithDrawable(bitmap, placeholder);
            }

            // The cache file is deleted only on this success path, after all reads from it are
            // done.
            imageFile.delete();
            callback.onImageReady(bitmap);
        } else if (resultCode != Activity.RESULT_CANCELED) {
            // some error
            callback.onCanceled();
        }
    }


}
