/*
 * Singleton holding the Application and the log lines used in crash reports; building it installs
 * a CrashReportHandler as the default uncaught-exception handler.
 */
package app.widget;

import android.app.Application;

import java.util.ArrayList;

public final class CrashLog {
	public static final CrashLog INSTANCE = new CrashLog();

	public Application application = null;

	public ArrayList<String> entries = new ArrayList<String>();

	public CrashLog() {
		Thread.setDefaultUncaughtExceptionHandler(
			new CrashReportHandler(this));
	}

}
