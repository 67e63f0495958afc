package app.request

import concurrency.ControlledRunner

/**
 * Runs the searches in the offline data (the kernel) one at a time: all of them share this one
 * runner.
 */
object KernelRunner {
    val store = ControlledRunner<Any>()
}
