package app.garteno;

/**
 * Receives clicks on the tariff button of a connection. The click is dispatched by the type of
 * the listener that was set, so this interface declares no method of its own.
 */
public interface TariffListener {
}
