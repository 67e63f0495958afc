/*
 * Holds four lists of tariff filter options (reduction cards, traveller types, usages and comfort
 * classes), each starting empty and returned by its getter as the live list.
 */
package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

public class HCITariffFilterProps {
    private List<HCITariffReductionCard> cardL = new ArrayList<>();
    private List<HCITariffTravellerType> typePersL = new ArrayList<>();
    private List<HCITariffUsage> usageL = new ArrayList<>();
    private List<HCITariffComfortClass> classL = new ArrayList<>();

    /**
     * There are no setters, so these lists change only through the references the getters return.
     */
    public List<HCITariffReductionCard> getCardL() {
        return cardL;
    }

    public List<HCITariffTravellerType> getTypePersL() {
        return typePersL;
    }

    public List<HCITariffUsage> getUsageL() {
        return usageL;
    }

    public List<HCITariffComfortClass> getClassL() {
        return classL;
    }
}
