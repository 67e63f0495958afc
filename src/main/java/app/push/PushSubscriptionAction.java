/*
 * Carries a subscribe request from a link while the push agreement dialog is open and acts on the
 * user's answer.
 */
package app.push;

import android.net.Uri;

import app.push4.PushPrefs;

import app.widget.ActionRunnable;

public class PushSubscriptionAction implements PushListener {
	public final String lineId;
	public final String subscriptionId;
	public final LineWebViewScreen screen;

	public PushSubscriptionAction(LineWebViewScreen screen, String lineId, String subscriptionId) {
		this.screen = screen;
		this.lineId = lineId;
		this.subscriptionId = subscriptionId;
	}

	@Override
	public void onPushToggled(boolean checked, int pushOption) {
		if (checked) {
			PushPrefs.setUserAgreement(screen.getContext(), true);
			new Thread(new ActionRunnable(screen.subscriptionManager, lineId, subscriptionId)).start();
		}

		if (!checked) {
			String func = "RTWidget.setPushInactive(\"" + Uri.encode(lineId) + "\");";
			screen.setTitleLater(func);
		}
	}

	@Override
	public void onDismiss() {

	}
}
