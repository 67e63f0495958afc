package startup

import kotlinx.coroutines.CoroutineScope

/**
 * The coroutine body that runs a startup, launched in the activity's lifecycle scope.
 *
 * @param onFinished run after the last task has ended, may be null
 */
class StartupJob(private val runner: StartupRunner, private val onFinished: Runnable?) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        runner.run()
        onFinished?.run()
    }
}
