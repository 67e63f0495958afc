/*
 * Deferred task that focuses the PIN field and opens the soft keyboard for it. requireContext
 * throws if the fragment is detached by the time it runs.
 */
package app.booking.tier;

import android.content.Context;
import android.widget.EditText;

import de.talnolor.utils.AppUtils;

public final class FocusAndShowKeyboardTask
implements Runnable {
    public final EditText editText;
    public final EmobilPinFragment fragment;

    public FocusAndShowKeyboardTask(EditText editText, EmobilPinFragment emobilPinFragment) {
        this.editText = editText;
        this.fragment = emobilPinFragment;
    }

    @Override
    public final void run() {
        this.editText.requestFocus();
        Context context = this.fragment.requireContext();
        AppUtils.showKeyboard(context, this.editText);
    }
}
