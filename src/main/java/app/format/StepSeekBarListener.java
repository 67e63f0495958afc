package app.format;

import android.widget.SeekBar;

import app.request.RequestParams;

import app.ui2.IntOptionPicker;

/**
 * A {@link SeekBar.OnSeekBarChangeListener} that "snaps" on a precomputed step.
 * <p>
 * <b>Example:</b> A <code>{@link SeekBar}</code> with values from 0-480 seconds.
 * A step size of 60 seconds allows only snapping on minutes:
 * <pre>
 * {@code
 * 0s 60s 120s 180s 240s 300s 360s 420s 480s
 * +--+---+----+----+----+----+----+----+--+
 * |--|--------------------------------|  |
 * ^--- progress
 *   ^- snap step
 * }
 * </pre>
 */
public abstract class StepSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    /**
     * The step size for snapping the progress of a seek bar
     */
    public final int step;
    /**
     * The last snapped value that was written out. Only a change from this value updates the
     * request.
     */
    public int lastStep;

    public StepSeekBarListener(int step, int start) {
        this.step = step;
        this.lastStep = start;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Rounds to the nearest multiple of step, with ties going down. With step 60: 95 gives 60
        // plus remainder 35, and 35 > 30 so it becomes 120. 90 has remainder 30 and stays 60. A
        // step of 0 throws ArithmeticException.
        int remainder = progress % step;
        progress = (progress / step) * step; // previous snapping point to the left
        if (remainder > step / 2) {
            progress = progress + step; // or snapping point to the right
        }
        // Rounding up can pass the bar's end. With max 470 and step 60, progress 470 rounds to 480
        // and is clamped to 470.
        progress = Math.min(progress, seekBar.getMax());

        // setProgress calls this listener again with the snapped value. That value has no
        // remainder and equals lastStep, so it writes nothing.
        seekBar.setProgress(progress);
        if (lastStep != progress) {
            lastStep = progress;
            // store the snapped value as offset to the option's minimum
            IntOptionPicker picker = (IntOptionPicker) this;
            picker.binder.showTooltip(picker.uiElement);
            RequestParams params = picker.binder.optionsModel.get();
            params.putOption(picker.option.getKey(), picker.option.getMinValue().intValue() + progress);
            picker.binder.optionsModel.set(params);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
