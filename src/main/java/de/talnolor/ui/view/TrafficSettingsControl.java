/*
 * Lets the user pick a traffic situation mode from a resource list of values, using a checkbox
 * that turns the setting on or off and a seek bar that chooses among the remaining entries. Index
 * 0 of the values and names arrays is the off state, while seek bar progress p stands for index p
 * + 1. setMode maps a value onto the checkbox and seek bar, and updateState reports the chosen
 * value to the listener and refreshes the title and enabled state.
 */
package de.talnolor.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.ui.misc.TrafficCheckBoxSupplier;
import app.ui.misc.TrafficCheckedListener;
import app.ui.misc.TrafficImageSupplier;
import app.ui.misc.TrafficSeekBarListener;
import app.ui.misc.TrafficSeekBarSupplier;
import app.ui.misc.TrafficTextSupplier;

import kotlin.jvm.functions.Function1;

import de.talnolor.android.map.R;

import kotlin.LazyKt;

import kotlin.Lazy;
import kotlin.Unit;

public final class TrafficSettingsControl extends ConstraintLayout {

    public static final int DEFAULT_MODE = 0;

    public final CharSequence[] names;
    public final int[] values;

    public final Lazy seekBar;
    public final Lazy titleView;
    public final Lazy checkBox;
    public final Lazy iconView;

    public Function1<? super Integer, Unit> trafficSituationListener;

    public TrafficSettingsControl(Context context) {
        // Passing 6 sets bit 4, so the super call uses 0 instead of any default style attribute.
        this(context, null, 0, 6);
    }

    public TrafficSettingsControl(Context context, AttributeSet attrs, int defStyleAttr, int i) {
        // Bit 4 of i selects the default style attribute
        super(context, attrs, (i & 4) != 0 ? 0 : defStyleAttr);
        CharSequence[] textArray =
                context.getResources().getTextArray(R.array.haf_names_traffic_situation);
        this.names = textArray;
        int[] intArray =
                context.getResources().getIntArray(R.array.haf_values_traffic_situation);
        this.values = intArray;
        int defTrafficSituation =
                context.getResources().getInteger(R.integer.haf_default_traffic_situation);

        // The lazies are created before inflation but are first read below, after the layout has
        // been inflated into this view.
        this.seekBar = LazyKt.lazy(new TrafficSeekBarSupplier(this));
        this.titleView = LazyKt.lazy(new TrafficTextSupplier(this));
        this.checkBox = LazyKt.lazy(new TrafficCheckBoxSupplier(this));
        this.iconView = LazyKt.lazy(new TrafficImageSupplier(this));

        View.inflate(context, R.layout.haf_view_mobilitymap_traffic_settings, this);

        getCheckBox().setOnCheckedChangeListener(new TrafficCheckedListener(this));

        // Progress runs from 0 to length - 2, covering indices 1 to length - 1; with four values
        // the bar has three positions.
        getSeekBar().setMax(this.values.length - 2);
        getSeekBar().setOnSeekBarChangeListener(new TrafficSeekBarListener(this));

        // The listener is still null here, so the initial mode updates the views without a
        // callback.
        setMode(defTrafficSituation);
    }

    public final void updateState() {
        Function1<? super Integer, Unit> callback1 = this.trafficSituationListener;
        if (callback1 != null) {
            // Unchecked reports values[0]; checked reports the value at progress + 1.
            Unit result = callback1.invoke(this.values[getCheckBox().isChecked() ? getSeekBar().getProgress() + 1 : 0]);
        }
        TextView textView = (TextView) this.titleView.getValue();
        // The title always names the seek bar's entry, even while unchecked, when it is shown
        // disabled.
        textView.setText(this.names[getSeekBar().getProgress() + 1]);
        setEnabled(getCheckBox().isChecked());
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        getSeekBar().setEnabled(enabled);
        TextView textView = (TextView) this.titleView.getValue();
        textView.setEnabled(enabled);
    }

    public final void setIcon(Drawable drawable) {
        ImageView imageView = (ImageView) this.iconView.getValue();
        imageView.setImageDrawable(drawable);
    }

    /**
     * Linear search for the first index holding mode. Example with values {0, 10, 20}: mode 20
     * gives index 2, so the box is checked and progress is set to 1. Mode 0 or an unknown value
     * gives index 0 or -1, which unchecks the box and keeps the old progress.
     */
    public final void setMode(int mode) {
        int[] values = this.values;
        int length = values.length;
        int index = 0;
        while (true) {
            if (index >= length) {
                index = -1;
                break;
            }
            if (values[index] == mode) {
                break;
            }
            index++;
        }
        CheckBox checkbox = getCheckBox();
        checkbox.setChecked(index > 0);
        if (index > 0) {
            getSeekBar().setProgress(index - 1);
        }
        updateState();
    }

    public final void setOnTrafficSituationModeChanged(Function1<? super Integer, Unit> callback1) {
        this.trafficSituationListener = callback1;
    }

    public final CheckBox getCheckBox() {
        return (CheckBox) this.checkBox.getValue();
    }

    public final SeekBar getSeekBar() {
        return (SeekBar) this.seekBar.getValue();
    }
}
