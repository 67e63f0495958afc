package app.news2

/**
 * Runs toggleJob in the caller's coroutine context without switching dispatcher.
 */
internal suspend fun pushToggleCoroutine(toggleJob: suspend () -> Unit) = toggleJob()
