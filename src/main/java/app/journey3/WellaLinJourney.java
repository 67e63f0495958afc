/*
 * Turns one journey of a WellaLin service result into a JourneyWithStops for a board. The board
 * direction decides whether the direction text serves as destination or origin. The journey and
 * its common tables are handed to HciJourney, and a JourneyStopImpl for the board stop is built
 * right after, so construction fails when the journey has no board stop. Attributes, position and
 * problem state are derived from the journey on each call.
 */
package app.journey3;

import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.GeoPoint;
import de.talnolor.data.TalnolorDataTypes.ProblemState;
import de.talnolor.data.JourneyPropertyList;
import de.talnolor.data.Stop;
import de.talnolor.data.callbacks.LoadDataCallback;
import de.talnolor.hci.model.HCIJourneyRemark;
import de.talnolor.hci.model.HCIRemark;
import de.talnolor.hci.model.HCIRemarkType;
import de.talnolor.hci.model.HCIResult;
import de.talnolor.hci.model.HCIServiceResultFrame;
import de.talnolor.hci.model.HCIServiceResult_WellaLin;

import app.dataloader.LoadTaskFactory;
import app.journey2.DateTime;
import app.journey2.JourneyWithStops;
import app.journey2.SectionAttribute;
import app.model.CodedNamedItem;
import app.model.PropertyList;
import app.model.RestrictedProperty;

public class WellaLinJourney extends HciJourney implements JourneyWithStops {
    public Stop stop;
    public boolean isDeparture;

    public WellaLinJourney(HCIResult out, int frame, int index, boolean isDepartureBoard) {
        // frame picks the service result frame and index picks the journey within it. Both are
        // read twice, once for the journey and once for its common.
        super(((HCIServiceResult_WellaLin) out.getSvcResL().get(frame).getRes()).getJnyL().get(index),
                ((HCIServiceResult_WellaLin) out.getSvcResL().get(frame).getRes()).getCommon());
        this.isDeparture = isDepartureBoard;
        // The board stop becomes the journey's end stop, which getEndStop returns.
        this.stop = new JourneyStopImpl(this.common, this.journey, isDeparture);
    }

    @Override
    public DateTime getStops() {
        return HciUtils.parseDate(journey.getDate());
    }

    @Override
    public Stop getEndStop() {
        return stop;
    }

    @Override
    public JourneyPropertyList<SectionAttribute> getAttributes() {
        PropertyList<SectionAttribute> attributes = new PropertyList();
        // Each remX indexes common's remark list. Only type A remarks become attributes, kept in
        // the journey's remark order.
        for (HCIJourneyRemark journeyRemark : journey.getRemL()) {
            HCIRemark remark = HciUtils.getOrThrow(common.getRemL(), journeyRemark.getRemX());
            if (remark.getType() == HCIRemarkType.A) {
                RestrictedProperty<SectionAttribute> attr = new RestrictedProperty(new CodedNamedItem(remark.getCode(), remark.getTxtN(), remark.getPrio()));
                attributes.properties.add(attr);
            }
        }
        return attributes;
    }

    @Override
    public String getDestination() {
        // dirTxt is the destination on a departure board and the origin on an arrival board; the
        // other getter returns null.
        return isDeparture ? journey.getDirTxt() : null;
    }

    @Override
    public String getOrigin() {
        return !isDeparture ? journey.getDirTxt() : null;
    }

    @Override
    public GeoPoint getPosition() {
        if (journey.getPos() == null) {
            return null;
        }
        // The GeoPoint receives y first and x second, each truncated by intValue.
        return new GeoPoint(journey.getPos().getY().intValue(), journey.getPos().getX().intValue());
    }

    @Override
    public TalnolorDataTypes.ProblemState getProblemState() {
        // Unlike JourneyStopImpl, this checks both arrival and departure flags whatever the board
        // direction. An explicitly false dInR or aOutR, or either cancel flag, marks the journey
        // cancelled.
        if ((journey.getStbStop().getDInR() != null && !journey.getStbStop().getDInR()) || (journey.getStbStop().getAOutR() != null && !journey.getStbStop().getAOutR()) || journey.getStbStop().getDCncl() || journey.getStbStop().getACncl()) {
            return TalnolorDataTypes.ProblemState.CANCEL;
        }

        // A journey-wide cancel flag also gives CANCEL. Otherwise the result is INTIME, never any
        // other state.
        if(journey.getIsCncl()) {
            return TalnolorDataTypes.ProblemState.CANCEL;
        }

        return TalnolorDataTypes.ProblemState.INTIME;
    }

    @Override
    public void loadStopSequence(LoadTaskFactory factory, LoadDataCallback callback) {
        // The stop sequence is loaded by a task from the factory, which is given this journey and
        // the callback.
        factory.createJourneyTask(false, this, callback).execute(new Void[0]);
    }

}
