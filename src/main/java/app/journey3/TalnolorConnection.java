/*
 * Wraps one connection from a trip-search or reconstruction result, together with the shared
 * common data and the global messages, and exposes it through the Connection and ItemGroup views.
 * The constructor eagerly builds the message list, one section object per entry in secL, a parts
 * list for getChildren and, when the connection carries tariff data, the tariff. Most getters then
 * translate a single field of the connection into an app value or enum, with defaults for null
 * fields. Equality and hashing rest on getNote, which prefers the connection's own checksum and
 * otherwise computes one.
 */
package app.journey3;

import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.TalnolorDataTypes.Alternatives;
import de.talnolor.data.TalnolorDataTypes.ChangeRating;
import de.talnolor.data.TalnolorDataTypes.ConnectionChecksumType;
import de.talnolor.data.TalnolorDataTypes.ConnectionErrorType;
import de.talnolor.data.TalnolorDataTypes.ConnectionGisType;
import de.talnolor.data.TalnolorDataTypes.IVGisType;
import de.talnolor.data.TalnolorDataTypes.ProblemState;
import de.talnolor.data.TalnolorDataTypes.ReservationState;
import de.talnolor.data.TalnolorDataTypes.SubscriptionState;
import de.talnolor.data.Stop;
import de.talnolor.hci.model.HCICommon;
import de.talnolor.hci.model.HCIConSection;
import de.talnolor.hci.model.HCIConSectionType;
import de.talnolor.hci.model.HCIConnection;
import de.talnolor.hci.model.HCIMessage;
import de.talnolor.hci.model.HCIReconstruction;
import de.talnolor.hci.model.HCIServiceResult_GenericTripSearch;
import de.talnolor.hci.model.HCIServiceResult_Reconstruction;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import app.journey2.Connection;
import app.journey2.ConnectionUtils;
import app.journey2.DateTime;
import app.journey2.GisSection;
import app.journey2.ItemGroup;
import app.journey2.JourneySection;
import app.journey2.Message2;
import app.journey2.MessageHolder;
import app.journey2.NumericSource;
import app.journey2.SotDetails;
import app.journey2.TariffJourneyDetails;
import app.journey2.TimetableKey;
import app.model.ValueWeight;

public class TalnolorConnection implements Connection, ItemGroup {

    /**
     * Filled on the first call of getReconstructionKeyText and returned unchanged after that.
     */
    public String checksumCache = null;
    public String fromPoint;
    public String toPoint;

    public HCIConnection connection;
    public HCICommon common;
    public List<HCIMessage> messages;

    public Vector<Message2> messageList;
    public Vector<JourneySection> sections;
    public List<MessageHolder> parts;

    /**
     * Set either by the constructor, from the connection's tariff result, or later through
     * setTariff.
     */
    public TariffJourneyDetails tariff = null;
    /**
     * Becomes true only through setTariff, not when the constructor builds the tariff; isRealtime
     * returns this flag.
     */
    public boolean tariffSet = false;

    public TalnolorConnection(HCIServiceResult_Reconstruction reconstruction) {
        // Always uses the first connection in outConL, so the reconstruction must contain at least
        // one.
        this(reconstruction.getFpB(), reconstruction.getFpE(), reconstruction.getOutConL().get(0), reconstruction.getCommon(), reconstruction.getOutGlobMsgL());
    }

    public TalnolorConnection(HCIServiceResult_GenericTripSearch searchResult, int connectionIndex) {
        this(searchResult.getFpB(), searchResult.getFpE(), searchResult.getOutConL().get(connectionIndex), searchResult.getCommon(), searchResult.getOutGlobMsgL());
    }

