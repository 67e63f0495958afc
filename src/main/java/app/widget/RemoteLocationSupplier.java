/*
 * Kotlin no-argument supplier that builds a Location carrying only the remote id and passes it to
 * loadLocation along with a RequestCallback. After loadLocation returns, it gives back that
 * Location, or null if the shared cancelled flag has been set.
 */
package app.widget;

import de.talnolor.android.DeepLinkHandler;
import de.talnolor.data.Location;

import java.util.concurrent.atomic.AtomicBoolean;

import app.dataloader.HttpClient2;
import app.dataloader.LocationRequests;

public final class RemoteLocationSupplier implements kotlin.jvm.functions.Function0 {
	public final DeepLinkHandler owner;
	public final String remoteId;
	public final HttpClient2 callback;
	public final AtomicBoolean cancelled;

	public RemoteLocationSupplier(DeepLinkHandler owner, String remoteId, HttpClient2 callback, AtomicBoolean cancelled) {
		this.owner = owner;
		this.remoteId = remoteId;
		this.callback = callback;
		this.cancelled = cancelled;
	}

	@Override
	public Object invoke() {
		Location loc = new Location();
		loc.setRemoteId(remoteId);
		LocationRequests.loadLocation(owner.context, loc, 1,
				callback, new RequestCallback(owner, cancelled));
		return cancelled.get() ? null : loc;
	}
}
