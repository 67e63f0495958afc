/*
 * A SectionList that always reports exactly one entry, the shared StubConstants.stopPoint, and
 * returns it for any index. It is not empty yet reports isLoaded as false, and its locations,
 * filter and request are null.
 */
package app.data;

import de.talnolor.data.request.RequestError;

import app.journey2.DateTime;
import app.journey2.JourneyWithStops;
import app.journey2.SectionList;
import app.search.LocationItem;

public class StubStopList extends StubMessageHolder implements SectionList
{
	@Override
	public boolean isEmpty() 
	{
		return false;
	}

	@Override
	public int size() 
	{
		return 1;
	}

	@Override
	public JourneyWithStops get(int idx) 
	{
		return StubConstants.stopPoint;
	}

	@Override
	public DateTime getLocations() 
	{
		return null;
	}

	@Override
	public LocationItem getFilter() 
	{
		return null;
	}

	@Override
	public RequestError getRequest() 
	{
		return null;
	}

	@Override
	public boolean isLoaded() 
	{
		return false;
	}
}
