/*
 * Dialog button listener that dismisses the share dialog's AlertDialog whatever button was
 * pressed, if that dialog has been created.
 */
package app.journey;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

public final class DismissClickListener implements android.content.DialogInterface.OnClickListener {
  public final ShareDialog state;
  @Override
  public final void onClick(DialogInterface dialogInterface, int which) {
    AlertDialog dialog = this.state.dialog;
    if (dialog != null) {
      dialog.dismiss();
    }
  }
  public DismissClickListener(ShareDialog state) {
    this.state = state;
  }
}
