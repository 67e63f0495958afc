/*
 * Keeps a ScreenWidgetProvider registered for screen-on and screen-off broadcasts, which the
 * system delivers only to receivers registered at runtime. The receiver is registered in onCreate
 * and removed in onDestroy, and binding returns null.
 */
package app.widget;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.util.Log;

public class ScreenStateService extends Service {

	public BroadcastReceiver screenReceiver;

	@Override
	public void onCreate() {
		super.onCreate();
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		screenReceiver = new ScreenWidgetProvider();
		registerReceiver(screenReceiver, filter);
		Log.i("WIDGET LOG", "screen service started");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(screenReceiver);
		Log.i("WIDGET LOG", "screen service stopped");
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

}
