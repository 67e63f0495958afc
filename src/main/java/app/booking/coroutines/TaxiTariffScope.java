package app.booking.coroutines;

/**
 * Holds the formatter for the mapping of one taxi order's features to their labels.
 */
public final class TaxiTariffScope {
    public final TaxiTariffFormatter formatter;

    public TaxiTariffScope(TaxiTariffFormatter formatter) {
        this.formatter = formatter;
    }
}
