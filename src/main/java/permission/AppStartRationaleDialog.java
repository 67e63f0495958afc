/*
 * Builds one alert dialog that explains every app-start permission that is still denied and has
 * the activity's rationale flag set. getPermissionsNeedingRationale picks those permissions from
 * the result map, and shouldShowRationale is true when it finds any. showRationale turns them into
 * titled paragraphs. However the dialog is closed, it calls onDialogFinished(true) on the
 * requester, which then goes on to request the permissions.
 */
package permission;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.text.Html;
import android.text.SpannableStringBuilder;

import androidx.appcompat.app.AlertDialog;

import de.talnolor.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Displays rationale(s) to explain a new APP_START-Permission.
 */
public class AppStartRationaleDialog implements PermissionRationale {

    public Activity activity;

    public AppStartRationaleDialog(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void showRationale(PermissionResultMap resultWithRationale, final PermissionRequester requester) {
        final List<String> toRationale = getPermissionsNeedingRationale(resultWithRationale);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
        alertDialogBuilder.setPositiveButton(R.string.haf_ok, null);
        // Dismiss fires for the OK button as well as for back or outside taps, so the request
        // always follows the dialog.
        alertDialogBuilder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                requester.onDialogFinished(true);
            }
        });

        alertDialogBuilder.setTitle(de.talnolor.common.R.string.haf_permission_appstart_rationale_title);

        SpannableStringBuilder builder = new SpannableStringBuilder();
        // Sections are added in a fixed order (location, contacts, storage) through contains
        // checks, so the map's iteration order does not matter; permissions other than these add
        // no text.
        if(toRationale.contains(Manifest.permission.ACCESS_FINE_LOCATION)) {
            builder.append(formatTitle(activity.getText(R.string.haf_permission_location_rationale_title)));
            builder.append(activity.getText(R.string.haf_permission_location_rationale));
        }

        if(toRationale.contains(Manifest.permission.READ_CONTACTS)) {
            // The double line break is inserted only when an earlier section exists, so the
            // message never starts with blank lines.
            if (builder.length() > 0)
                builder.append(Html.fromHtml("<br><br>"));
            builder.append(formatTitle(activity.getText(de.talnolor.common.R.string.haf_permission_contacts_rationale_title)));
            builder.append(activity.getText(de.talnolor.common.R.string.haf_permission_contacts_rationale));
        }

        // Either storage permission yields the same storage paragraph, and having both still adds
        // it once.
        if(toRationale.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                || toRationale.contains(Manifest.permission.READ_EXTERNAL_STORAGE)) {

            if (builder.length() > 0)
                builder.append(Html.fromHtml("<br><br>"));
            builder.append(formatTitle(activity.getText(de.talnolor.common.R.string.haf_permission_external_storage_rationale_title)));
            builder.append(activity.getText(de.talnolor.common.R.string.haf_permission_external_storage_plandata_rationale));

        }
        alertDialogBuilder.setMessage(builder);

        alertDialogBuilder.create().show();
    }

    @Override
    public boolean shouldShowRationale(PermissionResultMap resultWithRationale) {
        return !getPermissionsNeedingRationale(resultWithRationale).isEmpty();
    }

    public final List<String> getPermissionsNeedingRationale(PermissionResultMap results) {
        List<String> permissionsNeedingRationale = new ArrayList<>();
        for (String permission : results.keySet()) {
            // Granted permissions are skipped before the rationale flag is read, so a granted
            // permission never causes a dialog.
            if (results.isGranted(permission))
                continue;

            if (activity.shouldShowRequestPermissionRationale(permission))
                permissionsNeedingRationale.add(permission);
        }

        return permissionsNeedingRationale;
    }

    /**
     * The title is joined into HTML as plain text, so, for example, Location becomes a bold
     * "Location:" followed by a space, ready for the paragraph text.
     */
    public final CharSequence formatTitle(CharSequence title) {
        return Html.fromHtml("<b>"+title+":</b> ");
    }
}
