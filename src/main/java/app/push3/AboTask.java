/*
 * Runs one subscription job while holding the syncer's lock, so loads and uses of cachedAbos do
 * not interleave. Mode 0 reloads and reports the subscriptions, selecting the name whose id equals
 * the part of argument before the first comma. Any other mode reloads and then unsubscribes every
 * subscription named by argument. callback must be a LineWebViewScreen.ScreenListener.
 */
package app.push3;

import app.config.ResultException;
import app.push.LineWebViewScreen;

import de.talnolor.common.R;

public final class AboTask implements Runnable {
	public final AboSyncer service;

	public final String argument;

	public final int mode;

	public AboTask(AboSyncer service, String argument, int mode) {
		this.mode = mode;
		this.service = service;
		this.argument = argument;
	}

	@Override
	public final void run() {
		switch (mode) {
		case 0: {
			synchronized (service.lock) {
				try {
					AboList abos = service.cachedAbos = service.loadAbos();
					String title = argument != null ? abos.getIdByChecksum(argument.split(",")[0]) : null;
					((LineWebViewScreen.ScreenListener) service.callback).updateSubscriptions(service.cachedAbos, title);
				} catch (ResultException e) {
					((LineWebViewScreen.ScreenListener) service.callback).showMessage(e.errorMessage);
				} catch (Exception e) {
					((LineWebViewScreen.ScreenListener) service.callback)
							.showMessage(service.context.getString(R.string.haf_error_unknown));
				}
			}
			return;
		}
		default: {
			synchronized (service.lock) {
				try {
					// Reloading first gives deleteAbos a current cache to look up argument in.
					service.cachedAbos = service.loadAbos();
					service.deleteAbos(argument);
					((LineWebViewScreen.ScreenListener) service.callback).onPushInactive(argument);
				} catch (ResultException e) {
					((LineWebViewScreen.ScreenListener) service.callback).showMessage(e.errorMessage);
				} catch (Exception e) {
					((LineWebViewScreen.ScreenListener) service.callback)
							.showMessage(service.context.getString(R.string.haf_error_unknown));
				}
			}
			return;
		}
		}
	}
}
