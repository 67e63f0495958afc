/*
 * Maps a message's what code to a ResultCode and invalidates the view only for the code whose
 * ordinal is 0; unknown codes throw IllegalArgumentException on the handler's thread.
 */
package app.map.input;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import util.common.ResultCode;

public class ViewInvalidateHandler extends Handler {
    public final View view;

    /**
     * The no-argument Handler constructor binds to the looper of the constructing thread.
     */
    public ViewInvalidateHandler(View v) {
        view = v;
    }

    @Override
    public void handleMessage(Message msg) {
        Integer          obj    = (Integer) msg.what;
        final ResultCode status = ResultCode.byCode.get(obj);
        if (status == null) {
            throw new IllegalArgumentException("" + obj);
        }

        if (status.ordinal() == 0) {
            view.postInvalidate();
        }
    }
}
