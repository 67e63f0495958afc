package concurrency

import android.content.Context
import android.view.View
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/**
 * Shows an alert dialog and suspends until it is answered. Returns the button that was chosen, or
 * [DialogButton.CANCELLED] when the dialog was cancelled. A button whose text resource is 0 is not
 * shown. Cancelling the coroutine dismisses the dialog. Call on the main thread.
 */
suspend fun alert(
    context: Context,
    @StringRes title: Int,
    @StringRes message: Int,
    view: View?,
    @StringRes positive: Int,
    @StringRes neutral: Int,
    @StringRes negative: Int,
    cancelable: Boolean
): DialogButton = suspendCancellableCoroutine { continuation ->
    val holder = AlertDismissHandler.DialogHolder()
    val builder = AlertDialog.Builder(context)
        .setCancelable(cancelable)
        .setOnCancelListener {
            if (continuation.isActive) continuation.resume(DialogButton.CANCELLED)
        }
    if (title != 0) builder.setTitle(title)
    if (message != 0) builder.setMessage(message)
    if (view != null) builder.setView(view)
    if (positive != 0) builder.setPositiveButton(positive) { _, _ ->
        if (continuation.isActive) continuation.resume(DialogButton.POSITIVE)
    }
    if (neutral != 0) builder.setNeutralButton(neutral) { _, _ ->
        if (continuation.isActive) continuation.resume(DialogButton.NEUTRAL)
    }
    if (negative != 0) builder.setNegativeButton(negative) { _, _ ->
        if (continuation.isActive) continuation.resume(DialogButton.NEGATIVE)
    }
    holder.value = builder.show()
    continuation.invokeOnCancellation(AlertDismissHandler(holder))
}
