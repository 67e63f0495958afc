/*
 * Turns an RSS or RDF channel list into RssChannel objects and appends them to the list passed in,
 * one tag at a time through the WebCallback methods. A channel object exists only between an item
 * tag and its closing tag, and fields are set only while it exists. After parsing, the caller
 * reads failed to learn whether a root tag was seen.
 */
package app.rss

import app.journey3.HciUtils
import app.push.ByteConsumer
import app.push.WebCallback
import app.push.XmlParser
import de.talnolor.data.rss.RssChannel
import java.util.Hashtable

/**
 * Reads the RSS channel list: every item of the list document is one channel, with guid as id,
 * title as name and link as the channel's feed url. [failed] stays true unless the document is
 * an RSS document.
 */
internal class RssFeedParser(private val channels: ArrayList<RssChannel>) : WebCallback {
    var failed = true
        private set

    private var channel: RssChannel? = null

    fun parse(data: ByteArray) {
        ByteConsumer(this).parse(data)
    }

    override fun onStart() {
        failed = true
    }

    override fun onMessage(
        tag: String?,
        attributes: Hashtable<String?, String?>?,
        atStart: Boolean,
        value1: String?
    ): Boolean {
        val value = value1 ?: ""
        val current = channel
        when {
            // Either root tag marks the document as readable; without one, failed keeps the true
            // set in onStart.
            tag == "rss" || tag == "rdf:RDF" -> failed = false
            tag == "item" -> channel = RssChannel()
            // A closing item uses the url as id when no guid was read, and the channel is kept
            // only if it has a url; channel is cleared either way, so later tags outside an item
            // are ignored.
            tag == "/item" -> {
                if (current != null) {
                    if (current.id.isEmpty())
                        current.id = current.url
                    if (current.url.isNotEmpty())
                        channels.add(current)
                }
                channel = null
            }
            // Tags outside an item, such as the list's own title, reach no branch because current
            // is null.
            current != null -> when (tag) {
                "guid" -> current.id = value
                "title" -> current.name = XmlParser.eliminateHTMLEncoding(value)
                "link" -> current.url = value.trim()
                "description" -> current.description = XmlParser.eliminateHTMLEncoding(value)
                "pubDate" -> current.publishDate = HciUtils.parseHttpDate(value)?.millis ?: -1L
                "subscribable" -> current.subscribable = value.trim().toBoolean()
                "automaticDisplay" -> current.automaticDisplay = value.trim().toBoolean()
                "autoSubscribed" -> current.autoSubscribed = value.trim().toBoolean()
                "pushId" -> current.pushId = value.trim()
            }
        }
        return false
    }

    override fun onEnd() {
    }
}
