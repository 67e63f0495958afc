/*
 * Adapts a single JourneySection into a Connection. The constructor takes a one-time snapshot of
 * the section's stops, duration and distance. Message reads are forwarded to the section on every
 * call. getGisType derives its answer from the section's IVGisType when the section is a
 * GisSection. Most other members return fixed values such as false, null, 0, -1 or a constant
 * enum.
 */
package app.journey2;

import de.talnolor.data.TalnolorDataTypes;
import app.model.ValueWeight;
import de.talnolor.data.TalnolorDataTypes.Alternatives;
import de.talnolor.data.TalnolorDataTypes.ChangeRating;
import de.talnolor.data.TalnolorDataTypes.ConnectionErrorType;
import de.talnolor.data.TalnolorDataTypes.ConnectionGisType;
import de.talnolor.data.TalnolorDataTypes.IVGisType;
import de.talnolor.data.TalnolorDataTypes.ProblemState;
import de.talnolor.data.TalnolorDataTypes.ReservationState;
import de.talnolor.data.TalnolorDataTypes.SubscriptionState;
import de.talnolor.data.Stop;

public final class MasterConnection implements Connection {
    /**
     * The wrapped section; getSection returns it and both message methods forward to it.
     */
    public final JourneySection section;

    public final Stop departureStop;

    public final Stop arrivalStop;

    /**
     * Holds the section's duration, with -1 replaced by 0, and getDuration returns it.
     */
    public final int minChanges;

    public final int distance;

    /**
     * Stops, duration and distance are copied once here, so later changes in the section don't
     * show; messages are read live. A null section throws NullPointerException.
     */
    public MasterConnection(JourneySection section) {
        this.section = section;
        departureStop = section.getDepartureStop();
        arrivalStop = section.getArrivalStop();
        // For example, a duration of -1 becomes 0 and 45 stays 45; any other negative value is
        // kept unchanged.
        minChanges = section.getDuration() == -1 ? 0 : section.getDuration();
        distance = section.getDistance();
    }

    @Override
    public boolean isCancelable() {
        return false;
    }

    @Override
    public boolean isBookable() {
        return false;
    }

    @Override
    public TalnolorDataTypes.ChangeRating getChangeRating() {
        return TalnolorDataTypes.ChangeRating.IMPOSSIBLE;
    }

    @Override
    public JourneySection getSection(int index) {
        // The index is ignored, so any value, even one out of range, returns the single wrapped
        // section, matching getSectionCount of 1.
        return section;
    }

    @Override
    public Stop getDepartureStop() {
        return departureStop;
    }

    @Override
    public Stop getArrivalStop() {
        return arrivalStop;
    }

    @Override
    public NumericSource getStopInfo() {
        // A new ValueWeight is created on every call, so separate calls never share an instance.
        return new ValueWeight();
    }

    @Override
    public Message2 getMessage(int index) {
        // Messages are read from the section on each call, so changes made after construction do
        // show here.
        Message2 message = section.getMessage(index);
        return message;
    }

    @Override
    public int getMessageCount() {
        return section.getMessageCount();
    }

    @Override
    public TalnolorDataTypes.SubscriptionState isSubscribable() {
        return TalnolorDataTypes.SubscriptionState.NO;
    }


    @Override
    public int getTransferTime() {
        return 0;
    }

    @Override
    public int getDuration() {
        return minChanges;
    }

    @Override
    public TalnolorDataTypes.ConnectionErrorType getErrorType() {
        return TalnolorDataTypes.ConnectionErrorType.OK;
    }

    @Override
    public int getDistance() {
        return distance;
    }

    @Override
    public TalnolorDataTypes.Alternatives getAlternatives() {
        return TalnolorDataTypes.Alternatives.NO_ALTERNATIVE;
    }

    @Override
    public TalnolorDataTypes.ReservationState getReservationState() {
        return TalnolorDataTypes.ReservationState.UNKNOWN;
    }

    @Override
    public TalnolorDataTypes.ProblemState getProblemState() {
        // Returns null rather than an enum constant, so callers must handle null here.
        return null;
    }

    @Override
    public TalnolorDataTypes.ConnectionGisType getGisType() {
        JourneySection s = this.section;
        // A section that is not a GisSection cannot carry an IVGisType, so the result is UNKNOWN.
        if (!(s instanceof GisSection)) {
            return TalnolorDataTypes.ConnectionGisType.UNKNOWN;
        } else {
            TalnolorDataTypes.IVGisType type = ((GisSection) s).getType();
            // The null check comes before the switch because switching on a null enum throws
            // NullPointerException.
            if (type != null) {
                switch (type) {
                    case BIKE:
                        return TalnolorDataTypes.ConnectionGisType.BIKEONLY;
                    // CAR and TAXI fall through to the KISSRIDE case, so all three yield CARONLY;
                    // any type not listed yields UNKNOWN.
                    case CAR:

                    case TAXI:

                    case KISSRIDE:

                        return TalnolorDataTypes.ConnectionGisType.CARONLY;
                    case WALK:
                        return TalnolorDataTypes.ConnectionGisType.WALKONLY;
                    case PARKRIDE:
                        return TalnolorDataTypes.ConnectionGisType.PARKRIDE;
                    default:
                        return TalnolorDataTypes.ConnectionGisType.UNKNOWN;
                }
            } else {
                return TalnolorDataTypes.ConnectionGisType.UNKNOWN;
            }
        }

    }

    @Override
    public boolean isRealtime() {
        return false;
    }

    @Override
    public TariffJourneyDetails getTariff() {
        return null;
    }

    @Override
    public void setTariff(TariffJourneyDetails tariffJourneyDetails) {}

    @Override
    public SotDetails getTariffInfo() {
        return null;
    }

    @Override
    public int getFlags() {
        return 0;
    }

    @Override
    public String getNote() {
        return null;
    }

    @Override
    public int getSectionCount() {
        return 1;
    }

    @Override
    public int getTrackCount() {
        // Reports -1 as the track count even though getSectionCount reports 1.
        return -1;
    }

    @Override
    public String getId() {
        // Every instance returns the same fixed id, so the id cannot tell two MasterConnections
        // apart.
        return "MASTERCON-0";
    }

    @Override
    public DateTime getNotice() {
        return null;
    }

    @Override
    public TimetableKey getOperationDays() {
        return null;
    }

    @Override
    public String getReconstructionKey() {
        return null;
    }

    @Override
    public String getReconstructionKeyText() {
        return null;
    }

    @Override
    public int getPriority() {
        return -1;
    }
}
