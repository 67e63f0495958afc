/*
 * On dialog cancel, sets the shared AtomicBoolean first and then calls cancel() on the
 * HttpClient2, so any code holding the same flag can see the cancellation.
 */
package app.widget;

import android.content.DialogInterface;

import java.util.concurrent.atomic.AtomicBoolean;

import app.dataloader.HttpClient2;

public final class CancelFlagListener implements DialogInterface.OnCancelListener {

	public final AtomicBoolean flag;
	public final HttpClient2 callback;

	public CancelFlagListener(AtomicBoolean flag, HttpClient2 callback) {
		this.callback = callback;
		this.flag = flag;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		flag.set(true);
		callback.cancel();
	}

}
