/*
 * A placeholder GisSection built on StubTrip and used as section 0 of StubConnection. It has no
 * items and an UNKNOWN type, and it reports itself as neither cancelled, moving nor hidden.
 */
package app.data;

import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.TalnolorDataTypes.IVGisType;

import java.util.Vector;

import app.journey2.GisSection;
import app.journey2.JourneyPart;
import app.journey2.LocationList;

public class StubRoute extends StubTrip implements GisSection
{
	/**
	 * Items passed here are dropped, so hasItems stays false and getItems stays null.
	 */
	@Override
	public void setItems(Vector<JourneyPart> items) 
	{}
	
	@Override
	public Vector<JourneyPart> getItems() 
	{
		return null;
	}
	
	@Override
	public TalnolorDataTypes.IVGisType getType() 
	{
		return TalnolorDataTypes.IVGisType.UNKNOWN;
	}
	
	@Override
	public boolean hasItems() 
	{
		return false;
	}
	
	@Override
	public boolean isCancelled() 
	{
		return false;
	}
	
	@Override
	public boolean isMoving() 
	{
		return false;
	}
	
	@Override
	public String getLabel() 
	{
		return null;
	}
	
	@Override
	public LocationList getAnchor() 
	{
		return null;
	}

	@Override
	public boolean isHidden() 
	{
		return false;
	}
}
