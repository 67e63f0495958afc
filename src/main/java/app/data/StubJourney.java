/*
 * A placeholder Journey that reports no data: nearly all getters return null, 0 or false, and the
 * image list is empty. reload calls the listener straight back with this same object, while
 * loadStopSequence never invokes its callback, and hasStopSequenceLoaded stays false. Style
 * getters hand out a new LineStyleInfo on each call.
 */
package app.data;

import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.GeoPoint;
import de.talnolor.data.TalnolorDataTypes.ProblemState;
import de.talnolor.data.Journey;
import de.talnolor.data.JourneyHandle;
import de.talnolor.data.callbacks.LoadDataCallback;

import java.util.Collections;
import java.util.List;

import app.callbacks.JourneyListener;
import app.dataloader.LoadTaskFactory;
import app.journey2.JourneyList;
import app.journey2.JourneyProperties;
import app.journey2.LineDescriptor;
import app.journey2.LineInfo;
import app.journey2.Message2;
import app.journey2.JourneyStatistics;
import app.journey2.OperatorInfo;
import app.model.LineStyleInfo;

public class StubJourney implements Journey
{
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
		return null;
	}

	@Override
	public String getName() 
	{
		// A fixed "-", unlike the other string getters, which return null.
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
	public int getMessageCount() 
	{
		// Zero messages; getMessage returns null for any position.
		return 0;
	}

	@Override
	public Message2 getMessage(int pos) 
	{
		return null;
	}

	@Override
	public boolean isSubscribable() 
	{
		return false;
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

	@Override
	public void reload(LoadTaskFactory task, JourneyListener cb) 
	{
		// Completes synchronously: the listener receives this stub before reload returns, and the
		// task factory is never used.
		cb.onJourneyReceived(this);
		
	}

	/**
	 * Does no work, and cb is never called.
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
	public List<String> getImageUrls() {
		// Collections.emptyList is immutable, so callers cannot add to it.
		return Collections.emptyList();
	}

	@Override
	public LineDescriptor getOverviewStyle()
	{
		return new LineStyleInfo();
	}

	@Override
	public LineDescriptor getDetailStyle() {
		return new LineStyleInfo();
	}

	/**
	 * The icon uses the app.journey2 LineStyleInfo with three null arguments, while the descriptor
	 * styles come from app.model.
	 */
	@Override
	public LineInfo getIcon() { return new app.journey2.LineStyleInfo(null,null,null); }
}
