package app.dataloader

import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async

// Runs the block outside the caller's scope and cancels this session if the caller is cancelled
suspend fun <T> HttpClient2.runSuspendable(
	block: suspend (HttpClient2) -> T
): T =  GlobalScope.async(start = CoroutineStart.LAZY) {
	block(this@runSuspendable)
}.let {
	try {
		// With LAZY start, the block only begins here; cancelling the caller also cancels this
		// client.
		it.await()
	} catch (e: CancellationException) {
		cancel()
		throw e
	}
}
