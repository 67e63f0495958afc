/*
 * Answers a WebView file-input request once the storage and camera permission check finishes. With
 * all permissions granted, it builds a system chooser around an openable-content picker filtered
 * by the page's MIME types. It adds a camera capture into a new image file when one can be
 * created, registers a FileChooserResultListener on the chrome client's activity host, and
 * launches with request code 1. Otherwise it shows a snackbar leading to the app's permission
 * settings and answers null.
 */
package app.binding;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.google.android.material.snackbar.Snackbar;

import app.journey3.CommonUtils;
import de.talnolor.common.R;
import de.talnolor.utils.AppUtils;
import permission.PermissionResultCallback;
import permission.PermissionResultMap;

import java.io.File;
import java.io.IOException;

public final class FileChooserCallback implements PermissionResultCallback {
    public final FileChooserWebChromeClient chromeClient;
    public final WebChromeClient.FileChooserParams params;
    public final WebView webView;
    /**
     * Answered on every path: with null here, or later by the registered result listener once the
     * chooser returns.
     */
    public final ValueCallback callback;

    public FileChooserCallback(FileChooserWebChromeClient chromeClient, WebChromeClient.FileChooserParams params, WebView webView, ValueCallback callback) {
        this.chromeClient = chromeClient;
        this.params = params;
        this.webView = webView;
        this.callback = callback;
    }

    @Override
    public final void onResult(PermissionResultMap permissionResult) {
        FileChooserWebChromeClient chromeClient = this.chromeClient;
        WebChromeClient.FileChooserParams params = this.params;
        WebView webView = this.webView;
        ValueCallback callback = this.callback;
        if (permissionResult.allGranted()) {
            String[] acceptTypes = params.getAcceptTypes();
            Context context = webView.getContext();
            Intent chooserIntent = new Intent("android.intent.action.CHOOSER");
            chooserIntent.putExtra("android.intent.extra.TITLE", context.getString(R.string.haf_choose_file));
            Intent captureIntent = new Intent("android.media.action.IMAGE_CAPTURE");

            String photoPath = null;

            //Create File path to store image
            File photoFile = null;
            // An IOException is swallowed; the chooser then lacks the camera option and no
            // fallback path exists.
            try {
                photoFile = AppUtils.createImageFile();
            } catch (IOException e) {

            }
            //Continue only if the file was successfully created
            if (photoFile != null) {
                // A file at /a/b.jpg gives file:/a/b.jpg, which the listener returns when the
                // camera reports success without a data intent.
                photoPath = "file:" + photoFile.getAbsolutePath();
                // output is the EXTRA_OUTPUT key that tells the camera app where to write the full
                // image.
                captureIntent.putExtra("output", Uri.fromFile(photoFile));
                chooserIntent.putExtra("android.intent.extra.INITIAL_INTENTS", new Intent[]{captureIntent});
            }

            if (acceptTypes == null) {
                acceptTypes = new String[]{"*/*"};
            }

            String[] mimeTypes = new String[acceptTypes.length];
            for (int i = 0; i < acceptTypes.length; i++) {
                mimeTypes[i] = Intent.normalizeMimeType(acceptTypes[i]);
            }
            Intent contentIntent = new Intent("android.intent.action.GET_CONTENT");
            contentIntent.addCategory("android.intent.category.OPENABLE");
            if (mimeTypes.length == 1) {
                contentIntent.setType(mimeTypes[0]);
            } else {
                contentIntent.setType("*/*");
                contentIntent.putExtra("android.intent.extra.MIME_TYPES", mimeTypes);
            }
            chooserIntent.putExtra("android.intent.extra.INTENT", contentIntent);
            FileChooserWebChromeClient.FileChooserResultListener fileChooserResultListener = chromeClient.new FileChooserResultListener(callback, photoPath);
            // Registered before launch so the result finds a listener; on
            // ActivityNotFoundException it is removed again and the WebView gets null at once.
            chromeClient.resultHost.addResultListener(fileChooserResultListener);
            try {
                chromeClient.resultHost.startActivityForResult(chooserIntent, 1);
                return;
            } catch (ActivityNotFoundException e) {
                chromeClient.resultHost.removeResultListener(fileChooserResultListener);
                callback.onReceiveValue(null);
                return;
            }
        }
        if (permissionResult.isGranted("android.permission.WRITE_EXTERNAL_STORAGE") && permissionResult.isGranted("android.permission.READ_EXTERNAL_STORAGE")) {
            // Storage granted but camera denied gives the camera snackbar action; missing storage
            // gives the storage action; storage and camera both granted shows no snackbar.
            if (!permissionResult.isGranted("android.permission.CAMERA")) {
                Snackbar snackbar = CommonUtils.createSnackbar(webView, R.string.haf_permission_external_storage_images_snackbar, Snackbar.LENGTH_SHORT);
                snackbar.setAction(R.string.haf_permission_camera_snackbar_photo, new WebViewClickListener(webView, 0));
                snackbar.show();
            }
        } else {
            Snackbar snackbar = CommonUtils.createSnackbar(webView, R.string.haf_permission_external_storage_images_snackbar, Snackbar.LENGTH_SHORT);
            snackbar.setAction(R.string.haf_permission_external_storage_snackbar_action, new WebViewClickListener(webView, 1));
            snackbar.show();
        }
        callback.onReceiveValue(null);
    }
}
