package app.journey;

import android.view.View;

import app.journey2.DateTime;

/**
 * Click listener that only closes a ShareLocationDialog.
 */
public final class DismissClickListener2 implements View.OnClickListener {

    public DismissClickListener2(ShareLocationDialog dialog, DateTime date) {
        sheet = dialog;
    }

    /**
     * The {@code ShareLocationDialog} to dismiss on click.
     */
    public final ShareLocationDialog sheet;

    /**
     * Dismiss {@code sheet}.
     *
     * @param v Calling View
     */
    @Override

    public final void onClick(View v) {
        sheet.dismiss();
    }
}
