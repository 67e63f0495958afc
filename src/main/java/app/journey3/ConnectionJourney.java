/*
 * Adapts one section of a connection result, picked by section index, into the app's journey
 * model. The constructor does the eager work. It gathers HIM, section and journey messages,
 * service days, product name and number ranges over stop positions, type-A attribute remarks, the
 * route geometry and the section's stop list. The getters mostly return those fields, or read the
 * section's raw data with -1 or null when a value is absent. Stops are built on demand from the
 * connection and section index, with the first and last positions mapped to the section's
 * departure and arrival. loadData hands the source connection and section index to a load task,
 * and results can later be stored through setResult and setOverview.
 */
package app.journey3;

import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.GeoPoint;
import de.talnolor.data.TalnolorDataTypes.ChangeRating;
import de.talnolor.data.TalnolorDataTypes.ProblemState;
import de.talnolor.data.Journey;
import de.talnolor.data.JourneyPropertyList;
import de.talnolor.data.Stop;
import de.talnolor.data.callbacks.LoadDataCallback;
import de.talnolor.hci.model.HCICommon;
import de.talnolor.hci.model.HCIConSection;
import de.talnolor.hci.model.HCIConnection;
import de.talnolor.hci.model.HCIHimMessage;
import de.talnolor.hci.model.HCIJourneyHimMsg;
import de.talnolor.hci.model.HCIJourneyRemark;
import de.talnolor.hci.model.HCIJourneyStop;
import de.talnolor.hci.model.HCIRemark;
import de.talnolor.hci.model.HCIRemarkType;
import de.talnolor.hci.model.HCIServiceDays;

import java.util.ArrayList;
import java.util.List;

import app.dataloader.LoadTaskFactory;
import app.journey2.DataHolder;
import app.journey2.DateTime;
import app.journey2.JourneyResult;
import app.journey2.JourneyWithSections;
import app.journey2.Message2;
import app.journey2.MessageHolder;
import app.journey2.SectionAttribute;
import app.journey2.TimetableKey;
import app.mapping.GisRouteParser;
import app.model.CodedNamedItem;
import app.model.PropertyList;
import app.model.RestrictedProperty;
import app.model.TripValidity;

