/*
 * Builds an RSS channel and its items from a stream of tag callbacks, one call per tag with its
 * text value. `onMessage` fills channel fields from tags outside any block, and `currentTag`
 * records whether the handler is inside an item or image block. Items whose validity window
 * excludes `validAt` are dropped when their closing tag arrives. `onEnd` must run last: it gives
 * items without a guid a derived id, then stores the list in `feed`.
 */
package app.rss

import app.journey2.DateTime
import app.journey3.HciUtils
import app.push.WebCallback
import app.push.XmlParser
import de.talnolor.data.rss.RssChannel
import de.talnolor.data.rss.RssItem
import java.util.Hashtable

internal class RssChannelHandler(validAt: DateTime?, private val feed: ChannelWithItems) : WebCallback {
    /**
     * Null turns off validity filtering, so no item is ever dropped.
     */
    private val validAt = validAt?.millis
    private val items : MutableList<RssItem>
    private var currentTag = ""
    private val channel : RssChannel = feed.channel
    /**
     * Set by a validity tag of the current item, then read and reset when that item closes.
     */
    private var expired = false

    init {
        items = ArrayList<RssItem>()
    }

    override fun onMessage(
        tag: String?,
        attributes: Hashtable<String?, String?>?,
        atStart: Boolean,
        value1: String?
    ): Boolean {
        val value = value1?:""
        // Read before an item tag appends a new entry, so on "/item" this is still the item being
        // closed.
        val item = items.lastOrNull()

        // Only applies outside item and image blocks, so item and image titles or links never
        // overwrite channel fields; an unparseable pubDate becomes -1.
        if(currentTag.isEmpty()) {    //  Channel values
            when(tag) {
                "title" -> channel.name = value
                "link" ->  channel.link = value
                "description" -> channel.description = value
                "pubDate" ->  channel.publishDate = HciUtils.parseHttpDate(value)?.millis?:-1L
            }
        }

        if (tag == "item") {
            currentTag = "item"
            items.add(RssItem(channelId = channel.id))
        } else if (tag == "/item") {
            currentTag = ""
            if (expired) {
                // Removal waits for the close tag, so a validity tag may appear anywhere inside
                // the item.
                items.remove(item)
            }
            expired = false
        } else if (currentTag == "item") {
            if (item != null) {
                when (tag) {
                    "title" -> item.title = XmlParser.eliminateHTMLEncoding(value)
                    "description", "content:encoded" -> item.description = XmlParser.eliminateHTMLEncoding(value)
                    "link" -> item.link = XmlParser.eliminateHTMLEncoding(value)
                    "category" -> item.category = value
                    "pubDate" -> item.publishDate = HciUtils.parseHttpDate(value)?.millis?:-1L
                    "guid" -> item.id = value + ":" + item.channelId
                    "validity" -> {
                        val startText = attributes?.get("start")
                        // A missing start becomes 0 and a missing end becomes Long.MAX_VALUE, so
                        // an open bound never expires an item. Example: validAt 100, start 50, end
                        // 80 gives end < validAt, so the item is expired.
                        val start = if(attributes!=null && startText!=null) DateTime.parse(startText).millis else 0L
                        val endText = attributes?.get("end")
                        val end = if(attributes!=null && endText!=null) DateTime.parse(endText).millis else Long.MAX_VALUE
                        if(validAt == null) {
                            expired = false
                        }else{
                            expired = start > validAt || end < validAt
                        }
                    }
                    "enclosure" -> {
                        // Only the first enclosure with an image MIME type is kept, and its link
                        // attribute is preferred over url.
                        if(item.image==null && attributes!=null) {
                            val mime = attributes["type"]
                            if(mime!=null && mime.startsWith("image/"))
                                item.image = RssImage(attributes["link"]?:attributes["url"], null, null)
                        }

                    }
                }
            }
        } else if (tag == "image") {
            currentTag = "image"
        } else if (tag == "/image") {
            currentTag = ""
        } else if (tag == "url") {
            // A url tag counts only inside an image block; an existing icon keeps its object and
            // only its url changes.
            if (currentTag == "image") {
                val icon = channel.icon
                if (icon == null) {
                    channel.icon = RssImage(value, null, null)
                } else {
                    icon.url = value
                }
            }
        }

        return false
    }


    override fun onStart() {

    }

    override fun onEnd() {

        //  Find items without an id and set an id based on the hashCode()
        val itemsWithoutIds = ArrayList<RssItem> ()
        for (item in items) {
            if (item.id.isBlank())
                itemsWithoutIds.add(item)
        }
        for (item in itemsWithoutIds) {
            // Deferred to the end so a guid is used wherever it appears in the item. Items with
            // equal title and description get the same id.
            val id = (item.title + item.description).hashCode()
                .toString() + ":" + channel.id
            item.id = id
        }
        feed.items = items
    }
}
