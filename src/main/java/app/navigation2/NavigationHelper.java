/*
 * Static helpers for navigation over a Connection: the day offset of a section's stop time, the
 * banner text for the current section and position, an arrival check for the whole connection, and
 * a yes/no stop dialog that reports the choice through StopDialogListener. The methods share no
 * state, and each reads only the connection and context it is passed.
 */
package app.navigation2;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import app.journey2.Connection;
import app.journey2.DateTime;
import app.journey2.GisSection;
import app.journey2.JourneySection;
import app.journey2.JourneyWithSections;

import de.talnolor.common.R;
import de.talnolor.data.Product;

import app.journey3.HciUtils;

public class NavigationHelper {
	/**
	 * Returns the day count of the section's stop time, taken with toStopTime(..., true), minus
	 * the day count of currentTime. 0 means the same day and 1 the day after; sectionNumber must
	 * be a valid index into con.
	 */
	public static int getSectionDelay(Connection con, int sectionNumber, DateTime currentTime) {
		JourneySection section = con.getSection(sectionNumber);
		DateTime stopTime = HciUtils.toStopTime(con, section, true);
		return stopTime.toDayCount() - currentTime.toDayCount();
	}

	/**
	 * Builds the notification banner for section sectionNumber; position is read only for sections
	 * with stops, where it counts the stops already passed.
	 */
	public static String getBannerText(Context context, Connection con, int sectionNumber, int position) {
		JourneySection section = con.getSection(sectionNumber);
		Resources res = context.getResources();
		String locationName = section.getArrivalStop().getLocation().getName();

		if (section instanceof JourneyWithSections) {
			JourneyWithSections journeySection = (JourneyWithSections) section;
			// Stops left are the stop count minus position, and one less again at position 0: with
			// 5 stops, position 0 gives 4 and position 2 gives 3.
			int stopsleft = journeySection.getStopCount() - position;
			if (position == 0) {
				stopsleft--;
			}
			// The count picks the plural form and is also the first format argument, followed by
			// the arrival stop name.
			return res.getQuantityString(R.plurals.haf_naivgation_banner_notification_journey, stopsleft, stopsleft, locationName);
		}

		// Any section that is not a JourneyWithSections is treated as a GisSection; a section of
		// another type would fail this cast with ClassCastException.
		GisSection gisSection = (GisSection) section;
		switch (gisSection.getType()) {
            case BIKE:
            case TAXI:
            case CAR:
            case KISSRIDE:
            case PARKRIDE:
				return res.getString(R.string.haf_navigation_banner_notification_drive, locationName);

            case DEVIATION:
            case TRANSFER:
            case WALK:
				String productName = null;
				// The product name comes only from a following section that exists and is a
				// Product; on the last section it stays null.
				if (sectionNumber < con.getSectionCount() - 1 && con.getSection(sectionNumber + 1) instanceof Product) {
					productName = ((Product) con.getSection(sectionNumber + 1)).getIcon().getLongName();
				}
				// Transfer text needs a middle section (neither first nor last) and a non-empty
				// product name; otherwise, with no break, control falls through to the walk text.
				if (sectionNumber != 0 && sectionNumber != con.getSectionCount() - 1 && !TextUtils.isEmpty(productName)) {
					return res.getString(R.string.haf_navigation_banner_notification_transfer, productName);
				}
            default:
				return res.getString(R.string.haf_navigation_banner_notification_walk, locationName);
		}
	}

	/**
	 * Builds the arrival time on the day taken from getNotice and reports arrival once the current
	 * minute value reaches that time's minute value.
	 */
	public static boolean isArrived(Connection con) {
		DateTime tempDate = con.getNotice();
		DateTime arrivalTimeToday = new DateTime(tempDate.toDayCount(), con.getArrivalStop().getArrivalTime());
		DateTime now = new DateTime();
		return now.getMinutes() >= arrivalTimeToday.getMinutes();
	}

	public static void showStopDialog(Context context, boolean isReplacement, final StopDialogListener listener) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.haf_navigation_stop_title);
		builder.setMessage(isReplacement ? R.string.haf_navigation_replace_message : R.string.haf_navigation_stop_message);
		builder.setPositiveButton(de.talnolor.android.R.string.haf_yes, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The dialog is dismissed before the listener runs, so the callback acts after it
				// is gone.
				dialog.dismiss();
				listener.onConfirm();
			}
		});
		builder.setNegativeButton(de.talnolor.android.R.string.haf_no, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				listener.onDecline();
			}
		});
		builder.show();
	}

	/**
	 * Receives the choice made in showStopDialog: onConfirm for yes, onDecline for no.
	 */
	public interface StopDialogListener {

		public void onConfirm();

		public void onDecline();
	}
}
