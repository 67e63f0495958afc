package app.news2

import android.view.View
import android.widget.Toast
import app.format.ToastUtils
import de.talnolor.ui.news.view.NewsFeedView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun toggleJobCoroutine(view: NewsFeedView, subscribe: Boolean) {
    // The button stays disabled while the subscription call runs off the main thread.
    (view.subscribeButton.value as View).isEnabled = false
    val toastId = withContext(Dispatchers.Default) { subscribeToRssCoroutine(view, subscribe) }
    (view.subscribeButton.value as View).isEnabled = true
    // A null toastId means no toast is shown.
    if (toastId != null && view.context != null) {
        ToastUtils.showToastWithDefaults(view.context, toastId, Toast.LENGTH_SHORT, 2)
    }
}

/**
 * The subscribe/unsubscribe job of [view] as a suspend block, see toggleJobCoroutine.
 * [completion] is the continuation the block is created for; callers pass none.
 */
class ToggleJobCoroutine(
    private val view: NewsFeedView,
    private val subscribe: Boolean,
    @Suppress("UNUSED_PARAMETER") completion: kotlin.coroutines.Continuation<*>?
) : suspend () -> Unit {
    override suspend fun invoke() {
        toggleJobCoroutine(view, subscribe)
    }
}
