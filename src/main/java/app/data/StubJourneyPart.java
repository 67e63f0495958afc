/*
 * A placeholder JourneyWithSections built on StubTrip and reached through StubConstants.journey as
 * StubConnection's second section. It describes itself as an empty journey: isEmpty is true,
 * getSectionCount is -1, getStopCount is 0, and getJourneyAt and getStopAt return null for any
 * index. Text and list getters mostly return null, but getShortName returns an empty string and
 * getName returns "-". Like StubJourney, reload answers the listener synchronously with this
 * object, and loadStopSequence does nothing.
 */
package app.data;

import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.GeoPoint;
import de.talnolor.data.TalnolorDataTypes.ProblemState;
import de.talnolor.data.Journey;
import de.talnolor.data.JourneyHandle;
import de.talnolor.data.JourneyPropertyList;
import de.talnolor.data.Stop;
import de.talnolor.data.callbacks.LoadDataCallback;

import java.util.Collections;
import java.util.List;

import app.callbacks.JourneyListener;
import app.dataloader.LoadTaskFactory;
import app.journey2.DataHolder;
import app.journey2.DateTime;
import app.journey2.JourneyList;
import app.journey2.JourneyProperties;
import app.journey2.JourneyStatistics;
import app.journey2.JourneyWithSections;
import app.journey2.OperatorInfo;
import app.journey2.TimetableKey;

public class StubJourneyPart extends StubTrip implements JourneyWithSections
{
	/**
	 * Warnings, notes and remarks all return null rather than an empty list.
	 */
	@Override
	public JourneyPropertyList<String> getWarnings() 
	{
		return null;
	}
	@Override
	public DataHolder getOverview() 
	{
		return null;
	}
	/**
	 * The overview passed in is discarded, so getOverview keeps returning null.
	 */
	@Override
	public void setOverview(DataHolder overview) 
	{}

	@Override
	public int getSectionIndex() 
	{
		return 0;
	}

	@Override
	public JourneyPropertyList<String> getNotes() 
	{
		return null;
	}	

	@Override
	public JourneyPropertyList<String> getRemarks() 
	{
		return null;
	}

	@Override
	public boolean isEmpty() 
	{
		return true;
	}
	
	@Override
	public boolean isPartial() 
	{
		return false;
	}

	@Override
	public int getSectionCount() 
	{
		// -1 rather than 0; a loop running from 0 while below this count makes no iterations.
		return -1;
	}

	@Override
	public Journey getJourneyAt(int index) 
	{
		return null;
	}

	@Override
	public String getId() 
	{
		return null;
	}
	
	@Override
	public String getJourneyNumber() 
	{
		return null;
	}

	@Override
	public String getLineNumber() 
	{
		return null;
	}

	@Override
	public String getLineNumberFromContext() 
	{
		return null;
	}

	@Override
	public String getShortName() 
	{
		// An empty string, unlike the null that most text getters here return.
		return "";
	}

	@Override
	public String getName() 
	{
		return "-";
	}

	@Override
	public String getCategory() 
	{
		return null;
	}

	@Override
	public JourneyHandle getHandle() 
	{
		return null;
	}

	@Override
	public String getOrigin() 
	{
		return null;
	}

	@Override
	public String getDestination() 
	{
		return null;
	}
	
	@Override
	public String getAdminCode() 
	{
		return null;
	}

	@Override
	public int getProductClass() 
	{
		return 0;
	}

	@Override
	public OperatorInfo getOperator() 
	{
		return null;
	}

	@Override
	public JourneyStatistics getStatistics() 
	{
		return null;
	}

	@Override
	public JourneyProperties getAllStops() 
	{
		return null;
	}

	@Override
	public boolean isAllStopsAvailable() 
	{
		return false;
	}
	
	@Override
	public DateTime getDate()
	{
		return null;
	}

	@Override
	public int getStopCount() 
	{
		// Zero stops, consistent with getStopAt returning null for every index.
		return 0;
	}

	@Override
	public JourneyPropertyList<TimetableKey> getOperationDays() 
	{
		return null;
	}

	@Override
	public JourneyList getFrequency() 
	{
		return null;
	}

	@Override
	public GeoPoint getPosition() 
	{
		return null;
	}

	@Override
	public TalnolorDataTypes.ProblemState getProblemState() 
	{
		return null;
	}

	@Override
	public String getLineId() 
	{
		return null;
	}

	/**
	 * -1, the same value StubConnection.getTrackCount returns.
	 */
	@Override
	public int getTrackCount() 
	{
		return -1;
	}

	@Override
	public void reload(LoadTaskFactory task, JourneyListener callback) 
	{
		// Calls back before returning and never uses the task factory.
		callback.onJourneyReceived(this);		
	}

	/**
	 * Does nothing and never calls cb.
	 */
	@Override
	public void loadStopSequence(LoadTaskFactory task, LoadDataCallback cb) 
	{}

	@Override
	public boolean hasStopSequenceLoaded() 
	{
		return false;
	}

	@Override
	public Stop getStopAt(int index) 
	{
		return null;
	}

	@Override
	public List<String> getImageUrls() 
	{
		return Collections.emptyList();
	}
}
