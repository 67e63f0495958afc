package app.mapping;

/**
 * Mapper of a tariff search result, built lazily by app.config3.ConfigProfile. The tariff loader
 * reads the result frame itself (app.tariff.TariffLoader) and only checks that the mapper exists.
 */
public class Holder {
}
