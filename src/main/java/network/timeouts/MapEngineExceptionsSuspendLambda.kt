package network.timeouts

import io.ktor.utils.io.ByteReadChannel
import io.ktor.utils.io.ByteWriteChannel
import io.ktor.utils.io.copyTo

// Copies from the source without limit; any failure is handed to the source.
internal fun copyOrFail(source: ByteReadChannel, timeout: ByteWriteChannel): suspend (Any?) -> Unit = {
    try {
        source.copyTo(timeout, Long.MAX_VALUE)
    } catch (e: Throwable) {
        // Nothing thrown by the copy escapes the lambda; source.cancel receives it.
        source.cancel(e)
    }
}
