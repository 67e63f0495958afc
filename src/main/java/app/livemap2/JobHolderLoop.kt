@file:JvmName("JobHolderLoop")

package app.livemap2

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * The loop that [CoroutineJobHolder] launches as its pending job: runs [fetch], then waits with
 * [delay] as the holder's job, and repeats while active. Cancelling that job ends the wait early,
 * so the next fetch runs at once while the loop goes on.
 */
fun refreshLoop(holder: CoroutineJobHolder, fetch: suspend () -> Unit, delay: suspend () -> Unit): suspend CoroutineScope.() -> Unit = {
    while (isActive) {
        fetch()
        val wait = launch { delay() }
        holder.job = wait
        wait.join()
        holder.job = null
    }
}
