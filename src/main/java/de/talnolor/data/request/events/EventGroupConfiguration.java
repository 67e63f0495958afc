/*
 * Bean holding the list of event groups; the list starts empty rather than null, but the setter
 * stores whatever list it is given.
 */
package de.talnolor.data.request.events;

import de.talnolor.proguard.KeepFields;

import java.util.ArrayList;
import java.util.List;

/**
 * The configuration class for available event groups.
 */
@KeepFields
public class EventGroupConfiguration {
    private List<EventGroup> eventGroups = new ArrayList<>();

    public List<EventGroup> getEventGroups() {
        return eventGroups;
    }

    public void setEventGroups(List<EventGroup> eventGroups) {
        this.eventGroups = eventGroups;
    }
}
