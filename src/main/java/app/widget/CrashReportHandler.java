/*
 * Turns an uncaught exception into a crash report and, when CrashLog has an Application, posts a
 * notification whose tap opens a mail chooser carrying that report. The text is the device info,
 * the app version, the stack trace with one level of cause, and then the CrashLog entries.
 * Afterwards the exception is passed on to the handler that was the default before this one was
 * created.
 */
package app.widget;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import de.talnolor.common.R;

import java.util.Date;

/** handles crashes by posting a notification that offers to mail a crash report */
public class CrashReportHandler implements Thread.UncaughtExceptionHandler {

	/**
	 * Read while this handler is being constructed, before CrashLog installs it, so the field
	 * holds the previous default handler and not this one.
	 */
	public Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();

	public CrashLog reporter;

	public CrashReportHandler(CrashLog reporter) {
		this.reporter = reporter;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		StackTraceElement[] elements = ex.getStackTrace();
		String logText = "--- STACKTRACE BEGIN ---\n";
		logText += (ex.toString() + "\n");
		for (int i = 0; i < elements.length; i++) {
			logText += ("    at " + elements[i].toString() + "\n");
		}
		Throwable cause = ex.getCause();
		// Only the direct cause is added; causes further down the chain are left out.
		if (cause != null) {
			logText += ("Caused by: " + cause.toString() + "\n");
			elements = cause.getStackTrace();
			for (int i = 0; i < elements.length; i++) {
				logText += ("    at " + elements[i].toString() + "\n");
			}
		}
		logText += "--- STACKTRACE END ---\n\n";
		CrashLog log = reporter;
		// Without an Application there is no context for resources or notifications, so no report
		// is posted and only the previous handler runs.
		if (log.application != null) {
			Application app = log.application;
			Intent intent = new Intent(Intent.ACTION_SEND);
			String subject = "Crash Report " + app.getString(R.string.haf_app_name) + " " + new Date().toLocaleString();
			String deviceInfo = "BOARD: " + Build.BOARD + "\n"
					+ "BRAND: " + Build.BRAND + "\n"
					+ "DEVICE: " + Build.DEVICE + "\n"
					+ "DISPLAY: " + Build.DISPLAY + "\n"
					+ "FINGERPRINT: " + Build.FINGERPRINT + "\n"
					+ "HOST: " + Build.HOST + "\n"
					+ "ID: " + Build.ID + "\n"
					+ "MODEL: " + Build.MODEL + "\n"
					+ "PRODUCT: " + Build.PRODUCT + "\n"
					+ "TAGS: " + Build.TAGS + "\n"
					+ "TIME: " + Build.TIME + "\n"
					+ "TYPE: " + Build.TYPE + "\n"
					+ "USER: " + Build.USER + "\n"
					+ "INCREMENTAL: " + Build.VERSION.INCREMENTAL + "\n"
					+ "RELEASE: " + Build.VERSION.RELEASE + "\n"
					+ "SDK: " + Build.VERSION.SDK + "\n\n";
			// If the package is not found, the version lines are left out and the rest of the
			// report is still sent.
			try {
				PackageInfo packageInfo = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
				deviceInfo += "VersionName: " + packageInfo.versionName + "\n";
				deviceInfo += "VersionCode: " + packageInfo.versionCode + "\n\n";
			} catch (PackageManager.NameNotFoundException ignored) {
			}
			// Reads the entries from the singleton rather than from reporter; the two are the same
			// object when reporter is CrashLog.INSTANCE.
			CrashLog instance = CrashLog.INSTANCE;
			StringBuilder logEntries = new StringBuilder("---- LOG ----\n\n");
			for (int i = 0; i < instance.entries.size(); i++) {
				logEntries.append(instance.entries.get(i));
				logEntries.append("\n");
			}
			String text = deviceInfo + logText + logEntries.toString();
			intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"android-crash-reports@crash.example"});
			intent.putExtra(Intent.EXTRA_TEXT, text);
			intent.putExtra(Intent.EXTRA_SUBJECT, subject);
			// The message/rfc822 type limits the chooser to apps that handle email messages.
			intent.setType("message/rfc822");
			Intent chooser = Intent.createChooser(intent, "Send Crash Report");
			androidx.core.app.NotificationCompat.Builder builder = new androidx.core.app.NotificationCompat.Builder(app, "de.talnolor.android.basis.notification.standardchannel");
			builder.setSmallIcon(android.R.drawable.stat_notify_error);
			builder.setContentTitle(app.getResources().getString(R.string.haf_app_name));
			builder.setContentText("Send Crash Report");
			builder.setWhen(System.currentTimeMillis());
			// FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with request
			// code 0, so the newest report wins; newer Android versions require a mutability flag
			// such as FLAG_IMMUTABLE.
			builder.setContentIntent(PendingIntent.getActivity(app, 0, chooser, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
			Notification notification = builder.build();
			// This assignment replaces any flags the builder set and leaves only FLAG_AUTO_CANCEL,
			// so the notification clears itself when tapped.
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).notify(100, notification);
		}
		// Hands the exception on so that the normal crash handling still takes place after the
		// notification is posted.
		defaultHandler.uncaughtException(thread, ex);
	}
}
