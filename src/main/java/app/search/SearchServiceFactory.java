/*
 * Builds the search service for the configured search method: 0 gives network-only, 1 gives
 * history-timetable-only, and 2 gives a fallback with the network service as primary and the
 * history one as secondary; any other value throws.
 */
package app.search;

import android.content.Context;

import de.talnolor.app.MainConfig;

public class SearchServiceFactory
{

	public static SearchService createService(Context context, LocationItem request)
	{
		switch (androidx.constraintlayout.motion.widget.EnumInts.ordinal(MainConfig.instance.getSearchMethod()))
		{
			case 0:
				return new LocalSearchService(context, request);
			case 1:
				MainConfig.instance.isUseOfflineData();
				return new ModeSearchService(context, request);
			case 2:
				LocalSearchService ss = new LocalSearchService(context, request);

				MainConfig.instance.isUseOfflineData();
				ModeSearchService ms = new ModeSearchService(context, request);
				return new FallbackSearchService(ss, ms);
			default:
				throw new IllegalStateException("unknown SearchMethod is configured");
		}
	}

}
