/*
 * Holds one push message received for the given aboId.
 */
package de.talnolor.data

import app.journey2.DateTime

data class PushEvent(
    val aboId: String,
    val received: DateTime,
    val message: String,
) {

    var id: Int = 0

    var timestamp: DateTime? = null

    /**
     * True when timestamp is null or earlier than received.
     */
    val isNew: Boolean
        get() = timestamp == null || timestamp!!.millis < received.millis
}
