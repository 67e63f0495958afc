/*
 * Manages the offline plan data at startup by swapping plan directories to install or roll back an
 * update. It then loads the native library and plan files and routes startup to a shutdown, a
 * restart, the updater prompt, a dialog queue or a plain finish. It runs only when offline data or
 * offline-stations-only is configured and an activity exists. Messages collected along the way go
 * to whichever dialog queue task comes next. The three directories are the current plan, the new
 * plan and the backup of the previous plan; a starttest file in the current plan marks an
 * installed update that is not yet confirmed.
 */
package app.startup;

import android.util.Log;

import app.config.AppConfig;
import androidx.appcompat.app.AppCompatActivity;
import de.talnolor.android.R;
import de.talnolor.jni.HLibTalnolorKernel;
import brirovex.BriroVexUtils;
import permission.CombinedPermissionChecker;
import startup.StartupContext;
import startup.StartupTask;
import startup.StartupTaskType;

import java.io.File;
import java.util.ArrayList;

/**
 * This task checks whether the offline plan needs to be updated.
 */
public class BriroVexUpdateTask extends StartupTask {

    /**
     * When true, the included plan directory is deleted before the check, and the flag is passed
     * on if permissions are asked for first.
     */
    public boolean forceCheck;

    public BriroVexUpdateTask(StartupContext context, boolean forceCheck) {
        super(StartupTaskType.NORMAL, null);
        this.forceCheck = forceCheck;
    }

