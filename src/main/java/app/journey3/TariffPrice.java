/*
 * Copies the five fields of a protocol tariff price and serves them through the Money interface.
 * getWhole returns the upper bound and getFraction the amount, each -1 when absent, while getLabel
 * returns the prefix and getFormatted the suffix.
 */
package app.journey3;

import de.talnolor.hci.model.HCITariffPrice;

import app.journey2.Money;

public class TariffPrice implements Money {
    public final Integer amount;
    public final String prefix;
    public final String suffix;
    public final String currency;
    public final Integer upperBound;

    public TariffPrice(HCITariffPrice tariffPrice) {
        amount = tariffPrice.getAmount();
        prefix = tariffPrice.getPrefix();
        suffix = tariffPrice.getSuffix();
        currency = tariffPrice.getCurrency();
        upperBound = tariffPrice.getUpperBound();
    }

    /**
     * Gives null for a null price instead of a Money object, whereas the constructor would throw
     * NullPointerException on null.
     */
    public static Money fromPrice(HCITariffPrice tariffPrice) {
        if (tariffPrice != null) {
            return new TariffPrice(tariffPrice);
        }
        else {
            return null;
        }
    }

    @Override
    public int getWhole() {
        return upperBound != null ? upperBound : -1;
    }

    @Override
    public String getLabel() {
        return prefix;
    }

    @Override
    public int getFraction() {
        return amount != null ? amount : -1;
    }

    @Override
    public String getFormatted() {
        return suffix;
    }

    @Override
    public String getCurrency() {
        return currency;
    }
}
