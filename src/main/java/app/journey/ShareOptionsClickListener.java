/*
 * Click handler shared by the connection and location labels of a share dialog. Each click first
 * shows the map, calendar and alarm buttons only when the dialog exports with location and that
 * button is allowed; the alarm also needs support. It then records in the shared BooleanRef
 * whether the connection label was clicked. Choosing location when a time dialog is wanted
 * replaces the share dialog with a ShareLocationDialog. Otherwise both labels are hidden and the
 * title names the chosen target.
 */
package app.journey;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import app.format.ViewUtils;
import de.talnolor.common.R;
import kotlin.jvm.internal.Ref;
import kotlin.jvm.internal.Intrinsics;

public final class ShareOptionsClickListener implements View.OnClickListener {

  public final ShareDialog state;
  public final Button mapButton;
  public final boolean mapAllowed;
  public final Button calendarButton;
  public final boolean calendarAllowed;
  public final Button alarmButton;
  public final boolean alarmAllowed;
  public final boolean alarmSupported;
  public final Ref.BooleanRef shareHelper;
  public final TextView connectionLabel;
  public final TextView locationLabel;

  @Override
  public final void onClick(View view) {
    ViewUtils.setVisibleOrGone(this.mapButton, this.state.exportWithLocation && this.mapAllowed);
    ViewUtils.setVisibleOrGone(this.calendarButton, this.state.exportWithLocation && this.calendarAllowed);
    ViewUtils.setVisibleOrGone(this.alarmButton, this.state.exportWithLocation && this.alarmAllowed && this.alarmSupported);
    // areEqual is null-safe equality, so any view other than connectionLabel counts as the
    // location choice. The ref comes from the caller, which can read the choice afterwards.
    this.shareHelper.element = Intrinsics.areEqual(view, this.connectionLabel);
    if (!this.shareHelper.element && this.state.exportTimeDialog) {
      AlertDialog dialog = this.state.dialog;
      if (dialog != null) {
        dialog.dismiss();
      }

      // Built from the share dialog's context, location and request, after that dialog has been
      // dismissed.
      ShareLocationDialog shareLocationDialog = new ShareLocationDialog(this.state.context, this.state.location, this.state.request);
      shareLocationDialog.show();
    } else {
      ViewUtils.setVisibleOrGone(this.connectionLabel, false);
      ViewUtils.setVisibleOrGone(this.locationLabel, false);
      AlertDialog dialog = this.state.dialog;
      if (dialog != null) {
        int titleRes;
        if (this.shareHelper.element) {
          titleRes = R.string.haf_share_connection;
        } else {
          titleRes = R.string.haf_share_location;
        }

        dialog.setTitle(titleRes);
      }

    }
  }

  public ShareOptionsClickListener(ShareDialog state, Button mapButton, boolean mapAllowed, Button calendarButton, boolean calendarAllowed, Button alarmButton, boolean alarmAllowed, boolean alarmSupported, Ref.BooleanRef shareHelper, TextView connectionLabel, TextView locationLabel) {
    this.state = state;
    this.mapButton = mapButton;
    this.mapAllowed = mapAllowed;
    this.calendarButton = calendarButton;
    this.calendarAllowed = calendarAllowed;
    this.alarmButton = alarmButton;
    this.alarmAllowed = alarmAllowed;
    this.alarmSupported = alarmSupported;
    this.shareHelper = shareHelper;
    this.connectionLabel = connectionLabel;
    this.locationLabel = locationLabel;
  }
}
