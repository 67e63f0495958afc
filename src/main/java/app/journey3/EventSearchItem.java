/*
 * Builds one list entry from an event search result. The constructor resolves an event-location
 * pair into its event, Location, time and messages, and the getters read from these and from the
 * shared common block. Locations come either from an array prepared by the caller or are mapped
 * freshly from the common location list.
 */
package app.journey3;

import de.talnolor.data.Location;
import de.talnolor.hci.model.HCICommon;
import de.talnolor.hci.model.HCIEvent;
import de.talnolor.hci.model.HCIEventLocation;
import de.talnolor.hci.model.HCIIcon;
import de.talnolor.hci.model.HCILocation;
import de.talnolor.hci.model.HCIServiceResult_EventSearch;

import java.util.ArrayList;
import java.util.List;

import app.journey2.DateTime;
import app.journey2.LocationEntry;
import app.journey2.Message2;
import app.mapping.LocationResultMapper;

public class EventSearchItem implements LocationEntry {
    public final DateTime time;
    public final Location location;
    public final HCIEvent event;
    public final HCICommon common;
    public final List<Message2> messages;

    /**
     * eventIndex selects an entry of getEvtLocL(). Its getEventX() and getLocX() are indexes into
     * the common event list and into the location list or the given array.
     */
    public EventSearchItem(HCIServiceResult_EventSearch result, int eventIndex, Location[] locations) {
        common = result.getCommon();
        if (common == null || common.getEvtL() == null) {
            throw new IllegalArgumentException("HCICommon invalid");
        }
        // An index equal to or above the list size is rejected with IllegalArgumentException
        // before any lookup takes place.
        if (result.getEvtLocL() == null || result.getEvtLocL().size() <= eventIndex) {
            throw new IllegalArgumentException("Invalid event index");
        }
        HCIEventLocation l = result.getEvtLocL().get(eventIndex);
        event = common.getEvtL().get(l.getEventX());

        // With a shared array, items for the same location index get the same Location instance,
        // which lets EventSearchResult match them by identity.
        if (locations == null) {
            HCILocation hciLocation = common.getLocL().get(l.getLocX());
            location = new LocationResultMapper().toLocation(hciLocation, common);
        }
        else {
            location = locations[l.getLocX()];
        }

        time = HciUtils.parseDateTime(l.getDate(), l.getTime());

        messages = new ArrayList<>();
        // The event's own message list is resolved against the common block into messages.
        HciUtils.addHciMessages(messages, event.getMsgL(), common, false, null);
    }

    @Override
    public String getName() {
        return event.getName();
    }

    @Override
    public String getAddress() {
        // getUrlX() is an index into the common URL list; without it there is no address.
        return event.getUrlX() != null ? common.getUrlL().get(event.getUrlX()).getUrl() : null;
    }

    @Override
    public String getShortName() {
        // The short name slot carries the event's webview value.
        return event.getWebview();
    }

    @Override
    public DateTime getDate() {
        return time;
    }

    @Override
    public Location getLocation() {
        return location;
    }

    @Override
    public String getCode() {
        // The code is the resource of the icon at getIcoX() in the common icon list, or null when
        // no icon item is returned.
        HCIIcon icon = HciUtils.getListItemOrNull(common.getIcoL(), event.getIcoX());
        return icon != null ? icon.getRes() : null;
    }

    @Override
    public String getGroupId() {
        return event.getGroupid();
    }
    @Override
    public Message2 getMessage(int index) {
        return messages.get(index);
    }

    @Override
    public int getMessageCount() {
        return messages.size();
    }
}
