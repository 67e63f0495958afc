package app.rss

import app.journey2.DateTime
import app.push.WebCallback
import app.push.XmlParser
import de.talnolor.data.rss.RssChannel
import java.util.Hashtable

/**
 * Reads the RSS channel list in Atom form: every entry is one channel, with id, title as name
 * and the href of its link as the channel's feed url. [failed] stays true unless the document
 * is an Atom feed.
 */
internal class AtomFeedParser(private val channels: ArrayList<RssChannel>) : WebCallback {
    var failed = true
        private set

    private var channel: RssChannel? = null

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
            tag == "feed" -> failed = false
            tag == "entry" -> channel = RssChannel()
            tag == "/entry" -> {
                if (current != null) {
                    if (current.id.isEmpty())
                        current.id = current.url
                    if (current.url.isNotEmpty())
                        channels.add(current)
                }
                channel = null
            }
            current != null -> when (tag) {
                "id" -> current.id = value
                "title" -> current.name = XmlParser.eliminateHTMLEncoding(value)
                "link" -> {
                    val href = attributes?.get("href")
                    if (href != null && current.url.isEmpty())
                        current.url = href.trim()
                }
                "summary", "subtitle" -> current.description = XmlParser.eliminateHTMLEncoding(value)
                "updated", "published" -> current.publishDate = DateTime.parse(value.trim()).millis
            }
        }
        return false
    }

    override fun onEnd() {
    }
}
