/*
 * Wraps a list of HCISubscrEventRT that starts empty and is returned directly by its getter.
 */
package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

public class HCISubscrEventHistory {
    private List<HCISubscrEventRT> rtEvents = new ArrayList<>();

    public List<HCISubscrEventRT> getRtEvents() {
        return rtEvents;
    }
}
