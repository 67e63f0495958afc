/*
 * Result pairing an HCICommon with a single HCILine; both are read through getters only and are
 * null until assigned.
 */
package de.talnolor.hci.model;

public class HCIServiceResult_LineDetails extends HCIServiceResult {
    private HCICommon common;
    private HCILine line;

    public HCICommon getCommon() {
        return common;
    }

    public HCILine getLine() {
        return line;
    }
}
