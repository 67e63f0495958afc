/*
 * Adapts a Kotlin one-argument function to Android's checked-change listener. Only the new checked
 * state is passed on, boxed as Boolean; the button is dropped.
 */
package app.debug.log;

import android.widget.CompoundButton;

import kotlin.jvm.functions.Function1;

public final class CheckedChangeListener
        implements CompoundButton.OnCheckedChangeListener {

    public final Function1 callback;

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        this.callback.invoke(isChecked);
    }

    public CheckedChangeListener(Function1 callback) {
        this.callback = callback;
    }
}
