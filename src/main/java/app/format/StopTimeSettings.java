/*
 * A mutable holder of three display flags and a label, with no behavior.
 */
package app.format;

public class StopTimeSettings {

    public boolean showTime;
    public boolean showDelayFlag;
    public boolean showCancelledFlag;
    public String label;
}