    public TalnolorConnection(String fromPoint, String toPoint, HCIConnection connection, HCICommon common, List<HCIMessage> outGlobMsgL)
    {
        this.fromPoint = fromPoint;
        this.toPoint = toPoint;
        this.connection = connection;
        this.common = common;
        this.messages = outGlobMsgL;

        this.messageList = new Vector<>();
        // Global messages are added first and the connection's own messages after them, so
        // getMessage(nr) indexes the global ones before the connection's.
        HciUtils.addHciMessagesWithOffset(messageList, messages, common, true, null, 0);
        HciUtils.addHciMessages(messageList, this.connection.getMsgL(), common, false, null);

        this.sections = new Vector<>();
        // The loop relies on this.connection being assigned above, because getSectionCount reads
        // it and each section receives this half-built object.
        for (int i = 0; i < getSectionCount(); i++) {

            // A section that carries a journey becomes a ConnectionJourney and any other section a
            // ConnectionSection. Index i is kept, so getSection(nr) matches secL.get(nr).
            if (connection.getSecL().get(i).getJny() != null) {
                sections.add(new ConnectionJourney(this, connection, common, i));
            } else {
                sections.add(new ConnectionSection(this, connection, common, i));
            }

        }

        // The parts hold the sections in order, followed by the departure stop and then the
        // arrival stop. getChildren returns this same list.
        this.parts = new ArrayList<>();
        this.parts.addAll(this.sections);
        this.parts.add(this.getDepartureStop());
        this.parts.add(this.getArrivalStop());

        if (connection.getTrfRes() != null) {
            // The reconstruction key comes from the connection's recon context and is null when
            // recon is absent.
            tariff = new TariffResultData(connection.getTrfRes(), connection.getOvwTrfRefL(), this.getReconstructionKey(), common);
        }
    }

    @Override
    public Stop getDepartureStop() {
        // Builds a fresh Stop from section 0 on each call, so repeated calls do not return the
        // same object.
        return JourneyStopData.fromConnectionDeparture(connection, common, 0);
    }

    @Override
    public Stop getArrivalStop() {
        // Uses the last section index; with an empty secL this would be -1.
        return JourneyStopData.fromConnectionArrival(connection, common, this.getSectionCount() - 1);
    }

    @Override
    public int getSectionCount() {
        return connection.getSecL().size();
    }

    @Override
    public int getTransferTime() {
        // A missing change count reads as 0.
        return connection.getChg() != null?connection.getChg():0;
    }

    @Override
    public JourneySection getSection(int nr) {
        return sections.get(nr);
    }

    @Override
    public int getDuration() {
        return HciUtils.parseTimeToMinutes(connection.getDur());
    }

    @Override
    public int getTrackCount() {
        return connection.getUseableTime();
    }

    @Override
    public TalnolorDataTypes.ProblemState getProblemState() {
        // All sections are checked for cancellation before any is checked for reachability. For
        // example, if section 1 is cancelled and section 3 is unreachable, the result is CANCEL,
        // not TOOLATE. Only sections of type JNY count in either check.
        for (int i = 0; i < getSectionCount(); i++) {
            final HCIConSection section = connection.getSecL().get(i);
            if (
                    section.getType() == HCIConSectionType.JNY && (
                        (section.getJny() != null && section.getJny().getIsCncl()) ||
                        (section.getDep() != null && section.getDep().getDCncl()) ||
                        (section.getArr() != null && section.getArr().getACncl())
                    )
                ){
                return TalnolorDataTypes.ProblemState.CANCEL;
            }
        }
        for (int i = 0; i < getSectionCount(); i++) {
            final HCIConSection section = connection.getSecL().get(i);
            if (
                    section.getType() == HCIConSectionType.JNY
                     && (section.getJny() != null && !section.getJny().getIsRchbl())
                ){
                return TalnolorDataTypes.ProblemState.TOOLATE;
            }
        }
        return TalnolorDataTypes.ProblemState.INTIME;
    }

    @Override
    public DateTime getNotice() {
        return HciUtils.parseDate(connection.getDate());
    }

    @Override
    public TimetableKey getOperationDays() {
        return HciUtils.toServiceDays(connection.getSDays(), fromPoint, toPoint);
    }

    @Override
    public int getDistance() {
        return connection.getDist();
    }

    @Override
    public boolean isCancelable() {
        return false;
    }

    @Override
    public int getFlags() {
        return 0;
    }

    @Override
    public String getId() {
        // Both a null cid and an empty cid give null.
        return connection.getCid() != null && !connection.getCid().equals("") ? connection.getCid() : null;
    }

    @Override
    public boolean isRealtime() {
        return tariffSet;
    }

    @Override
    public boolean isBookable() {
        return connection.getShowARSLink();
    }

    @Override
    public String getReconstructionKey() {
        HCIReconstruction recon = connection.getRecon();
        return recon != null ? recon.getCtx() : null;
    }

    @Override
    public TariffJourneyDetails getTariff() {
        return tariff;
    }

    @Override
    public SotDetails getTariffInfo() {
        return HciUtils.toSotContext(common, null);
    }

