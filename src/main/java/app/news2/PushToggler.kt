/*
 * Runnable that launches the suspend toggle job in GlobalScope on the main dispatcher and returns
 * without waiting for it.
 */
package app.news2

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class PushToggler(private val toggleJob: suspend () -> Unit) : Runnable {
    override fun run() {
        GlobalScope.launch(Dispatchers.Main) {
            toggleJob()
        }
    }
}
