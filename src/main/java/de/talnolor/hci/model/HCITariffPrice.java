/*
 * Tariff price made of an amount, a currency, a prefix, a suffix and an upper bound, read only
 * through getters.
 */
package de.talnolor.hci.model;

public class HCITariffPrice {
    /**
     * Integer, so an absent amount is null rather than 0.
     */
    private Integer amount;
    private String currency;
    private String prefix;
    private String suffix;
    private Integer upperBound;

    public Integer getAmount() {
        return amount;
    }

    public String getCurrency() {
        return currency;
    }

    public String getPrefix() {
        return prefix;
    }

    public String getSuffix() {
        return suffix;
    }

    public Integer getUpperBound() {
        return upperBound;
    }
}