    @Override
    public TalnolorDataTypes.Alternatives getAlternatives() {
        if(connection.getHasAlt()) {
            return TalnolorDataTypes.Alternatives.HAS_ALTERNATIVE;
        }
        else if(connection.getIsAlt()) {
            return TalnolorDataTypes.Alternatives.IS_ALTERNATIVE;
        }
        return TalnolorDataTypes.Alternatives.NO_ALTERNATIVE;
    }

    @Override
    public TalnolorDataTypes.SubscriptionState isSubscribable() {
        if(connection.getConSubscr() == null) {
            return TalnolorDataTypes.SubscriptionState.NO;
        }
        else switch(connection.getConSubscr()) {
            // Subscription F maps to YES and P to PARTIAL; a null or any other value gives NO.
            case F:
                return TalnolorDataTypes.SubscriptionState.YES;
            case P:
                return TalnolorDataTypes.SubscriptionState.PARTIAL;
        }
        return TalnolorDataTypes.SubscriptionState.NO;
    }

    @Override
    public String getReconstructionKeyText()
    {
        // computed once and cached
        String checksum = this.checksumCache;
        if(checksum != null)
        {
            return checksum;
        }
        // Uses the ANYDAY checksum type, unlike getNote, which uses NORMAL. The two can therefore
        // differ for the same connection.
        return this.checksumCache = ConnectionUtils.checksum(this, TalnolorDataTypes.ConnectionChecksumType.ANYDAY);
    }
    @Override
    public NumericSource getStopInfo() {
        // Without eco data the result is an empty ValueWeight instead of null.
        if(connection.getEco() != null) {
            return new ValueWeight(connection.getEco().getRating(), connection.getEco().getCo2().doubleValue());
        }
        else
        {
            return new ValueWeight();
        }

    }

    @Override
    public TalnolorDataTypes.ConnectionErrorType getErrorType() {
        if(connection.getErr() == null) {
            return TalnolorDataTypes.ConnectionErrorType.OK;
        }
        else switch(connection.getErr()) {
            // WARN and EXP map to WARN and EXPIRED; a null or any other error value reports OK.
            case WARN:
                return TalnolorDataTypes.ConnectionErrorType.WARN;
            case EXP:
                return TalnolorDataTypes.ConnectionErrorType.EXPIRED;
        }
        return TalnolorDataTypes.ConnectionErrorType.OK;
    }

    @Override
    public int getPriority() {
        // A missing bad-section reference reads as -1.
        return connection.getBadSecRefX() == null?-1:connection.getBadSecRefX();
    }

    @Override
    public TalnolorDataTypes.ReservationState getReservationState() {
        switch(connection.getResState()) {
            // F maps to CLASS_1, S to CLASS_2 and B to CLASS_ALL; any other value gives UNKNOWN.
            case F:
                return TalnolorDataTypes.ReservationState.CLASS_1;
            case S:
                return TalnolorDataTypes.ReservationState.CLASS_2;
            case B:
                return TalnolorDataTypes.ReservationState.CLASS_ALL;
        }
        return TalnolorDataTypes.ReservationState.UNKNOWN;
    }

