/*
 * Presents the single board stop of an HCIJourney as a Stop, for either a departure board or an
 * arrival board. The isDeparture flag fixed at construction gates the times, platforms, time zone
 * offsets, cancellation and platform-change getters: the non-matching side returns -1, 0, null or
 * false. Location and messages are resolved from the shared HCICommon lists in the constructor.
 * Times, platforms and attributes are read from stbStop on each call.
 */
package app.journey3;

import de.talnolor.data.JourneyPropertyList;
import de.talnolor.data.Location;
import de.talnolor.data.Platform;
import de.talnolor.data.Stop;
import de.talnolor.hci.model.HCICommon;
import de.talnolor.hci.model.HCIHimMessage;
import de.talnolor.hci.model.HCIJourney;
import de.talnolor.hci.model.HCIJourneyHimMsg;
import de.talnolor.hci.model.HCIJourneyStop;
import de.talnolor.hci.model.HCIRemark;
import de.talnolor.hci.model.HCIRemarkType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.journey2.Message2;
import app.journey2.SectionAttribute;
import app.mapping.LocationResultMapper;
import app.mapping.PlatformMapper;
import app.model.CodedNamedItem;
import app.model.PropertyList;
import app.model.RestrictedProperty;

public class JourneyStopImpl implements Stop {
    public HCIJourneyStop stbStop;
    public Location location;
    public List<Message2> messages;
    public HCIJourney journey;
    public HCICommon common;
    public boolean isDeparture;

    public JourneyStopImpl(HCICommon out, HCIJourney j, boolean isDepartureBoard) {
        this.journey = j;
        this.common = out;
        this.isDeparture = isDepartureBoard;
        this.stbStop = j.getStbStop();
        // Nearly every getter dereferences stbStop, so construction fails here when the journey
        // has none.
        if (this.stbStop == null) {
            throw new AssertionError("stbStop == null");
        }
        // The stop's location is resolved from common's location list by locX and mapped once.
        this.location = new LocationResultMapper().toLocation(HciUtils.getOrThrow(out.getLocL(), this.stbStop.getLocX()), out);
        this.messages = new ArrayList();
        // Messages are gathered in a fixed order: the location's own messages, then the journey's
        // HIM messages, then the journey's own messages. getMessage indexes into that order. The
        // last argument is the location name here and the product name below.
        HciUtils.addHciMessages(messages, HciUtils.getOrThrow(out.getLocL(), this.stbStop.getLocX()).getMsgL(), out, false, this.location.getName());
        Iterator it = j.getHimL().iterator();
        while (it.hasNext()) {
            // Each journey HIM entry holds only an index, himX, into common's HIM list.
            HCIHimMessage himMsg = out.getHimL().get(((HCIJourneyHimMsg) it.next()).getHimX());
            this.messages.add(HciUtils.buildHimMessage(himMsg, out, false, HciUtils.getOrThrow(out.getProdL(), j.getProdX()).getName()));
        }
        HciUtils.addHciMessages(this.messages, j.getMsgL(), out, false, HciUtils.getOrThrow(out.getProdL(), j.getProdX()).getName());
    }

    @Override
    public Location getLocation() {
        return this.location;
    }

    @Override
    public boolean isArrivalCanceled() {
        // Arrival counts as cancelled when aOutR is explicitly false or aCncl is set; a null aOutR
        // is ignored. On a departure board the result is always false.
        return !this.isDeparture && (this.stbStop.getAOutR() != null && !this.stbStop.getAOutR() || this.stbStop.getACncl());
    }

    @Override
    public boolean isDepartureCanceled() {
        // Mirrors the arrival rule, using dInR and dCncl, and applies only on a departure board.
        return this.isDeparture && (this.stbStop.getDInR() != null && !this.stbStop.getDInR() || this.stbStop.getDCncl());
    }

    @Override
    public boolean isArrivalHideTime() {
        return false;
    }

    @Override
    public boolean isDepartureHideTime() {
        return false;
    }

    @Override
    public int getArrivalTime() {
        // Returns the scheduled time as minutes from parseTimeToMinutes. The value -1 means there
        // is no scheduled time or this is a departure board.
        if (!this.isDeparture && this.stbStop.getATimeS() != null) {
            return HciUtils.parseTimeToMinutes(this.stbStop.getATimeS());
        }
        return -1;
    }

