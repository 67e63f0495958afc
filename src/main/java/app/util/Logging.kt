package app.util

import android.util.Log

/**
 * Logs the exception with its stack trace as an error, tagged with the exception's class name.
 */
fun logException(exception: Throwable) {
    Log.e(exception.javaClass.simpleName, exception.message ?: exception.toString(), exception)
}
