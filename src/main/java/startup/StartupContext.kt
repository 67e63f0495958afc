package startup

/**
 * The side of the startup that runs the tasks. A task that hands work on to other tasks runs them
 * through here, so their follow-ups are run too.
 */
interface StartupContext : StartupHost {

    /**
     * The listener the startup reports to.
     */
    val listener: StartupListener

    /**
     * Runs the task and every task it continues with or redirects to, and returns when the last of
     * them has ended.
     */
    suspend fun runTask(task: StartupTask)
}
