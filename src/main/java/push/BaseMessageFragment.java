/*
 * Base fragment that owns a main-looper Handler so subclasses can post work to the UI thread;
 * postRefresh queues an ActionTask for this fragment, and showMessage shows a short toast.
 */
package push;

import android.os.Handler;
import android.os.Looper;

import app.binding.BindingFragment;
import app.format.ToastUtils;
import app.velnono.ActionTask;

public abstract class BaseMessageFragment extends BindingFragment {
    public androidx.appcompat.app.AlertDialog alertDialog;
    public Handler handler;

    public BaseMessageFragment() {
        this.handler = new Handler(Looper.getMainLooper());
        isReady = true;
    }

    public void postRefresh() {
        handler.post(new ActionTask(this));
    }

    public void showMessage(CharSequence message) {
        ToastUtils.showShortToast(getContext(), message);
    }
}
