package app.ui.picker;

import app.journey2.DateTime;

/**
 * Click listener for preset buttons. Controller is used to access the time shown by the picker
 * dialog.
 */
public final class PresetClickListener implements android.view.View.OnClickListener {
    /**
     * 0 sets the current time, 1 adds 15 minutes, and any other value adds one hour.
     */
    public final int presetIndex;
    public final TimePickerController controller;

    public PresetClickListener(TimePickerController controller, int presetIndex) {
        this.presetIndex = presetIndex;
        this.controller = controller;
    }

    @Override
    public final void onClick(android.view.View v) {
        switch (presetIndex) {
        case 0:
            // now
            controller.time = new DateTime();
            controller.updateTimeFields();
            break;
        case 1: {
            // 15 minutes from now
            DateTime time = new DateTime();
            controller.time = time;
            // 900000 ms = 15 × 60 × 1000.
            time.setMillis(time.getMillis() + 900000L);
            controller.updateTimeFields();
            break;
        }
        default: {
            // one hour from now
            DateTime time = new DateTime();
            controller.time = time;
            // 3600000 ms = 60 × 60 × 1000.
            time.setMillis(time.getMillis() + 3600000L);
            controller.updateTimeFields();
            break;
        }
        }

    }
}
