/*
 * Builds one alert dialog that explains the camera and fine-location permissions that are still
 * denied and carry the activity's rationale flag. getPermissionsNeedingRationale selects those
 * permissions, and shouldShowRationale is true when it finds any. showRationale turns them into
 * bold-titled paragraphs. Dismissal goes through a PermissionDismissListener that calls
 * onDialogFinished(true), so the requester requests the permissions afterwards.
 */
package permission;

import android.Manifest;
import android.app.Activity;
import android.text.Html;
import android.text.SpannableStringBuilder;

import androidx.appcompat.app.AlertDialog;

import de.talnolor.android.map.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Simple rationale dialog for location and camera permission
 */
public class PermissionRationaleDialog implements PermissionRationale {

    public final Activity activity;

    public PermissionRationaleDialog(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void showRationale(PermissionResultMap resultWithRationale, final PermissionRequester requester) {

        List<String> toRationale = getPermissionsNeedingRationale(resultWithRationale);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
        alertDialogBuilder.setPositiveButton(R.string.haf_ok, null);
        alertDialogBuilder.setOnDismissListener(new PermissionDismissListener(requester, 0));

        alertDialogBuilder.setTitle(R.string.haf_permission_appstart_rationale_title);

        SpannableStringBuilder builder = new SpannableStringBuilder();
        // Camera always comes before location, whatever the map order, because each section is
        // chosen by contains; other permissions add no text.
        if (toRationale.contains(Manifest.permission.CAMERA)) {
            builder.append(formatTitle(activity.getText(R.string.haf_permission_camera_rationale_title)));
            builder.append(activity.getText(R.string.haf_permission_camera_rationale));
        }

        if(toRationale.contains(Manifest.permission.ACCESS_FINE_LOCATION)) {
            // The separator is added only when the camera paragraph is already present.
            if (builder.length() > 0)
                builder.append(Html.fromHtml("<br><br>"));
            builder.append(formatTitle(activity.getText(R.string.haf_permission_location_rationale_title)));
            builder.append(activity.getText(R.string.haf_permission_location_rationale));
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
            // Granted entries are skipped first, so the rationale flag is read only for denied
            // permissions.
            if (results.isGranted(permission))
                continue;

            if (activity.shouldShowRequestPermissionRationale(permission))
                permissionsNeedingRationale.add(permission);
        }

        return permissionsNeedingRationale;
    }

    /**
     * For example, the title Camera becomes a bold "Camera:" plus a trailing space before the
     * paragraph text.
     */
    public final CharSequence formatTitle(CharSequence title) {
        return Html.fromHtml("<b>"+title+":</b> ");
    }

}
