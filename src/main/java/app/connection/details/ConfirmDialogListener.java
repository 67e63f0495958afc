package app.connection.details;

import android.content.DialogInterface;

import de.talnolor.ui.planner.screen.ConnectionDetailsScreen;

/**
 * One listener serves two dialog buttons. Kind 0 subscribes with the screen's channel and every other
 * kind subscribes without one. In both cases the dialog is dismissed before the screen is called.
 */
public final class ConfirmDialogListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final ConnectionDetailsScreen screen;

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.kind) {
            default: {
                final ConnectionDetailsScreen detailsScreen = this.screen;
                dialogInterface.dismiss();
                detailsScreen.subscribeConnection(null);
                break;
            }
            case 0: {
                final ConnectionDetailsScreen detailsScreen = this.screen;
                dialogInterface.dismiss();
                detailsScreen.subscribeConnection(detailsScreen.subscriptionChannel);
                break;
            }
        }
    }

    public ConfirmDialogListener(ConnectionDetailsScreen screen, int kind) {
        this.kind = kind;
        this.screen = screen;
    }
}
