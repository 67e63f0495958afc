package appconfig

import android.content.Context

/**
 * Supplies the application context of [context] to the holder it is assigned to. One class serves
 * several holders; [id] tells them apart (3: the storage provider, 0: the location update
 * scheduler).
 */
class ContextCallback(private val context: Context, @JvmField val id: Int) : () -> Context {

    /**
     * The application context, or the given context while the application is not yet attached.
     */
    override fun invoke(): Context = context.applicationContext ?: context
}
