/*
 * Shows the app rating dialog for a RatingTask with no, remind-later and yes buttons. Each button
 * saves the user's choice through RatingTask.saveRatingState and dismisses the dialog. The dismiss
 * listener then completes the task, so the task finishes on any button press and on a cancel.
 */
package app.startup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import app.config.AppConfig;
import app.config.BaseConfig;
import app.journey2.DateTime;
import app.location.PlatformKitHolder;
import de.talnolor.common.R;

public class RatingDialogRunnable implements Runnable {
    public final RatingTask ratingTask;

    public RatingDialogRunnable(RatingTask ratingTask) {
        this.ratingTask = ratingTask;
    }

    @SuppressLint("StringFormatInvalid")
    @Override
    public void run() {
        Activity activity = ratingTask.getActivity();
        if (activity != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            // Both the title and the message take the app name as their format argument.
            builder.setTitle(activity.getString(R.string.haf_rate_app_title, activity.getString(de.talnolor.R.string.haf_app_name)));
            builder.setMessage(activity.getString(R.string.haf_rate_app_message, activity.getString(de.talnolor.R.string.haf_app_name)));
            builder.setNegativeButton(R.string.haf_rate_app_no, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Declining turns rating off and clears any reminder date, but only while an
                    // activity exists.
                    if (ratingTask.getActivity() != null) {
                        RatingTask.saveRatingState(ratingTask, false, null);
                    }
                    dialog.dismiss();
                }
            });

            builder.setNeutralButton(R.string.haf_rate_app_remind, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Keeps rating enabled and schedules the next prompt a configured number of
                    // days ahead.
                    int today = new DateTime().toDayCount();
                    BaseConfig config = AppConfig.instance;
                    boolean hasDaysLater = config.settings.properties.containsKey("SHOW_RATING_REMINDER_DAYS_LATER");
                    int daysLater = 0;
                    // A missing key, a null value or a non-numeric string all leave daysLater at
                    // 0, which sets the reminder to today. Example: a day count of 19000 with the
                    // setting "7" gives day 19007.
                    if (hasDaysLater) {
                        String value = config.settings.getString("SHOW_RATING_REMINDER_DAYS_LATER", null);
                        if (value != null) {
                            try {
                                daysLater = Integer.parseInt(value);
                            } catch (Exception ignored) {
                            }
                        }
                    }
                    DateTime inDays = DateTime.fromDays(today + daysLater);

                    RatingTask.saveRatingState(ratingTask, true, inDays);
                    dialog.dismiss();
                }
            });

            builder.setPositiveButton(R.string.haf_rate_app_yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Activity activity = ratingTask.getActivity();
                    if (activity != null) {
                        // Opens the store page for this package, then turns rating off so the
                        // dialog is not offered again.
                        PlatformKitHolder.platformKit.openStoreForApp(activity, activity.getPackageName(), true, 0);
                    }
                    RatingTask.saveRatingState(ratingTask, false, null);
                    dialog.dismiss();
                }
            });

            // Every dismissal, whether from a button or a back press, completes the task here
            // rather than in the button handlers.
            builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    ratingTask.complete();
                }
            });
            builder.show();
        }
    }
}
