package startup

import androidx.appcompat.app.AppCompatActivity

/**
 * A startup task whose work is a block that runs other tasks through the startup's context. It
 * ends when the block returns.
 */
class LambdaStartupTask(private val block: suspend (StartupContext) -> Unit) : StartupTask(StartupTaskType.NORMAL) {

    override suspend fun run(activity: AppCompatActivity) {
        block(checkNotNull(context) { "No startup context" })
    }
}
