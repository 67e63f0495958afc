/*
 * Answers searches from a timetable stored in the history entry that HistoryRegistry finds for the
 * request, and decodes it on a background thread into a JourneyInfoList. The search is possible
 * only while such an entry exists; otherwise getError reports REQUEST_SEARCHMODE_IMPOSSIBLE.
 */
package app.search;

import app.format.ConnectionDatabase;
import history3.HistoryRegistry;
import history3.ResultItem;
import app.journey5.BinaryTimetableReader;
import app.journey5.JourneyInfoList;
import app.request.BackgroundTask;
import app.timetable.TimetableResult;

import android.content.Context;

import de.talnolor.data.request.CancelableTask;
import de.talnolor.data.request.RequestError;

public class ModeSearchService extends SearchService
{

	public final ConnectionDatabase history;
	public TimetableResult mode;

	public ModeSearchService(Context context, LocationItem request)
	{
		super(context, request);

		history = new ConnectionDatabase(context);
		loadMode();
	}

	public final void loadMode()
	{
		// Once a timetable has been found it is kept. While none is found, every getError call
		// looks again, so an entry added later is picked up.
		if (mode != null) return;
		ResultItem item = HistoryRegistry.findTrip(request);
		mode = item == null ? null : item.getRelation();
	}

	@Override
	public boolean isSearchModeEnabled()
	{
		return true;
	}

	@Override
	public RequestError getError()
	{
		loadMode();
		return new RequestError(mode != null ? RequestError.ErrorCode.NONE : RequestError.ErrorCode.REQUEST_SEARCHMODE_IMPOSSIBLE, null);
	}

	@Override
	public CancelableTask createTask(final boolean isIncremental)
	{
		return new BackgroundTask()
		{

			public SearchTaskListener listener = ModeSearchService.this.new SearchTaskListener(isIncremental);

			@Override
			public Object doInBackground() throws Exception
			{
				// The stored bytes are parsed with checksum checking turned off.
				BinaryTimetableReader xml = new BinaryTimetableReader(ModeSearchService.this.mode.data);
				xml.ignoreChecksum = true;
				return new JourneyInfoList(ModeSearchService.this.request, xml, ModeSearchService.this.history);
			}

			@Override
			public void onResult(Object result)
			{
				ModeSearchService.this.result = (JourneyInfoList) result;
				listener.onFinish();
			}

			@Override
			public void onError(Exception e)
			{
				// Any decoding failure is reported as P2W_FAILED, without the exception's detail.
				listener.onResult(new RequestError(RequestError.ErrorCode.P2W_FAILED, null));
			}
		};
	}

}
