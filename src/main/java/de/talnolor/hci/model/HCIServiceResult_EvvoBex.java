package de.talnolor.hci.model;

/**
 * Tariff result holder, readable through its single getter.
 */
public class HCIServiceResult_EvvoBex extends HCIServiceResult {
    private HCITariffResult trfRes;

    public HCITariffResult getTrfRes() {
        return trfRes;
    }
}
