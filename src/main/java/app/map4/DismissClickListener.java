/*
 * Provides shared, stateless dialog button listeners selected by a mode number. Modes 0 and 2 to 5
 * just dismiss the dialog; mode 1 only sends a date-time-picker cancellation tracking event.
 */
package app.map4;

import android.content.DialogInterface;

import de.talnolor.tracking.Webbug;

public final class DismissClickListener
        implements DialogInterface.OnClickListener {
    /**
     * The named constants are the shared instances; DISMISS and all CLOSE_DETAILS variants behave
     * the same.
     */
    public static final DismissClickListener DISMISS
            = new DismissClickListener(0);
    public static final DismissClickListener TRACK_CANCEL
            = new DismissClickListener(1);
    public static final DismissClickListener CLOSE_DETAILS
            = new DismissClickListener(2);
    public static final DismissClickListener CLOSE_DETAILS_SECOND
            = new DismissClickListener(3);
    public static final DismissClickListener CLOSE_DETAILS_THIRD
            = new DismissClickListener(4);
    public static final DismissClickListener CLOSE_DETAILS_DEFAULT
            = new DismissClickListener(5);
    public final int mode;

    /**
     * Any mode outside 0 to 5 makes onClick do nothing.
     */
    public DismissClickListener(int mode) {
        this.mode = mode;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        switch (mode) {
            case 0:
                dialogInterface.dismiss();
                break;

            // Tracking only; this mode does not call dismiss itself.
            case 1:
                Webbug.trackEvent("datetimepicker-changed",
                        new Webbug.Parameter("type", "cancelled"));
                break;

            case 2:
                dialogInterface.dismiss();
                break;

            case 3:
                dialogInterface.dismiss();
                break;

            case 4:
                dialogInterface.dismiss();
                break;

            case 5:
                dialogInterface.dismiss();
                break;
        }
    }
}
