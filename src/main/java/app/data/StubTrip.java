/*
 * A placeholder JourneySection with fixed numbers that StubRoute and StubJourneyPart build on:
 * index 0, sub-index 5, duration and distance 10, and zero transfers, platform index and delay.
 * Both stops are the shared EmptyStop, and the attributes are the shared EmptyPropertyList.
 * loadData and setResult do nothing, so getResult stays null and isLoading stays false.
 */
package app.data;

import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.TalnolorDataTypes.ChangeRating;
import de.talnolor.data.JourneyPropertyList;
import de.talnolor.data.Stop;
import de.talnolor.data.callbacks.LoadDataCallback;

import app.dataloader.LoadTaskFactory;
import app.journey2.JourneyResult;
import app.journey2.JourneySection;
import app.journey2.LineDescriptor;
import app.journey2.LineInfo;
import app.journey2.SectionAttribute;
import app.model.LineStyleInfo;

public class StubTrip extends StubMessageHolder implements JourneySection
{
	@Override
	public int getIndex() 
	{
		return 0;
	}

	@Override
	public int getSubIndex() 
	{
		return 5;
	}

	/**
	 * 10 for every section, so StubConnection's own duration of 5 is shorter than either of its
	 * two sections.
	 */
	@Override
	public int getDuration() 
	{
		return 10;
	}

	@Override
	public int getDistance() 
	{
		return 10;
	}

	@Override
	public Stop getDepartureStop() 
	{
		return StubConstants.stop;
	}

	@Override
	public Stop getArrivalStop() 
	{
		return StubConstants.stop;
	}
	
	@Override
	public void loadData(LoadTaskFactory task, LoadDataCallback cb) 
	{}
	
	@Override
	public boolean isLoading() 
	{
		return false;
	}
	
	@Override
	public boolean isSubscribable() 
	{
		return false;
	}
	
	@Override
	public JourneyResult getResult() 
	{
		return null;
	}
	
	@Override
	public void setResult(JourneyResult result) 
	{}
	
	/**
	 * Returns false whatever the filter flag is.
	 */
	@Override
	public boolean applyFilter(boolean filter) 
	{
		return false;
	}
	
	@Override
	public String getName() 
	{
		return "-";
	}
	
	@Override
	public JourneyPropertyList<SectionAttribute> getAttributes() 
	{
		return StubConstants.attributes;
	}
	
	@Override
	public TalnolorDataTypes.ChangeRating getChangeRating() 
	{
		return null;
	}
	
	@Override
	public LineDescriptor getOverviewStyle() 
	{
		return new LineStyleInfo();
	}
	
	@Override
	public LineDescriptor getDetailStyle() 
	{
		return new LineStyleInfo();
	}
	
	/**
	 * Unlike StubJourney's icon, the last two arguments are empty strings, not null.
	 */
	@Override
	public LineInfo getIcon() 
	{
		return new app.journey2.LineStyleInfo(null, "", "");
	}
	
	@Override
	public int getTransferCount() 
	{
		return 0;
	}
	
	@Override
	public int getPlatformIndex() 
	{
		return 0;
	}
	
	@Override
	public int getDelayTime() 
	{
		return 0;
	}
}
