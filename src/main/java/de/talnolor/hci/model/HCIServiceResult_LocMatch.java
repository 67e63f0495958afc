/*
 * Result pairing an HCICommon with one HCILocationMatch; both are null until assigned and readable
 * only through getters.
 */
package de.talnolor.hci.model;

public class HCIServiceResult_LocMatch extends HCIServiceResult {
    private HCICommon common;
    private HCILocationMatch match;

    public HCICommon getCommon() {
        return common;
    }

    public HCILocationMatch getMatch() {
        return match;
    }
}
