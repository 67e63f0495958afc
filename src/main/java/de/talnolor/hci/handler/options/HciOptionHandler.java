package de.talnolor.hci.handler.options;

import de.talnolor.hci.model.HCIGisFilter;
import de.talnolor.hci.model.HCIJourneyFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps a request option to the journey and GIS filters it adds. The handlers are read from JSON,
 * typed by the option's value type.
 */
public class HciOptionHandler<T> {
    private T triggerValue;
    private T replaceByValue;
    private boolean omitDefault;
    private List<HCIJourneyFilter> jnyFltrL = new ArrayList<>();
    private List<HCIGisFilter> gisFltrL = new ArrayList<>();

    public T getTriggerValue() {
        return triggerValue;
    }

    public T getReplaceByValue() {
        return replaceByValue;
    }

    public boolean isOmitDefault() {
        return omitDefault;
    }

    public List<HCIJourneyFilter> getJnyFltrL() {
        return jnyFltrL;
    }

    public List<HCIGisFilter> getGisFltrL() {
        return gisFltrL;
    }
}