    @Override
    public TalnolorDataTypes.ConnectionGisType getGisType() {
        // For a single GIS section, WALK, BIKE and the car-like types CAR, KISSRIDE and TAXI each
        // map to an "only" type. Any other type, PARKRIDE included, gives UNKNOWN.
        if(getSectionCount() == 1 && getSection(0) instanceof GisSection)
        {
            TalnolorDataTypes.IVGisType vgt = ((GisSection)getSection(0)).getType();
            if(vgt == TalnolorDataTypes.IVGisType.WALK)
            {
                return TalnolorDataTypes.ConnectionGisType.WALKONLY;
            }
            if(vgt == TalnolorDataTypes.IVGisType.BIKE)
            {
                return TalnolorDataTypes.ConnectionGisType.BIKEONLY;
            }
            if(vgt == TalnolorDataTypes.IVGisType.CAR || vgt == TalnolorDataTypes.IVGisType.KISSRIDE || vgt == TalnolorDataTypes.IVGisType.TAXI)
            {
                return TalnolorDataTypes.ConnectionGisType.CARONLY;
            }
            return TalnolorDataTypes.ConnectionGisType.UNKNOWN;
        }
        else
        {
            // When neither the first nor the last section is a GIS section, the result is WITHWALK
            // with no further checks.
            if(!(getSection(0) instanceof GisSection) && !(getSection(getSectionCount() - 1) instanceof GisSection))
            {//pure public transport
                return TalnolorDataTypes.ConnectionGisType.WITHWALK;
            }
            else
            {
                // Only the first and last sections are inspected. Car wins over bike: a bike first
                // leg with a car last leg gives WITHCAR. A walk-only end gives WITHWALK.
                boolean hasCar = false;
                boolean hasBike = false;
                if(getSection(0) instanceof GisSection) {
                    TalnolorDataTypes.IVGisType vgt = ((GisSection) getSection(0)).getType();
                    if (vgt == TalnolorDataTypes.IVGisType.BIKE) {
                        hasBike = true;
                    } else if (vgt == TalnolorDataTypes.IVGisType.CAR || vgt == TalnolorDataTypes.IVGisType.KISSRIDE || vgt == TalnolorDataTypes.IVGisType.PARKRIDE || vgt == TalnolorDataTypes.IVGisType.TAXI) {
                        hasCar = true;
                    }
                }
                if(getSection(getSectionCount() - 1) instanceof GisSection) {
                    TalnolorDataTypes.IVGisType vgt = ((GisSection) getSection(getSectionCount() - 1)).getType();
                    if (vgt == TalnolorDataTypes.IVGisType.BIKE) {
                        hasBike = true;
                    } else if (vgt == TalnolorDataTypes.IVGisType.CAR || vgt == TalnolorDataTypes.IVGisType.KISSRIDE || vgt == TalnolorDataTypes.IVGisType.PARKRIDE || vgt == TalnolorDataTypes.IVGisType.TAXI) {
                        hasCar = true;
                    }
                }
                if(hasCar)
                    return TalnolorDataTypes.ConnectionGisType.WITHCAR;
                if(hasBike)
                    return TalnolorDataTypes.ConnectionGisType.WITHBIKE;
                return TalnolorDataTypes.ConnectionGisType.WITHWALK;
            }
        }
    }

    @Override
    public boolean equals(Object o)
    {
        if(this == o)
        {
            return true;
        }
        // Any Connection implementation with an equal note counts as equal, not only a
        // TalnolorConnection.
        if(!(o instanceof Connection))
        {
            return false;
        }
        if(getNote() != null)
        {
            return getNote().equals(((Connection)o).getNote());
        }
        // With no note the comparison falls back to Object identity, which is already known to be
        // false at this point.
        return super.equals(o);
    }

    @Override
    public int hashCode()
    {
        final String note = getNote();
        // Hashes the same note that equals compares, so equal connections produce equal hash
        // codes.
        return note != null ? note.hashCode() : super.hashCode();
    }

    @Override
    public TalnolorDataTypes.ChangeRating getChangeRating() {
        // Ratings 1, 2, 4 and 5 have their own values; 3, any other number and null give NO_INFO.
        final Integer sotRating = connection.getSotRating();
        if(sotRating != null && sotRating == 1) {
            return TalnolorDataTypes.ChangeRating.GUARANTEED;
        }
        if(sotRating != null && sotRating == 2) {
            return TalnolorDataTypes.ChangeRating.REACHABLE;
        }
        if(sotRating != null && sotRating == 4) {
            return TalnolorDataTypes.ChangeRating.UNLIKELY;
        }
        if(sotRating != null && sotRating == 5) {
            return TalnolorDataTypes.ChangeRating.IMPOSSIBLE;
        }
        return TalnolorDataTypes.ChangeRating.NO_INFO;
    }

    @Override
    public int getMessageCount() {return messageList.size(); }

    @Override
    public Message2 getMessage(int nr) { return messageList.get(nr); }


    @Override
    public void setTariff(TariffJourneyDetails tariff) {
        // Replaces any tariff built by the constructor and marks the tariff as set for isRealtime.
        this.tariff = tariff;
        tariffSet = true;
    }

    @Override
    public List<? extends MessageHolder> getChildren() {
        return parts;
    }
    @Override
    public String getNote() {
        // The connection's own checksum takes priority. Without it a NORMAL checksum is computed
        // again on every call, since this value is not cached.
        final String cksum = connection.getCksum();
        if(cksum != null)
        {
            return cksum;
        }
        return ConnectionUtils.checksum(this, TalnolorDataTypes.ConnectionChecksumType.NORMAL);
    }

}
