package app.handler

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import kotlinx.coroutines.android.asCoroutineDispatcher

/**
 * Main thread handler helpers
 */
object MainHandler {

    /**
     * Coroutine dispatcher backed by an async main thread handler, null if it could not be created
     */
    private val _handler = kotlin.runCatching {
        // Any reflection failure leaves this null instead of failing the initialization of
        // MainHandler.
        createHandler(Looper.getMainLooper(), true).asCoroutineDispatcher()
    }.getOrNull()

    @Volatile
    private var choreographer: Choreographer? = null

    /**
     * Create a [Handler] with specific settings.
     *
     * @param looper to attach
     * @param async create an async handler
     */
    fun createHandler(looper: Looper, async: Boolean) = when (async) {
        true -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // createAsync is static, so it is invoked with a null receiver.
            val createAsyncMethod = Handler::class.java.getDeclaredMethod(
                "createAsync", Looper::class.java
            )
            createAsyncMethod.invoke(null, looper) as Handler
        } else {
            try {
                // The three-argument constructor is looked up by reflection; if it is absent, a
                // plain non-async handler is returned.
                val constructor = Handler::class.java.getDeclaredConstructor(
                    Looper::class.java, Handler.Callback::class.java, Boolean::class.javaPrimitiveType
                )
                constructor.newInstance(looper, null, true)
            } catch (e: NoSuchMethodException) {
                Handler(looper)
            }
        }
        else -> Handler(looper)
    }
}
