package notification.push

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import concurrency.CoroutineUtils
import app.push5.AboRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.rss.ItemsReadMarker
import app.rss.RssRepository

// Marks all push messages and RSS items as read, then refreshes the shown list and notifies the UI
suspend fun markAllReadCoroutine(viewModel: PushMessageHistoryViewModel) {
    // Database and RSS updates run off the main thread; the list update below runs back on the
    // caller's context.
    withContext(Dispatchers.IO) {
        AboRepository.instance.dao.markAllAsRead()
        RssRepository.instance.let { rssRepository: RssRepository ->
            CoroutineUtils.runLocking(
                rssRepository.lock,
                ItemsReadMarker(
                    rssRepository,
                    viewModel.rssItems
                        .toTypedArray()
                )
            )
        }
    }

    // A new list is built so observers see a change; nothing happens when no history is loaded.
    viewModel.historyList.getValue()?.let {
        viewModel.historyList.value = it
            .map { push -> PushMessageItem(push, false) }
    }

    // Lets other screens that listen for this action refresh their read state.
    LocalBroadcastManager.getInstance(viewModel.getApplication())
        .sendBroadcast(Intent("de.talnolor.notification.NotificationAction.UPDATE_UI"))
}

/**
 * Launchable block that runs markAllReadCoroutine for [viewModel].
 * [completion] is the continuation the block is created for; callers pass none.
 */
class MarkAllReadCoroutine(
    private val viewModel: PushMessageHistoryViewModel,
    @Suppress("UNUSED_PARAMETER") completion: kotlin.coroutines.Continuation<*>?
) : suspend (kotlinx.coroutines.CoroutineScope) -> Unit {
    override suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope) {
        markAllReadCoroutine(viewModel)
    }
}
