package app.journey;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import app.journey2.DateTime;
import de.talnolor.data.Location;

public final class ShareLocationClickListener implements View.OnClickListener {

    public ShareLocationClickListener(View view, ShareLocationDialog dialog, DateTime date) {
        anchorView = view;
        sheet = dialog;
    }

    /**
     * A View whose context will be used to present the {@code ShareDialog}.
     */
    public final View anchorView;

    /**
     * {@code ShareLocationDialog} to dismiss on click.
     */
    public final ShareLocationDialog sheet;

    /**
     * Dismiss {@code sheet} and show a new {@code ShareDialog}.
     *
     * @param v Calling View
     */
    @Override

    public final void onClick(View v) {
        // The location and time are read from the dialog after it is dismissed. The time is the
        // last value passed to updateTime, not the constructor argument.
        sheet.dismiss();
        Context context = anchorView.getContext();
        ShareLocationDialog shareDialog = sheet;
        Location location = shareDialog.location;
        DateTime dateTime = shareDialog.time;
        // The share dialog is shown only if ShareDialog actually created one.
        Dialog dialog = new ShareDialog(context, null, location, dateTime).dialog;
        if (dialog != null) {
            dialog.show();
        }
    }
}
