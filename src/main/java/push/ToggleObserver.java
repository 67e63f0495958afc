/*
 * LiveData observer for PushCenterMainScreen with two roles chosen by kind. Kind 0 expects a
 * Boolean and posts ScreenActionRunnable kind 2 or 3 to enable or disable refresh. Other kinds
 * expect a CharSequence and post a TaskRunnable with it when it is non-empty.
 */
package push;

import android.text.TextUtils;

import androidx.lifecycle.Observer;

import app.map.reachability.TaskRunnable;

public final class ToggleObserver implements Observer {
    public final int kind;
    public final PushCenterMainScreen owner;

    public ToggleObserver(PushCenterMainScreen owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onChanged(Object o) {
        switch (kind) {
            case 0 -> {
                // The comparison is by reference and unboxes nothing, so null and FALSE both take
                // the else branch and disable refresh.
                if ((Boolean) o == Boolean.TRUE) {
                    owner.handler.post(new ScreenActionRunnable(owner, 2));
                } else {
                    owner.handler.post(new ScreenActionRunnable(owner, 3));
                }
            }
            default -> {
                PushCenterMainScreen owner = this.owner;
                CharSequence message = (CharSequence) o;
                // Null and empty messages are dropped without posting anything.
                if (!TextUtils.isEmpty(message)) {
                    owner.handler.post(new TaskRunnable(owner, message));
                }
            }
        }
    }
}
