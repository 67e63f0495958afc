/*
 * Holds a list of HCILocation that starts empty and is returned uncopied by getLocL.
 */
package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

public class HCILocationMatch {
    private List<HCILocation> locL = new ArrayList<>();

    public List<HCILocation> getLocL() {
        return locL;
    }
}
