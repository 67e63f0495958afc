/*
 * Shows a cancelable loading dialog on the main thread, stores it in the shared
 * PushAboActions.dialog and then starts the connection reload on the IO dispatcher. Cancelling the
 * dialog goes to a CancelRequestListener built around the same handler. The
 * ConnectionRequestCallback passed to the handler dismisses the dialog on either outcome.
 */
package notification.push

import androidx.activity.ComponentActivity
import androidx.appcompat.app.AlertDialog
import de.talnolor.app.ViewNavigator
import de.talnolor.common.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.loading.CancelRequestListener
import app.push3.ConnectionPushAboHandler

/**
 * This action opens a connection-rebuild loading dialog and reloads the associated connection
 */
internal class ReloadConnectionAction(
        private val actions: PushAboActions,
        private val activity: ComponentActivity,
        private val request: ConnectionPushAboHandler,
        private val navigation: ViewNavigator
) {
    suspend fun run() {
        withContext(Dispatchers.Main) {
            val message = activity.getString(R.string.haf_push_load_connection)
            val chancelHandler = CancelRequestListener(request)
            // Any earlier dialog is dismissed first, so only the new one stays referenced.
            actions.dialog?.dismiss()
            actions.dialog = AlertDialog.Builder(activity)
                    .setMessage(message)
                    .setCancelable(true)
                    .setOnCancelListener(chancelHandler)
                    .show()
        }
        // The request starts only after the dialog is stored, so the callback can find and dismiss
        // it.
        withContext(Dispatchers.IO) {
            request.start(actions.ConnectionRequestCallback(activity, navigation))
        }
    }
}
