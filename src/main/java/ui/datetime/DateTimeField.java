package ui.datetime;

import app.datetime.DateTimeUi;

/**
 * An interface for input fields for dates and times.
 * Derives from the {@link app.datetime.DateTimeUi} and {@link DateTimeProxy} interfaces.
 */
public interface DateTimeField extends DateTimeUi, DateTimeProxy {
}
