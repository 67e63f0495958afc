/*
 * Shared click listener that does nothing, used for the disabled verify button in the booking
 * error dialog.
 */
package app.booking.tier;

import android.view.View;

public final class NoOpClickListener implements View.OnClickListener {

    public static final NoOpClickListener INSTANCE;


    @Override
    public final void onClick(View v) {
    }


    static {
        INSTANCE = new NoOpClickListener();
    }

}
