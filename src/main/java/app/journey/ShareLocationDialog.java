package app.journey;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.format.TransitTextFormat;
import app.format.ViewUtils;
import app.journey2.DateTime;
import app.journey3.HciUtils;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import de.talnolor.common.R;
import de.talnolor.data.Location;

/**
 * A bottom sheet dialog showing a {@code Location} together with an optional
 * time and offering to share it.
 */
public final class ShareLocationDialog extends BottomSheetDialog {

    public static final int DEFAULT_VALUE = 0;

    public DateTime time;
    public final Location location;

    /**
     * Set up the {@code BottomSheetDialog}.
     *
     * @param context  A {@code Context} used to present the dialog
     * @param location A {@code Location} to present in the dialog
     * @param time     An optional {@code DateTime}, rounded up to the next half hour
     */
    public ShareLocationDialog(Context context, Location location, DateTime time) {
        super(context, R.style.HaConTheme_BottomSheet);

        this.location = location;

        LayoutInflater inflater = LayoutInflater.from(getContext());
        // No parent is given here. setupBottomSheet puts the layout into the sheet.
        View layout = inflater.inflate(de.talnolor.android.R.layout.haf_share_location_dialog, null);

        // set title
        TextView heading = layout.findViewById(R.id.location_name);
        if (heading != null) {
            heading.setText(location.getName());
        }

        // set up time selection
        TextView timeText = layout.findViewById(R.id.input_time);
        View resetTime = layout.findViewById(R.id.button_delete);

        DateTime defaultTime = null;
        if (time != null) {
            int oneMinuteUnits = time.getMinutes();
            // Rounds minutes up to a multiple of 30. 31 gives 60, 30 gives 30 and 1 gives 30. 0
            // also gives 30, because integer division truncates -1/30 to 0.
            int thirtyMinuteUnitsPlusOne = (oneMinuteUnits - 1) / 30 + 1;
            int minutes = thirtyMinuteUnitsPlusOne * 30;
            defaultTime = new DateTime();
            // Minutes are converted to milliseconds, so 60 minutes gives 3,600,000.
            defaultTime.setMillis(minutes * 60000L);
        }
        // Called even when there is no time, which leaves the field empty and hides the reset
        // button.
        updateTime(defaultTime, timeText, resetTime);

        if (timeText != null) {
            // Both listeners receive the unrounded constructor time.
            timeText.setOnClickListener(new TimeOptionClickListener(timeText, resetTime, this, time));
        }
        if (resetTime != null) {
            resetTime.setOnClickListener(new ResetClickListener(timeText, resetTime, this, time));
        }

        // set up "Close" button
        View dismissButton = layout.findViewById(R.id.button_close);
        if (dismissButton != null) {
            dismissButton.setOnClickListener(new DismissClickListener2(this, time));
        }

        // set up share button
        View shareButton = layout.findViewById(R.id.button_share);
        if (shareButton != null) {
            shareButton.setOnClickListener(new ShareLocationClickListener(layout, this, time));
        }

        HciUtils.setupBottomSheet(this, layout);
    }

    public final void updateTime(DateTime time, TextView timeText, View reset) {
        // The time is stored even without a text view, because the share button reads it from this
        // field.
        this.time = time;

        if (timeText != null) {
            String description = null;
            if (time != null) {
                String date = TransitTextFormat.formatDate(
                                timeText.getContext(), time);
                String timeOfDay = TransitTextFormat.formatTime(
                                timeText.getContext(), time);
                description = timeText.getContext().getString(R.string.haf_datetime_format,
                        date, timeOfDay);
            }
            if (description == null) {
                // Clears the field when no time is set.
                description = "";
            }
            timeText.setText(description);
        }
        if (reset != null) {
            // The reset button is visible only while a time is set.
            ViewUtils.setVisibleOrGone(reset, time != null);
        }
    }
}
