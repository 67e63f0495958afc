/*
 * Handles a switch toggle for one debug flag. It stores the new state in the shared debug
 * preferences and shows a long toast saying the change needs a restart.
 */
package app.debug.log;

import android.content.Context;
import android.widget.Toast;

import app.format.ToastUtils;
import app.storage.KeyValueStorage;
import de.talnolor.common.R;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class DebugFlagWriter extends Lambda implements Function1 {

    public final String prefKey;
    public final Context context;

    @Override
    public Object invoke(Object value) {
        // The argument must be a Boolean; anything else throws ClassCastException, and null throws
        // NullPointerException on unboxing.
        boolean isChecked = ((Boolean) value).booleanValue();
        String prefKey = this.prefKey;

        KeyValueStorage debugPrefs = (KeyValueStorage) DebugPrefsKt.debugPrefs.getValue();
        // On is stored as "1" and off as "0". isDebugFlagSet treats only "1" as set.
        debugPrefs.putString(prefKey, isChecked ? "1" : "0");

        // The toast appears on every toggle, including one that restores the previous state.
        ToastUtils.showToastResource(this.context, R.string.haf_debug_changes_need_restart, Toast.LENGTH_LONG);

        return Unit.INSTANCE;
    }

    public DebugFlagWriter(String prefKey, Context context) {
        super(1);
        this.prefKey = prefKey;
        this.context = context;
    }
}
