/*
 * Runs searches over the network through WellaLinTask and refuses to start while the device is
 * offline.
 */
package app.search;

import android.content.Context;

import de.talnolor.data.request.CancelableTask;
import de.talnolor.data.request.RequestError;
import de.talnolor.data.request.RequestNotifier;
import de.talnolor.utils.AppUtils;

import app.dataloader.TaskDispatcher;

/**
 * Online station board search. recordMode and searchId arrive through notifier events and are read
 * by WellaLinTask to set up HCI recording.
 */
public class LocalSearchService extends SearchService implements RequestNotifier.Listener
{

	public Context context2;

	/**
	 * Stays OFF until a notifier event arrives, and WellaLinTask skips recording while it is OFF.
	 */
	public CacheMode recordMode = CacheMode.OFF;
	public String searchId;

	public LocalSearchService(Context context, LocationItem request)
	{
		super(context, request);

		context2 = context;
	}

	@Override
	public boolean isSearchModeEnabled()
	{
		return false;
	}

	@Override
	public void onEvent(CacheMode recordMode, String searchId)
	{
		this.recordMode = recordMode;
		this.searchId = searchId;
	}

	@Override
	public RequestError getError()
	{
		// Recomputed on every call from the current connectivity, so a device that comes back
		// online clears the error without any reset.
		return new RequestError(AppUtils.isDeviceOnline(context2) ? RequestError.ErrorCode.NONE : RequestError.ErrorCode.DEVICE_OFFLINE, null);
	}

	@Override
	public boolean canSearch()
	{
		RequestError error = getError();
		if (error.isError())
		{
			// The offline error reaches listeners through a non-incremental task listener, and the
			// caller is told not to start a task.
			TaskDispatcher.dispatch(new SearchTaskListener(false), error);
			return false;
		}
		return true;
	}

	@Override
	public CancelableTask createTask(boolean isIncremental)
	{
		return new WellaLinTask(this, context2, isIncremental);
	}

}
