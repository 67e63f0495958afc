/*
 * Wraps one GIS route segment. Its remark references become attributes and its messages become
 * message objects up front, while name, text, distance and polyline bounds are read from the
 * segment on each call.
 */
package app.journey3;

import de.talnolor.data.JourneyPropertyList;
import de.talnolor.hci.model.HCICommon;
import de.talnolor.hci.model.HCIGisRouteSegment;
import de.talnolor.hci.model.HCIRemark;

import java.util.ArrayList;
import java.util.List;

import app.journey2.JourneyPart;
import app.journey2.Message2;
import app.journey2.SectionAttribute;
import app.model.CodedNamedItem;
import app.model.PropertyList;
import app.model.RestrictedProperty;

public class RouteSegment implements JourneyPart {
    public PropertyList<SectionAttribute> attributes;
    public final HCICommon common;
    public List<Message2> messages;
    public HCIGisRouteSegment segment;

    public RouteSegment(HCIGisRouteSegment segment, HCICommon common) {
        this.attributes = new PropertyList<>();
        this.segment = segment;
        this.common = common;
        // Each rRefL entry indexes the common remark list; only the code and priority are kept,
        // with an empty text.
        for (int index : segment.getRRefL()) {
            HCIRemark remark = common.getRemL().get(index);
            attributes.properties.add(new RestrictedProperty<>(new CodedNamedItem(remark.getCode(), "", remark.getPrio())));
        }
        messages = new ArrayList<>();
        // Segment messages are added with a null name argument.
        HciUtils.addHciMessages(messages, segment.getMsgL(), common, false, null);
    }

    @Override
    public JourneyPropertyList<SectionAttribute> getAttributes() {
        return attributes;
    }

    @Override
    public String getCategory() {
        // Returns the icon resource only for a non-negative icoX that lies within the common icon
        // list, otherwise null.
        if (segment != null && segment.getIcoX() != null && segment.getIcoX() >= 0) {
            if (common.getIcoL() != null && common.getIcoL().size() > segment.getIcoX()) {
                return common.getIcoL().get(segment.getIcoX()).getRes();
            }
        }
        return null;
    }

    @Override
    public int getDistance() {
        return segment.getDist();
    }

    @Override
    public String getDisplayText() {
        return segment.getManTx();
    }

    @Override
    public String getName() {
        return segment.getName();
    }

    @Override
    public int getStartPointIndex() {
        return segment.getPolyS();
    }

    @Override
    public int getEndPointIndex() {
        return segment.getPolyE();
    }

    @Override
    public Message2 getMessage(int index) {
        // Index must be below getMessageCount, since it reads the list built in the constructor.
        return messages.get(index);
    }

    @Override
    public int getMessageCount() {
        return messages.size();
    }
}
