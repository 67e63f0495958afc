package app.format;

import android.content.Context;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import de.talnolor.utils.AppUtils;

/**
 * Utility class to display toasts.
 *
 */
public final class ToastUtils {

    /**
     * Shows a short Toast with the given text on the UI thread.
     *
     * @param context You can use your Activity context.
     * @param text    The text to be shown as the Toast message.
     */
    public static void showShortToast(@Nullable final Context context, @NonNull final CharSequence text) {
        showToast(context, text, Toast.LENGTH_SHORT);
    }

    public static final void showToastResource(@Nullable final Context context, @StringRes final int textResourceId, final int duration) {
        // With a null context the text is not resolved, and showToast then returns without showing
        // anything.
        showToast(context, context != null ? context.getText(textResourceId) : null, duration);
    }

    /**
     * A null context shows nothing. The toast is always created on the UI thread, so any thread
     * may call this.
     */
    public static final void showToast(@Nullable final Context context, @Nullable final CharSequence text, final int duration) {
        if (context == null) {
            return;
        }
        AppUtils.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                Toast.makeText(context, text, duration).show();
            }
        });
    }

    /**
     * Shows a Toast; if flag 2 is set in {@code defaults}, the short duration is used instead of {@code duration}.
     */
    public static void showToastWithDefaults(@Nullable final Context context, @Nullable final CharSequence text, final int duration, final int defaults) {
        // Example: defaults 3 forces the short duration,
        // while defaults 1 keeps the given one.
        showToast(context, text, (defaults & 2) != 0 ? Toast.LENGTH_SHORT : duration);
    }

}
