package storage

import android.content.Context

/**
 * Holds the provider of the [Context] that storage is read from and written to; set once at
 * application start.
 */
object StorageContext {

    @JvmStatic
    var provider: (() -> Context)? = null
}