    @Override
    public int getDepartureTime() {
        if (this.isDeparture && this.stbStop.getDTimeS() != null) {
            return HciUtils.parseTimeToMinutes(this.stbStop.getDTimeS());
        }
        return -1;
    }

    @Override
    public int getRtArrivalTime() {
        // Real-time counterpart of getArrivalTime. It returns -1 when aTimeR is absent or this is
        // a departure board.
        if (!this.isDeparture && this.stbStop.getATimeR() != null) {
            return HciUtils.parseTimeToMinutes(this.stbStop.getATimeR());
        }
        return -1;
    }

    @Override
    public int getRtDepartureTime() {
        if (this.isDeparture && this.stbStop.getDTimeR() != null) {
            return HciUtils.parseTimeToMinutes(this.stbStop.getDTimeR());
        }
        return -1;
    }

    @Override
    public Platform getArrivalPlatform() {
        // The real-time platform wins over the scheduled one. aPltfS is used only when aPltfR is
        // null, and aPltfS may be null as well.
        return this.isDeparture ? null : PlatformMapper.toPlatform(this.stbStop.getAPltfR() != null ? this.stbStop.getAPltfR() : this.stbStop.getAPltfS());
    }

    @Override
    public Platform getDeparturePlatform() {
        return this.isDeparture ? PlatformMapper.toPlatform(this.stbStop.getDPltfR() != null ? this.stbStop.getDPltfR() : this.stbStop.getDPltfS()) : null;
    }

    @Override
    public int getArrivalTimeZoneOffset() {
        // A missing offset is reported as 0, the same as an explicit zero offset, so callers
        // cannot tell the two apart.
        if (this.isDeparture || this.stbStop.getATZOffset() == null) {
            return 0;
        }
        return this.stbStop.getATZOffset();
    }

    @Override
    public int getDepartureTimeZoneOffset() {
        if (!this.isDeparture || this.stbStop.getDTZOffset() == null) {
            return 0;
        }
        return this.stbStop.getDTZOffset();
    }

    @Override
    public boolean hasArrivalPlatformChange() {
        return !this.isDeparture && this.stbStop.getAPlatfCh();
    }

    @Override
    public boolean hasDeparturePlatformChange() {
        return this.isDeparture && this.stbStop.getDPlatfCh();
    }

    @Override
    public int getArrivalDelayColor() {
        // Unlike the time getters, this does not check isDeparture. It maps the icon index aIconRX
        // to that icon's foreground colour, or returns 0 when there is no board stop.
        return this.journey.getStbStop() != null ? HciUtils.getIconFgColor(this.common, this.journey.getStbStop().getAIconRX()) : 0;
    }

    @Override
    public int getDepartureDelayColor() {
        return this.journey.getStbStop() != null ? HciUtils.getIconFgColor(this.common, this.journey.getStbStop().getDIconRX()) : 0;
    }

    @Override
    public boolean hasArrivalApproxDelay() {
        // Both approx-delay getters return the same journey-wide flag, whatever the board
        // direction.
        return this.journey.getApproxDelay();
    }

    @Override
    public boolean hasDepartureApproxDelay() {
        return this.journey.getApproxDelay();
    }

    @Override
    public JourneyPropertyList<SectionAttribute> getAttributes() {
        PropertyList<SectionAttribute> attributes = new PropertyList();
        // Attributes come from the stop location's remark references, each an index into common's
        // remark list.
        Iterator it = HciUtils.getOrThrow(this.common.getLocL(), this.stbStop.getLocX()).getRRefL().iterator();
        while (it.hasNext()) {
            HCIRemark remark = this.common.getRemL().get((Integer) it.next());
            // Only type A remarks become attributes, kept in reference order; all other types are
            // skipped.
            if (remark.getType() == HCIRemarkType.A) {
                RestrictedProperty<SectionAttribute> attr = new RestrictedProperty(new CodedNamedItem(remark.getCode(), remark.getTxtN(), remark.getPrio()));
                attributes.properties.add(attr);
            }
        }
        return attributes;
    }

    @Override
    public boolean isAdditionalStop() {
        return this.stbStop.getIsAdd();
    }

    @Override
    public Location getIndoorStart() {
        return null;
    }

    @Override
    public Location getIndoorTarget() {
        return null;
    }

    @Override
    public int getMessageCount() {
        return messages.size();
    }

    @Override
    public Message2 getMessage(int idx) {
	return messages.get(idx);
    }
}
