/*
 * Click listener that runs a Kotlin callback, and does nothing when the callback is null.
 */
package app.planner;

import android.view.View;

import kotlin.jvm.functions.Function0;

import kotlin.Unit;

public final class ActionClickListener implements View.OnClickListener{
    public final Function0<Unit> callback;

    @Override
    public final void onClick(View view) {
        Function0 it = this.callback;
        if (it != null) {
            // The callback's result is not used.
            Unit unit = (Unit) it.invoke();
        }
    }

    public ActionClickListener(String actionText, Function0<Unit> function0) {
        this.callback = function0;
    }
}
