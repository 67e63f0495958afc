/*
 * Runs a suspend block through KernelRunner.store.joinPreviousThenRun(false), cast to T.
 */
package app.request

class KernelRunnerCoroutine<T : Any>(private val block: suspend () -> T) {

    @Suppress("UNCHECKED_CAST")
    suspend fun run(): T = KernelRunner.store.joinPreviousThenRun(false) {
        block()
    } as T
}
