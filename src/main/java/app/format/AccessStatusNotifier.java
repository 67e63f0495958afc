package app.format;

import android.content.Context;

import app.access.AccessRequest;

/**
 * Tells the user how an access request ended.
 */
public final class AccessStatusNotifier {

    /**
     * A message given with the status is shown as a short toast; without a message, or without a
     * context, nothing is shown.
     */
    public static void notifyStatus(Context context, AccessRequest.Status status, CharSequence message) {
        if (context != null && message != null) {
            ToastUtils.showShortToast(context, message);
        }
    }
}
