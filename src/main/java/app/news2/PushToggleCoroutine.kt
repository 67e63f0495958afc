package app.news2

/**
 * Runs toggleJob in the caller's coroutine context without switching dispatcher.
 */
internal suspend fun pushToggleCoroutine(toggleJob: suspend () -> Unit) = toggleJob()

/**
 * Launchable block that runs [toggleJob], see pushToggleCoroutine.
 * [completion] is the continuation the block is created for; callers pass none.
 */
class PushToggleCoroutine(
    private val toggleJob: suspend () -> Unit,
    @Suppress("UNUSED_PARAMETER") completion: kotlin.coroutines.Continuation<*>?
) : suspend (kotlinx.coroutines.CoroutineScope) -> Unit {
    override suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope) {
        pushToggleCoroutine(toggleJob)
    }
}
