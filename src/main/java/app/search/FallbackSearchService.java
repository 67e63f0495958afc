/*
 * Combines two search services and forwards searching, refreshing, error checks and cache flushes
 * to whichever one is active, starting with the primary. switchSearch moves to the secondary or
 * back only when the target reports no error, and it flushes the outgoing service's cache first.
 * An ActiveServiceCheck is registered on each sub-service. It relays that service's results to
 * this service's own listeners only while that sub-service is the active one.
 */
package app.search;

import de.talnolor.data.request.CancelableTask;
import de.talnolor.data.request.RequestError;

public class FallbackSearchService extends SearchService
{
	public final SearchService primary;
	public final SearchService secondary;

	public SearchService active;

	public FallbackSearchService(SearchService primary, SearchService secondary)
	{
		super(null, primary.request);

		this.primary = primary;
		this.secondary = secondary;

		active = primary;

		// we must also check the active service state
		ActiveServiceCheck check = new ActiveServiceCheck(primary);
		primary.addListener(check);
		check = new ActiveServiceCheck(secondary);
		secondary.addListener(check);
	}

	@Override
	public boolean isSearchModeEnabled()
	{
		return active == secondary;
	}

	@Override
	public void searchMore()
	{
		active.searchMore();
	}

	@Override
	public void refresh()
	{
		active.refresh();
	}

	/**
	 * Synchronized on this service, which is the same lock the relays hold while they dispatch, so
	 * a switch cannot interleave with a relayed delivery.
	 */
	public synchronized RequestError switchSearch(boolean isMode)
	{
		final SearchService ss = isMode ? secondary : primary;
		RequestError error = ss.getError();
		if (error.isError()) return error;

		if (isMode == isSearchModeEnabled()) return error;
		active.flushCache();
		active = isMode ? secondary : primary;
		return error;
	}

	@Override
	public RequestError getError()
	{
		return active.getError();
	}

	@Override
	public CancelableTask createTask(boolean isIncremental)
	{
		throw new UnsupportedOperationException("Search jobs must be created by sub-services.");
	}

	@Override
	public void flushCache()
	{
		active.flushCache();
	}

	public class ActiveServiceCheck extends SearchListenerRelay
	{
		public final SearchService service;

		public ActiveServiceCheck(SearchService service)
		{
			super();
			this.service = service;
		}

		@Override
		public boolean canDispatch()
		{
			return service == FallbackSearchService.this.active;
		}
	}
}
