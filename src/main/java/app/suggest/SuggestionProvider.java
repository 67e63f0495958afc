/*
 * Base for debounced, cancellable suggestion searches. setQuery and searchNear store the new input
 * and call restartSearch, which cancels the pending task. For a too-short query it then clears the
 * results; otherwise it schedules a fresh task delayMillis later on the timer thread. When the
 * task fires, it compares query and location with the last searched pair under the provider lock
 * and calls doSearch only if either changed. Status and loading go through publish and setLoading,
 * which stay silent once the task is cancelled.
 */
package app.suggest;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import de.talnolor.data.GeoPoint;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public abstract class SuggestionProvider implements Searchable
{
	public final Context context;
	public MutableLiveData<ResultList> results = new MutableLiveData<>();
	public MutableLiveData<CharSequence> message = new MutableLiveData<>();
	public MutableLiveData<Boolean> loading = new MutableLiveData<>();
	/**
	 * Runs all tasks on one background thread; clear sets it to null and restartSearch creates a
	 * new one.
	 */
	public Timer timer = new Timer();
	public final int delayMillis;
	public final int minLength;
	public final boolean stationsOnly;
	public final boolean locationIgnored;
	public String query = "";
	/**
	 * Query and location of the last started search, read and written under the provider lock.
	 */
	public String lastQuery;
	public GeoPoint location;
	public GeoPoint lastLocation;
	public SearchTask task;

	public abstract SearchTask createTask();

	public SuggestionProvider(Context context, int delayMillis, int minLength, boolean stationsOnly, boolean locationIgnored)
	{
		this.context = context;
		this.delayMillis = delayMillis;
		this.minLength = minLength;
		this.stationsOnly = stationsOnly;
		this.locationIgnored = locationIgnored;
		// LiveData.setValue requires the main thread, so construction must happen there.
		results.setValue(new ResultList(context));
		loading.setValue(false);
	}

	public static boolean matches(String query, String name)
	{
		// Example: "main st" matches "Main Street" because each query word starts a name word, but
		// "ann" does not match "Joanna"; an empty query splits to one empty word and matches any
		// name.
		String[] queryWords = query.trim().toLowerCase().split("\\W");
		boolean allmatch = true;
		for (String queryWord : queryWords)
		{
			boolean match = false;
			for (String word : name.trim().toLowerCase().split("\\W"))
			{
				if (word.startsWith(queryWord))
				{
					match = true;
					break;
				}
			}
			if (match == false)
			{
				allmatch = false;
				break;
			}
		}
		return allmatch;
	}

	@Override
	public void setQuery(String query)
	{
		// Null becomes empty, so the equals call in hasQueryChanged always has a receiver.
		this.query = query == null ? "" : query;
		restartSearch();
	}

	@Override
	public LiveData<CharSequence> getStatus()
	{
		return message;
	}

	@Override
	public LiveData<Boolean> isLoading()
	{
		return loading;
	}

	@Override
	public void clear()
	{
		if (task != null)
		{
			task.cancel();
		}
		if (timer != null)
		{
			timer.cancel();
		}
		timer = null;
	}

	@Override
	public void searchNear(GeoPoint location)
	{
		if (locationIgnored)
		{
			return;
		}
		boolean searchRequired = false;
		synchronized (this)
		{
			if (!location.equals(this.location))
			{
				// A search is already pending if the query has changed before
				boolean pending = hasQueryChanged();
				this.location = location;
				searchRequired = !pending;
			}
		}
		if (searchRequired)
		{
			restartSearch();
		}
	}

	public final boolean hasQueryChanged()
	{
		// True if the query differs, or if exactly one location is null or the two differ; two
		// null locations count as unchanged.
		return !query.equals(lastQuery) || ((lastLocation != null || location != null) && (lastLocation == null
				|| !lastLocation.equals(location)));
	}

	public final void restartSearch()
	{
		if (task != null)
		{
			task.cancel();
		}
		message.postValue(null);

		if (query.length() < minLength)
		{
			synchronized (this)
			{
				// Forgetting the last query makes the next long-enough query search again, e.g.
				// "ab", then "", then "ab" again.
				lastQuery = null;
			}
			results.postValue(new ResultList(context));
			message.postValue(null);
			loading.postValue(false);
			return;
		}
		// A new task each time, since a TimerTask can be scheduled only once.
		task = createTask();

		Date start = new Date();
		start.setTime(start.getTime() + delayMillis);
		if (timer == null)
		{
			timer = new Timer();
		}
		timer.schedule(task, start);
	}


	public abstract class SearchTask extends TimerTask
	{
		public boolean cancelled;

		public void publish(CharSequence message)
		{
			if (!cancelled)
			{
				SuggestionProvider.this.message.postValue(message);
			}
		}

		public void setLoading(boolean loading)
		{
			if (!cancelled)
			{
				SuggestionProvider.this.loading.postValue(loading);
			}
		}

		@Override
		public boolean cancel()
		{
			cancelled = true;
			// A task already running still finishes doSearch, but the flag stops its later posts.
			return super.cancel();
		}

		@Override
		public void run()
		{
			if (cancelled)
			{
				return;
			}
			boolean changed = false;
			synchronized (SuggestionProvider.this)
			{
				if (hasQueryChanged())
				{
					lastQuery = query;
					lastLocation = location;
					changed = true;
				}
			}
			if (!changed)
			{
				return;
			}
			// doSearch runs on the timer thread with the values taken under the lock, hence
			// postValue throughout.
			doSearch(lastQuery, lastLocation);
		}

		public abstract void doSearch(String query, GeoPoint location);
	}
}
