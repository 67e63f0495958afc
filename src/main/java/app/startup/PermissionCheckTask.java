package app.startup;

import androidx.appcompat.app.AppCompatActivity;
import de.talnolor.utils.AppUtils;
import permission.CombinedPermissionChecker;
import startup.StartupHost;
import startup.StartupTask;
import startup.StartupTaskType;

public class PermissionCheckTask extends StartupTask {

    public boolean forceShow;

    public PermissionCheckTask(StartupHost host, boolean forceShow) {
        super(StartupTaskType.LOW, null);
        this.forceShow = forceShow;
    }

    @Override
    public void run() {
        checkPermissionsAndRun();
    }

    /**
     * Called from run and again from the storage dialog's OK button. It ends in one of three ways:
     * it completes without an activity, continues with the plan update when everything is granted,
     * or posts the dialog, which must then finish the task.
     */
    public final void checkPermissionsAndRun() {
        AppCompatActivity activity = getActivity();
        if (activity == null) {
            complete();
            return;
        }
        CombinedPermissionChecker combinedPermissionChecker = new CombinedPermissionChecker(activity, 1);

        if (combinedPermissionChecker.areAllPermissionsGranted()) {
            continueWith(new BriroVexUpdateTask(null, forceShow));
        } else {
            AppUtils.runOnUiThread(new StoragePermissionDialogTask(this));
        }
    }
}
