/*
 * Turns the push messages stored for a channel into RssEvent objects, yielded one by one into a
 * sequence.
 */
package app.rss

import app.format.EncryptionUtils
import de.talnolor.data.rss.RssChannel
import de.talnolor.data.rss.RssEvent
import kotlin.sequences.SequenceScope

internal suspend fun SequenceScope<RssEvent>.yieldChannelEvents(
    rssChannel: RssChannel,
    loader: ChannelPushLoader
) {
    val size = loader.pushRepository.indexOf(rssChannel.pushId)
    for (i in 0 until size) {
        val messageText = loader.pushRepository.getStringAt(rssChannel.pushId, i)
        // Each event id is derived from the message text, and that id is used to look up the
        // stored visit date.
        val messageId = EncryptionUtils.toId(messageText)
        val messageReceived = loader.pushRepository.getDateAt(rssChannel.pushId, i)
        val messageIssued = loader.pushRepository.parseDateAt(rssChannel.pushId, i)
        val visitDate = loader.database.dao.getEventVisitDate(messageId)

        val rssEvent = RssEvent(
            messageId,
            messageText,
            messageReceived,
            messageIssued,
            visitDate,
            rssChannel.pushId,
            rssChannel.id
        )
        yield(rssEvent)
    }
}
