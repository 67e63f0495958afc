/*
 * A placeholder Connection whose getters return fixed values instead of real trip data. It has two
 * sections: index 0 maps to the shared StubConstants.route and every other index to
 * StubConstants.journey. Its stops and tariff come from the same shared StubConstants instances.
 * Most other getters return null, zero or false, so callers reading them get null for most object
 * values. Messages come from StubMessageHolder, which reports none.
 */
package app.data;

import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.TalnolorDataTypes.Alternatives;
import de.talnolor.data.TalnolorDataTypes.ChangeRating;
import de.talnolor.data.TalnolorDataTypes.ConnectionErrorType;
import de.talnolor.data.TalnolorDataTypes.ConnectionGisType;
import de.talnolor.data.TalnolorDataTypes.ProblemState;
import de.talnolor.data.TalnolorDataTypes.ReservationState;
import de.talnolor.data.TalnolorDataTypes.SubscriptionState;
import de.talnolor.data.Stop;

import app.journey2.Connection;
import app.journey2.DateTime;
import app.journey2.JourneySection;
import app.journey2.SotDetails;
import app.journey2.TariffJourneyDetails;
import app.journey2.TimetableKey;
import app.journey2.NumericSource;
import app.model.ValueWeight;

public class StubConnection extends StubMessageHolder implements Connection
{
	@Override
	public JourneySection getSection(int idx) 
	{
		// Any index other than 0, including negatives or values past getSectionCount, falls
		// through to the journey part instead of failing.
		if(idx == 0) return StubConstants.route;
		return StubConstants.journey;
	}

	@Override
	public int getSectionCount() 
	{
		
		// Matches getSection: index 0 is the route and index 1 the journey part.
		return 2;
	}

	@Override
	public TalnolorDataTypes.ConnectionErrorType getErrorType() 
	{
		return null;
	}

	@Override
	public int getDistance() 
	{
		return 0;
	}

	@Override
	public String getNote() 
	{
		return null;
	}

	@Override
	public SotDetails getTariffInfo() 
	{
		return null;
	}

	@Override
	public int getTransferTime() 
	{
		return 0;
	}

	@Override
	public TalnolorDataTypes.Alternatives getAlternatives() 
	{
		return null;
	}

	@Override
	public TalnolorDataTypes.ConnectionGisType getGisType() 
	{
		return null;
	}

	@Override
	public NumericSource getStopInfo() 
	{
		// Builds a fresh ValueWeight with value 0 and weight 0.0 on each call.
		return new ValueWeight(Integer.valueOf(0), 0.0);
	}

	@Override
	public int getDuration() 
	{
		// Fixed at 5, independent of the sections' own durations, which StubTrip fixes at 10.
		return 5;
	}

	@Override
	public TalnolorDataTypes.ChangeRating getChangeRating() 
	{
		return null;
	}

	@Override
	public String getReconstructionKeyText() 
	{
		return null;
	}

	@Override
	public TimetableKey getOperationDays() 
	{
		return null;
	}

	@Override
	public TalnolorDataTypes.ProblemState getProblemState() 
	{
		return null;
	}

	@Override
	public boolean isRealtime() 
	{
		return false;
	}

	@Override
	public TalnolorDataTypes.ReservationState getReservationState() 
	{
		return TalnolorDataTypes.ReservationState.UNKNOWN;
	}

	@Override
	public boolean isBookable() 
	{
		return false;
	}

	@Override
	public TalnolorDataTypes.SubscriptionState isSubscribable() 
	{
		return TalnolorDataTypes.SubscriptionState.NO;
	}

	@Override
	public boolean isCancelable() 
	{
		return false;
	}

	@Override
	public String getId() 
	{
		return null;
	}

	@Override
	public String getReconstructionKey() 
	{
		return null;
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
	public int getPriority() 
	{
		return 0;
	}

	@Override
	public TariffJourneyDetails getTariff() 
	{
		return StubConstants.tariff;
	}

	/**
	 * The tariff argument is discarded, so getTariff keeps returning StubConstants.tariff.
	 */
	@Override
	public void setTariff(TariffJourneyDetails tariff) 
	{}

	@Override
	public DateTime getNotice() 
	{
		// Creates a new DateTime on each call, so no two calls return the same instance.
		return new DateTime();
	}

	@Override
	public int getFlags() 
	{
		return 0;
	}

	@Override
	public int getTrackCount() 
	{
		return -1;
	}
}
