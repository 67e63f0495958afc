/*
 * On dialog cancel, calls cancel() on the given HttpClient2 only; unlike CancelFlagListener it
 * raises no shared flag.
 */
package app.widget;

import android.content.DialogInterface;

import app.dataloader.HttpClient2;

public final class CancelListener implements DialogInterface.OnCancelListener {

	public final int kind;
	public final HttpClient2 callback;

	public CancelListener(HttpClient2 callback, int kind) {
		this.kind = kind;
		this.callback = callback;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		callback.cancel();
	}

}
