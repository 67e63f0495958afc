/*
 * Runs a NotificationChannelTask through the invoking startup, on the constructor's context or,
 * when that is null, the invoking one.
 */
package startuptasks

import app.startup.NotificationChannelTask
import startup.StartupContext

/**
 * Sets up the notification channel for alerts.
 */
class NotificationsStartupTask(private val context: StartupContext?) : suspend (StartupContext) -> Unit {

    override suspend fun invoke(startup: StartupContext) {
        val taskContext = context ?: startup
        startup.runTask(NotificationChannelTask(taskContext))
    }
}
