/*
 * Base for search services that hold one request and its latest result and notify SearchListeners.
 * Subclasses supply the task through createTask; refresh runs a fresh search and searchMore an
 * incremental one, and both start on the notifier's cache. SearchTaskListener turns a finished
 * task into onResult or onMoreResults. SearchListenerRelay forwards those to the registered
 * listeners under the service's lock, only when canDispatch allows.
 */
package app.search;

import android.content.Context;

import de.talnolor.data.Stop;
import de.talnolor.data.request.CancelableTask;
import de.talnolor.data.request.RequestNotifier;

import app.config.ScreenEventHandler;
import app.journey2.DateTime;
import app.journey2.JourneyWithStops;
import app.journey2.SectionList;
import app.jalvitor.JourneyMatchResolver;

public abstract class SearchService extends RequestNotifier<SearchListener>
{
	public final Context context;

	public LocationItem request;
	public SectionList result;

	public SearchService(Context context, LocationItem request)
	{
		this.context = context;
		this.request = request;
	}

	/**
	 * Searches for more routes relative to the current routes
	 */
	public void searchMore()
	{
		if (result == null || result.size() == 0 || !canSearch()) return;

		JourneyWithStops last = result.get(result.size() - 1);
		int day = last.getStops().toDayCount();
		boolean departure = result.isLoaded();
		Stop stop = last.getEndStop();
		// Takes the end stop time of the last journey, departure or arrival as isLoaded() decides;
		// for example, a stop time of 600 minutes on that day gives a request time of 601 after
		// the minute added below.
		int mintues = departure ? stop.getDepartureTime() : stop.getArrivalTime();
		DateTime time = new DateTime(day, mintues);
		// one minute after the last result
		time.setMillis(time.getMillis() + 1000 * 60);
		request.setTime(time, false);
		// This is an incremental task, so its listener reports through onMoreResults.
		getCache().start(createTask(true));
	}

	/**
	 * Discards the current result and searches again
	 */
	public void refresh()
	{
		if (!canSearch()) return;
		// Clearing the result first means searchMore does nothing until the new search stores one.
		result = null;
		dispatch(true);
	}

	public final void dispatch(boolean checkCustomLoader)
	{
		if (checkCustomLoader)
		{
			JourneyMatchResolver resolver;
			if (request.journey != null)
			{
				resolver = new JourneyMatchResolver(context, request.journey, isSearchModeEnabled());
				// A journey that resolves from a local source is handled by the resolver and the
				// screen handler, and no task is started.
				if (resolver.isLocalSource())
				{
					ScreenEventHandler handler = new ScreenEventHandler(this);
					resolver.resolve(true, handler);
					return;
				}
			}
		}
		getCache().start(createTask(false));
	}

	public abstract CancelableTask createTask(final boolean isIncremental);

	public boolean canSearch()
	{
		return true;
	}

	public abstract boolean isSearchModeEnabled();

	public class SearchTaskListener extends SearchListenerRelay
	{

		public boolean isIncremental;

		public SearchTaskListener(boolean isIncremental)
		{
			super();
			this.isIncremental = isIncremental;
		}

		@Override
		public void onFinish()
		{
			if (isIncremental)
			{
				onMoreResults(SearchService.this.result);
			}
			else
			{
				onResult(SearchService.this.result);
			}
			super.onFinish();
		}
	}

	public class SearchListenerRelay extends Broadcaster implements SearchListener
	{

		public SearchListenerRelay()
		{
			super();
		}

		@Override
		public void onResult(SectionList result)
		{
			synchronized (SearchService.this)
			{
				if (canDispatch())
				{
					for (SearchListener listener : SearchService.this.listeners)
					{
						listener.onResult(result);
					}
				}
			}
		}

		@Override
		public void onMoreResults(SectionList result)
		{
			synchronized (SearchService.this)
			{
				if (canDispatch())
				{
					for (SearchListener listener : SearchService.this.listeners)
					{
						listener.onMoreResults(result);
					}
				}
			}
		}
	}
}
