/*
 * Describes one travel connection as a read-only interface, apart from setTariff. It restates the
 * departure stop, arrival stop, duration and distance from RequestItem. It adds sections, ratings,
 * state enums, tariff data and reconstruction keys. Sections are read one at a time through
 * getSection, and getSectionCount gives how many there are. MasterConnection, for example, reports
 * one section and returns the same section for any index.
 */
package app.journey2;

import de.talnolor.data.TalnolorDataTypes;
import app.route.RequestItem;
import de.talnolor.data.TalnolorDataTypes.Alternatives;
import de.talnolor.data.TalnolorDataTypes.ChangeRating;
import de.talnolor.data.TalnolorDataTypes.ConnectionErrorType;
import de.talnolor.data.TalnolorDataTypes.ConnectionGisType;
import de.talnolor.data.TalnolorDataTypes.ProblemState;
import de.talnolor.data.TalnolorDataTypes.ReservationState;
import de.talnolor.data.TalnolorDataTypes.SubscriptionState;
import de.talnolor.data.Stop;

public interface Connection extends MessageHolder, RequestItem {
    @Override
    Stop getDepartureStop();
    @Override
    Stop getArrivalStop();

    int getTransferTime();
    @Override
    int getDuration();
    String getId();
    @Override
    int getDistance();

    TalnolorDataTypes.ReservationState getReservationState();
    TalnolorDataTypes.ProblemState getProblemState();

    TalnolorDataTypes.ChangeRating getChangeRating();

    TalnolorDataTypes.ConnectionGisType getGisType();
    TalnolorDataTypes.Alternatives getAlternatives();
    /**
     * Despite its prefix, this returns a SubscriptionState enum rather than a boolean;
     * MasterConnection answers NO.
     */
    TalnolorDataTypes.SubscriptionState isSubscribable();

    int getSectionCount();
    JourneySection getSection(int i);
    int getTrackCount();

    boolean isRealtime();
    boolean isCancelable();
    boolean isBookable();
    TariffJourneyDetails getTariff();
    /**
     * This is the only mutator declared here, so a tariff can be attached after the connection
     * exists. An implementation may discard it, as MasterConnection does.
     */
    void setTariff(TariffJourneyDetails tariffJourneyDetails);
    SotDetails getTariffInfo();
    int getFlags();
    String getNote();
    int getPriority();

    DateTime getNotice();

    String getReconstructionKey();
    String getReconstructionKeyText();

    TimetableKey getOperationDays();
    TalnolorDataTypes.ConnectionErrorType getErrorType();
    NumericSource getStopInfo();

}
