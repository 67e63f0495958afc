/*
 * Posted to the UI thread when a universal link's major version does not match the configured one.
 * It shows an error dialog with a title, a mismatch message and an OK button that has no listener,
 * so it only closes the dialog. The handler passed to the constructor is not kept.
 */
package de.talnolor.android;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

public class VersionMismatchDialog implements Runnable {

    public final Activity activity;

    public VersionMismatchDialog(UniversalLinkHandler linkHandler, Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(activity.getString(R.string.haf_error_caption));
        builder.setMessage(activity.getString(R.string.haf_universal_link_version_mismatch));
        builder.setPositiveButton(activity.getString(R.string.haf_ok), null);
        builder.create().show();
    }
}
