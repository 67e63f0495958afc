package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

public class HCIResult {
    private List<HCIServiceResultFrame> svcResL = new ArrayList<>();

    public List<HCIServiceResultFrame> getSvcResL() {
        return svcResL;
    }
}
