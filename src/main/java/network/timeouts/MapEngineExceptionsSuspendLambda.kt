package network.timeouts

import jf.b_2
import jf.g_2
import jf.i_2

// Copies from the source without limit; any failure is handed to the source.
internal fun copyOrFail(source: g_2, timeout: b_2): suspend (Any?) -> Unit = {
    try {
        i_2.b(source, timeout, Long.MAX_VALUE)
    } catch (e: Throwable) {
        // Nothing thrown by the copy escapes the lambda; source.h receives it.
        source.h(e)
    }
}