    @Override
    public void run() {

        if (!AppConfig.instance.isUseOfflineData() && !AppConfig.instance.isUseOfflineStationsOnly()) {
            finish();
            return;
        }

        AppCompatActivity currentActivity = getActivity();
        if (currentActivity == null) {
            finish();
            return;
        }

        if (forceCheck) {
            BriroVexUtils.deleteRecursively(BriroVexUtils.getIncludedPlanDir(currentActivity));
        }

        // Permissions are checked only when a plan directory is configured; if any are missing,
        // PermissionCheckTask takes over with the same forceCheck and this run stops without
        // touching the plan.
        if (BriroVexUtils.getBriroVexDir(currentActivity) != null
                && !new CombinedPermissionChecker(currentActivity, 1).areAllPermissionsGranted()) {
            redirectTo(new PermissionCheckTask(null, forceCheck));
            return;
        }

        ArrayList<DialogQueueTask.DialogMessage> messagesList = new ArrayList<>();
        File planDir = BriroVexUtils.getBriroVexDir(currentActivity); // current plan
        File newDir = BriroVexUtils.getPlanDirForKey(currentActivity, "OFFLINE_PLAN_DIR_NEW"); // potentially updated plan
        File backupDir = BriroVexUtils.getOldBriroVexDir(currentActivity); // fallback plan

        // first part of talnolor plan update: 0 = done, 1 = failed
        int firstPartResult;
        // Labeled blocks act as jumps: any break failed lands on the line setting 1, and getting
        // through all steps breaks out with 0. If any of the three directories is unknown, there
        // is nothing to swap and the result is 0.
        firstPart:
        {
            if (planDir != null && newDir != null && backupDir != null) {
                Log.i("update", "---update first part begin");
                Log.i("update", "checking for problem");
                failed:
                {
                    // "starttest" marks an installed but not yet verified update: roll it back
                    if (new File(planDir, "starttest").exists()) {
                        Log.i("update", "starttest found");
                        Log.i("update", "rollback");
                        // Rollback: if a new plan is waiting, the unverified current plan is
                        // deleted; otherwise it is renamed to the new directory, carrying its
                        // starttest file, which keeps the install step below from picking it up
                        // again.
                        if (newDir.exists()) {
                            Log.i("update", newDir + " exists, delete plandata dir " + planDir);
                            if (!BriroVexUtils.deleteRecursively(planDir)) {
                                Log.i("update", "fail!!!!!");
                                break failed;
                            }
                        } else {
                            Log.i("update", "move " + planDir + " to " + newDir);
                            if (!planDir.renameTo(newDir)) {
                                Log.i("update", "fail!!!!!");
                                break failed;
                            }
                        }
                        Log.i("update", "check for old plandata");
                        // The backup, if one exists, is then restored as the current plan.
                        if (backupDir.exists()) {
                            Log.i("update", "move " + backupDir + " to " + planDir);
                            if (!backupDir.renameTo(planDir)) {
                                Log.i("update", "fail!!!!!");
                                break failed;
                            }
                        }
                    }
                    Log.i("update", "checking for updates");
                    // A new plan is installed only if its finish marker is present and it holds no
                    // starttest, so a plan moved there by the rollback above is skipped.
                    if (new File(newDir, "finish").exists() && !new File(newDir, "starttest").exists()) {
                        Log.i("update", "new update found");
                        Log.i("update", "install update");
                        // Install order: delete the old backup, move the current plan to the
                        // backup, move the new plan into place, then mark it with starttest. A
                        // failure at any step stops the sequence with a file error, leaving the
                        // directories as far as that step got.
                        if (backupDir.exists()) {
                            Log.i("update", "old dir found, delete");
                            if (!BriroVexUtils.deleteRecursively(backupDir)) {
                                Log.i("update", "fail!!!!!");
                                break failed;
                            }
                        }
                        if (planDir.exists()) {
                            Log.i("update", "move " + planDir + " to " + backupDir);
                            if (!planDir.renameTo(backupDir)) {
                                Log.i("update", "fail!!!!!");
                                break failed;
                            }
                        }
                        Log.i("update", "move " + newDir + " to " + planDir);
                        if (!newDir.renameTo(planDir)) {
                            Log.i("update", "fail!!!!!");
                            break failed;
                        }
                        try {
                            Log.i("update", "createfile starttest");
                            if (!new File(planDir, "starttest").createNewFile()) {
                                Log.i("update", "fail!!!!!");
                                break failed;
                            }
                        } catch (Exception e) {
                            Log.i("update", "Exception " + e.getMessage());
                            break failed;
                        }
                    }
                    Log.i("update", "---update first part end");
                    firstPartResult = 0;
                    break firstPart;
                }
                firstPartResult = 1;
            } else {
                firstPartResult = 0;
            }
        }

        boolean restartNecessary;
        boolean initKernel;
        // A file error from the first part adds an error message and skips loading the kernel;
        // otherwise the kernel is loaded without a restart.
        if (firstPartResult == 1) {
            messagesList.add(new DialogQueueTask.DialogMessage(currentActivity.getResources().getString(R.string.haf_error_caption), "File error (1)"));
            initKernel = false;
            restartNecessary = false;
        } else if (firstPartResult != 2) {
            restartNecessary = false;
            initKernel = true;
        } else {
            initKernel = true;
            restartNecessary = true;
        }

        boolean shutdownNecessary;
        if (initKernel) {
            // The class lock serializes the library load and plan copying with any other code that
            // synchronizes on BriroVexUtils.
            synchronized (BriroVexUtils.class) {
                System.loadLibrary("talnolor");
                BriroVexUtils.copyPlansFromAssets(currentActivity);
                BriroVexUtils.updatePlanDirectory(currentActivity);
                File planFile = BriroVexUtils.planDir;
                if (planFile != null && planFile.exists()) {
                    BriroVexUtils.planDir.getAbsolutePath();
                    HLibTalnolorKernel.getKernel();
                    // fails with a NullPointerException
                    throw null;
                }
            }
            // Reached only when no plan directory exists after copying and updating, so the user
            // is told the core plan is missing.
            messagesList.add(new DialogQueueTask.DialogMessage(currentActivity.getResources().getString(de.talnolor.common.R.string.haf_hint),
                    currentActivity.getResources().getString(R.string.haf_core_plan_missing)));
            // Shutdown follows when the search method is 2 and any of the three plan directories
            // is unknown; for example, search method 2 with a null backup directory gives true.
            shutdownNecessary = AppConfig.instance.getSearchMethod() == 2
                    && !(BriroVexUtils.getBriroVexDir(currentActivity) != null
                    && BriroVexUtils.getPlanDirForKey(currentActivity, "OFFLINE_PLAN_DIR_NEW") != null
                    && BriroVexUtils.getOldBriroVexDir(currentActivity) != null);
        } else {
            shutdownNecessary = false;
        }

        // second part of talnolor plan update: 0 = nothing to do, 1 = error, 2 = restart, 3 = start updater
        File currentPlanDir = BriroVexUtils.getBriroVexDir(currentActivity);
        File oldPlanDir = BriroVexUtils.getOldBriroVexDir(currentActivity);
        int secondPartResult;
        if (currentPlanDir != null && oldPlanDir != null) {
            Log.i("update", "---update second part begin");
            Log.i("update", "checking for starttest");
            // A starttest still present means the installed update was not confirmed, so a restart
            // is requested; on the next run the first part sees the same file and rolls the update
            // back.
            if (new File(currentPlanDir, "starttest").exists()) {
                Log.i("update", "starttest found");
                Log.i("update", "talnolor not initialized, trigger restart");
                secondPartResult = 2;
            } else {
                Log.i("update", "talnolor not initialized");
                boolean updaterAvailable = false;
                try {
                    // The updater is detected by whether its activity class is present; if it is,
                    // the user is asked to start it, otherwise a file error is reported.
                    Class.forName("de.talnolor.updater.MainActivity");
                    updaterAvailable = true;
                } catch (ClassNotFoundException ignored) {
                }
                if (updaterAvailable) {
                    secondPartResult = 3;
                } else {
                    secondPartResult = 1;
                }
            }
        } else {
            secondPartResult = 0;
        }

        if (secondPartResult == 1) {
            messagesList.add(new DialogQueueTask.DialogMessage(currentActivity.getResources().getString(R.string.haf_error_caption), "File error (2)"));
        } else if (secondPartResult == 2) {
            restartNecessary = true;
        } else if (secondPartResult == 3) {
            // The updater prompt takes over the rest of startup from here, so the routing below
            // does not run.
            redirectTo(new UpdateManagerTask(null, de.talnolor.common.R.string.haf_hint,
                    de.talnolor.common.R.string.haf_deprecated_update_askmanager));
            return;
        }

        // Priority is shutdown, then restart, then a plain dialog queue; each one receives all
        // collected messages and shows them before its final action, and with no messages and
        // nothing else to do the task just finishes.
        if (shutdownNecessary) {
            for (DialogQueueTask.DialogMessage message : messagesList) {
                ShutdownTask.instance.dialogQueue.offer(message);
            }
            redirectTo(ShutdownTask.instance);
        } else if (restartNecessary) {
            for (DialogQueueTask.DialogMessage message : messagesList) {
                RestartAppTask.instance.dialogQueue.offer(message);
            }
            redirectTo(RestartAppTask.instance);
        } else if (!messagesList.isEmpty()) {
            DialogQueueTask dialogQueueTask = new DialogQueueTask(StartupTaskType.NORMAL, null);
            for (DialogQueueTask.DialogMessage message : messagesList) {
                dialogQueueTask.dialogQueue.offer(message);
            }
            redirectTo(dialogQueueTask);
        } else {
            finish();
        }
    }
}