public class ConnectionJourney extends HciJourney implements JourneyWithSections,
        TariffProduct {

    /**
     * Passed back to the load task in loadData together with sectionIndex.
     */
    public TalnolorConnection journeySource;
    public HCIConnection connection;
    public HCIConSection section;
    public List<Message2> messages2;
    /**
     * Index into connection.getSecL(); every stop factory call uses it to pick this section.
     */
    public int sectionIndex;
    public PropertyList<TimetableKey> operationDays;
    public PropertyList<String> productNumbers;
    public PropertyList<String> productNames;
    /**
     * Built in the constructor and replaceable through setResult; isLoading reports whether it is
     * non-null.
     */
    public JourneyResult polyline;
    public List<MessageHolder> intermediateStops;
    public PropertyList<SectionAttribute> attributes;
    /**
     * Null until setOverview is called.
     */
    public DataHolder overview;

    public ConnectionJourney(TalnolorConnection connection, HCIConnection connectionData, HCICommon common,
                             int sectionIndex) {
        // The base class receives the section's journey, which the rest of the constructor reads
        // through the inherited journey field, so sectionIndex must be a valid index into secL.
        super(connectionData.getSecL().get(sectionIndex).getJny(), common);
        this.journeySource = connection;
        this.connection = connectionData;
        this.section = connectionData.getSecL().get(sectionIndex);
        this.sectionIndex = sectionIndex;

        messages2 = new ArrayList<Message2>();
        // Each journey HIM reference holds an index into the shared common HIM list, and each is
        // resolved and built into a message.
        for (HCIJourneyHimMsg ref : journey.getHimL()) {
            HCIHimMessage himMsg = common.getHimL().get(ref.getHimX());
            messages2.add(HciUtils.buildHimMessage(himMsg, common, false, getName()));
        }
        HciUtils.addHciMessages(messages2, section.getMsgL(), common, false, getName());
        // Journey-level messages are passed the negated departure idx as offset, or 0 when the
        // departure or its idx is missing; with departure idx 3 the offset passed is -3. The
        // section messages added just before get no offset.
        int offset = section.getDep() != null && section.getDep().getIdx() != null
                ? section.getDep().getIdx()
                : 0;
        HciUtils.addHciMessagesWithOffset(messages2, journey.getMsgL(), common, false, getName(), -offset);

        operationDays = new PropertyList<TimetableKey>();
        // Each service-days entry becomes one property with no validity range, tied to the
        // connection's from and to points.
        if (journey.getSDaysL().size() > 0) {
            for (int i = 0; i < journey.getSDaysL().size(); i++) {
                HCIServiceDays hciDays = journey.getSDaysL().get(i);
                operationDays.properties.add(new RestrictedProperty<>(
                        HciUtils.toServiceDays(hciDays, connection.fromPoint, connection.toPoint)));
            }
        }

        List<HCIJourneyStop> stops = journey.getStopL();

        productNames = new PropertyList<>();
        productNumbers = new PropertyList<>();
        // Product ranges close at every stop whose dProdX differs from the current product, and
        // always at the last stop. Each range starts at the stop that closed the previous one. With
        // 4 stops where only stop 1 differs, the ranges are 0–1 and 1–3.
        int current = 0;
        // Starts from the journey's own product index; a stop's dProdX switches it only when
        // non-null and different.
        int currentProd = journey.getProdX();
        for (int i = 0; i < stops.size(); i++) {
            HCIJourneyStop stop = stops.get(i);
            if ((stop.getDProdX() != null && stop.getDProdX() != currentProd) || i == stops.size() - 1) {
                TripValidity validity = new TripValidity(current, i, null);
                productNames.properties.add(
                        new RestrictedProperty<>(common.getProdL().get(currentProd).getName(), validity));
                productNumbers.properties.add(
                        new RestrictedProperty<>(common.getProdL().get(currentProd).getNumber(), validity));
                // At the last stop the product is not switched, so that stop's dProdX never opens
                // a new range.
                if (i != stops.size() - 1) {
                    currentProd = stop.getDProdX();
                }
                current = i;
            }
        }
        // With no stops the loop adds nothing, so a single entry for the journey's product is
        // added without a range.
        if (stops.size() == 0) {
            productNames.add(common.getProdL().get(currentProd).getName());
            productNumbers.add(common.getProdL().get(currentProd).getNumber());
        }

        attributes = new PropertyList<>();
        for (int i = 0; i < journey.getRemL().size(); i++) {
            HCIJourneyRemark ref = journey.getRemL().get(i);
            HCIRemark remark = HciUtils.getOrThrow(common.getRemL(), ref.getRemX());
            // Only remarks of type A become attributes; other remark types are ignored here.
            if (remark.getType() == HCIRemarkType.A) {
                int from = indexOfStop(ref.getFIdx());
                int to = indexOfStop(ref.getTIdx());
                // A range is kept only when both stop indices resolve and it covers less than the
                // whole stop list, otherwise validity is null. With 5 stops, from 0 to 4 yields
                // null, while from 1 to 4 yields TripValidity(1, 4).
                TripValidity validity = from != -1 && to != -1
                        && (from > 0 || to < journey.getStopL().size() - 1) ? new TripValidity(from, to, null) : null;
                attributes.properties.add(new RestrictedProperty<>(
                        new CodedNamedItem(remark.getCode(), remark.getTxtN(), remark.getPrio()), validity));
            }
        }
        polyline = new GisRouteParser().buildJourneyGeometry(common, journey);

        // All stops of the section, including departure and arrival
        intermediateStops = new ArrayList<>();
        for (int i = 0; i < getStopCount(); i++) {
            intermediateStops.add(getStopAt(i));
        }
    }

    /**
     * Maps a raw stop idx value to its position in the journey stop list by linear search; a null
     * or unmatched idx returns -1.
     */
    public final int indexOfStop(Integer idx) {
        if (idx == null) {
            return -1;
        }
        for (int i = 0; i < journey.getStopL().size(); i++) {
            if (idx.equals(journey.getStopL().get(i).getIdx())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Realtime values count only when a realtime last-passed stop exists and procRT is
     * non-negative; getSectionCount and getTrackCount use this to pick between realtime and
     * non-realtime fields.
     */
    public final boolean hasRealtimeProcessing() {
        return journey.getLPassStRT() != null && journey.getProcRT() >= 0;
    }

    @Override
    public String getLabel(boolean shortLabel) {
        return HciUtils.getPartialSearchContext(this.section, shortLabel);
    }

    @Override
    public Stop getStopAt(int index) {
        // Position 0 and the last position come from the section's departure and arrival records,
        // not from the stop list; only middle positions read stopL, at the same index.
        if (index == 0) {
            return JourneyStopData.fromConnectionDeparture(this.connection, this.common,
                    this.sectionIndex);
        } else if (index == getStopCount() - 1) {
            return JourneyStopData.fromConnectionArrival(this.connection, this.common,
                    this.sectionIndex);
        } else {
            HCIConSection section = this.connection.getSecL().get(this.sectionIndex);
            // Passes the journey's approximate-delay flag on to the built stop.
            boolean approxDelay = section.getJny() != null ? section.getJny().getApproxDelay() : false;
            return JourneyStopData.fromIntermediate(this.common, section.getJny().getStopL().get(index),
                    approxDelay);
        }
    }

    @Override
    public int getIndex() {
        // Returns the section GIS posAlt, or -1 when GIS or the value is missing; getDelayTime,
        // getTransferCount and getPlatformIndex read negAlt, minAlt and maxAlt the same way.
        return section.getGis() != null && section.getGis().getPosAlt() != null
                ? section.getGis().getPosAlt()
                : -1;
    }

    @Override
    public boolean applyFilter(boolean direction) {
        // True when a partial search context exists for the section in the given direction.
        return HciUtils.getPartialSearchContext(section, direction) != null;
    }

    @Override
    public boolean isPartial() {
        return true;
    }

    @Override
    public void loadData(LoadTaskFactory factory, LoadDataCallback callback) {
        // Passes the owning connection and section index so the task can load this section's data,
        // and starts the task at once.
        factory.createLoadTask(null, this.journeySource,
                this.sectionIndex, this, callback).execute();
    }

    @Override
    public Stop getArrivalStop() {
        return JourneyStopData.fromConnectionArrival(this.connection, this.common, this.sectionIndex);
    }

    @Override
    public int getDelayTime() {
        return section.getGis() != null && section.getGis().getNegAlt() != null
                ? section.getGis().getNegAlt()
                : -1;
    }

    @Override
    public int getDistance() {
        return journey.getDist() == null
                ? -1
                : journey.getDist();
    }

    @Override
    public Message2 getMessage(int messageIndex) {
        return messages2.get(messageIndex);
    }

    @Override
    public int getMessageCount() {
        return messages2.size();
    }

    @Override
    public JourneyPropertyList<TimetableKey> getOperationDays() {
        return operationDays;
    }

    @Override
    public int getSectionCount() {
        // Returns the idx of the last passed stop, using the realtime variant when
        // hasRealtimeProcessing holds, or -1 when that stop or its idx is missing.
        HCIJourneyStop lPassSt = hasRealtimeProcessing()
                ? journey.getLPassStRT()
                : journey.getLPassSt();
        if (lPassSt == null || lPassSt.getIdx() == null) {
            return -1;
        }
        return lPassSt.getIdx();
    }

    @Override
    public int getStopCount() {
        // Always at least 2, for the departure and arrival that getStopAt builds from the section:
        // 0 or 1 raw stops give 2, and 5 give 5.
        return Math.max(journey.getStopL().size() - 2, 0) + 2;
    }

    @Override
    public int getTrackCount() {
        return hasRealtimeProcessing()
                ? journey.getProcRT()
                : journey.getProc();
    }

    @Override
    public int getTransferCount() {
        return section.getGis() != null && section.getGis().getMinAlt() != null
                ? section.getGis().getMinAlt()
                : -1;
    }

    @Override
    public int getPlatformIndex() {
        return section.getGis() != null && section.getGis().getMaxAlt() != null
                ? section.getGis().getMaxAlt()
                : -1;
    }

    @Override
    public TalnolorDataTypes.ChangeRating getChangeRating() {
        // The realtime rating wins unless it is 0, in which case the ChRatingSoll value is used. A
        // realtime 0 with ChRatingSoll 4 returns UNLIKELY, and 3 or any unlisted value returns
        // NO_INFO.
        int rating = journey.getChRatingRT();
        if (rating == 0) {
            rating = journey.getChRatingSoll();
        }
        switch (rating) {
            case 1:
                return TalnolorDataTypes.ChangeRating.GUARANTEED;
            case 2:
                return TalnolorDataTypes.ChangeRating.REACHABLE;
            case 5:
                return TalnolorDataTypes.ChangeRating.IMPOSSIBLE;
            case 4:
                return TalnolorDataTypes.ChangeRating.UNLIKELY;
            default:
                return TalnolorDataTypes.ChangeRating.NO_INFO;
        }
    }

    @Override
    public DateTime getDate() {
        return HciUtils.parseDate(connection.getDate());
    }

    @Override
    public GeoPoint getPosition() {
        // GeoPoint takes latitude first, as in MatchedJourney.getCurrentPos, so the raw y is
        // passed before x.
        return journey.getPos() == null
                ? null
                : new GeoPoint(journey.getPos().getY(), journey.getPos().getX());
    }

    @Override
    public String getCode() {
        return section.getGis() != null
                ? section.getGis().getCtx()
                : null;
    }

    @Override
    public int getSectionIndex() {
        // Returns the size of the section's parJnyL list, which getJourneyAt indexes into; each
        // call there wraps the entry in a new HciJourney.
        return section.getParJnyL().size();
    }

    @Override
    public Journey getJourneyAt(int sectionIndex) {
        return new HciJourney(section.getParJnyL().get(sectionIndex), this.common);
    }

    @Override
    public JourneyPropertyList<SectionAttribute> getAttributes() {
        return attributes;
    }

    @Override
    public int getDuration() {
        return HciUtils.parseTimeToMinutes(journey.getDurS());
    }

    @Override
    public int getSubIndex() {
        return journey.getChgDurR();
    }

    @Override
    public JourneyPropertyList<String> getNotes() {
        // The product numbers and names built in the constructor are exposed as notes and remarks
        // respectively, both carrying stop ranges.
        return productNumbers;
    }

    @Override
    public JourneyPropertyList<String> getRemarks() {
        return productNames;
    }

    @Override
    public JourneyPropertyList<String> getWarnings() {
        // Wraps the destination in a one-item list, or returns null rather than an empty list when
        // there is none.
        if (getDestination() != null) {
            PropertyList<String> warnings = new PropertyList<>();
            warnings.add(getDestination());
            return warnings;
        } else {
            return null;
        }
    }

    @Override
    public Stop getDepartureStop() {
        return JourneyStopData.fromConnectionDeparture(this.connection, this.common, this.sectionIndex);
    }

    @Override
    public DataHolder getOverview() {
        return overview;
    }

    @Override
    public void setOverview(DataHolder data) {
        overview = data;
    }

    @Override
    public TalnolorDataTypes.ProblemState getProblemState() {
        // Only an explicit false on the departure dInR or arrival aOutR flag counts as cancelled;
        // null flags yield INTIME. Both dep and arr must be present.
        if (section.getDep().getDInR() != null && !section.getDep().getDInR()) {
            return TalnolorDataTypes.ProblemState.CANCEL;
        } else if (section.getArr().getAOutR() != null && !section.getArr().getAOutR()) {
            return TalnolorDataTypes.ProblemState.CANCEL;
        }
        return TalnolorDataTypes.ProblemState.INTIME;
    }

    @Override
    public JourneyResult getResult() {
        return polyline;
    }

    @Override
    public void setResult(JourneyResult result) {
        this.polyline = result;
    }

    @Override
    public boolean isLoading() {
        // True once a polyline exists, whether from the constructor or from setResult.
        return this.polyline != null ? true : false;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public List<? extends MessageHolder> getChildren() {
        return intermediateStops;
    }
}
