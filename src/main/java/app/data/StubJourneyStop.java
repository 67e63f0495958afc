/*
 * A StubJourney that also serves as JourneyWithStops and is the single entry of StubStopList. Its
 * end stop is the shared EmptyStop, and its attribute list is null.
 */
package app.data;

import de.talnolor.data.JourneyPropertyList;
import de.talnolor.data.Stop;

import app.journey2.DateTime;
import app.journey2.JourneyWithStops;
import app.journey2.SectionAttribute;

public class StubJourneyStop extends StubJourney implements JourneyWithStops
{
	@Override
	public DateTime getStops() 
	{
		return new DateTime();
	}

	@Override
	public Stop getEndStop() 
	{
		return StubConstants.stop;
	}

	@Override
	public JourneyPropertyList<SectionAttribute> getAttributes() 
	{
		return null;
	}
}
