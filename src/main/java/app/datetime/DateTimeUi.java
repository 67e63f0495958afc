/*
 * Minimal UI contract: redraw the current state and toggle whether input is enabled.
 */
package app.datetime;

public interface DateTimeUi {

    void refresh();

    void setEnabled(boolean value);

}
