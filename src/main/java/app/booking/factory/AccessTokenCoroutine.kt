/*
 * Looks up the token entry in RuntimeConfig for the app context and returns it untyped, possibly
 * null.
 */
package app.booking.factory

import android.content.Context
import config2.RuntimeConfig

class AccessTokenCoroutine(
    private val appContext: Context
) {
    suspend fun run() : Any? {
       return RuntimeConfig.provideConfig(this.appContext, "de.talnolor.auth.TOKEN")
    }
}
