package de.talnolor.data.rss

import android.content.Context
import app.format.TransitTextFormat
import app.journey2.DateTime
import app.rss.RssImage
import de.talnolor.common.R
import java.io.Serializable

/**
 * Represents a single RSS feed item.
 *
 * @param id The item id.
 * @param channelId The id of the channel this item belongs to.
 * @param title The title of the item.
 * @param link The link to this item.
 * @param description The description of the item.
 * @param publishDate The published date of the item.
 * @param image Optional image to this item.
 * @param category Optional category.
 * @param readDate The date when the user has marked this item as read.
 */
data class RssItem @JvmOverloads constructor(
    var id: String = "",
    var channelId: String = "",
    var title: String = "",
    var link: String = "",
    var description: String = "",
    var publishDate: Long = 0L,
    var image: RssImage? = null,
    var category: String = "",
    var readDate: Long? = null,
) : Serializable {

    /**
     * Formats publish date to a readable string.
     *
     * @param context A context to work with.
     * @return a formatted string representing date and time, or null if no publish date is set.
     */
    fun formatPublishDate(context: Context): CharSequence? {
        // Zero or negative means no publish date, so null is returned rather than a formatted
        // epoch date.
        return if (publishDate > 0) {
            context.getString(
                R.string.haf_news_datetime_format,
                TransitTextFormat.formatDateStyled(
                    context,
                    getPubDateAsMyCalendar(),
                    true,
                    1
                ),
                TransitTextFormat.formatTime(context, getPubDateAsMyCalendar())
            )
        } else null
    }

    /**
     * Returns the RSS item description as HTML string.
     *
     * If the description does not start with `<html>`, it is wrapped using the
     * html tag string resource.
     *
     * @return Returns the RSS item description as HTML string.
     */
    fun getDescriptionAsHtml(context: Context): String {
        // prevents an error, if there is a # in the description
        val desc = description.replace("#", "%23")
        // either return this as html or wrap it in <html> tags
        return if (desc.startsWith("<html>")) desc else context.getString(R.string.haf_rss_html_tag, desc)
    }

    /**
     * Returns the publish date as DateTime instance for easy access to date
     * related values.
     *
     * @return The publish date as DateTime instance.
     */
    fun getPubDateAsMyCalendar(): DateTime {
        // Each call builds a new instance, so callers may change the result without touching this
        // item. formatPublishDate builds two.
        return DateTime().apply {
            setMillis(publishDate)
        }
    }

    /**
     * Returns true if the RssItem is empty, meaning that title and description
     * are both empty.
     */
    fun isEmpty(): Boolean {
        // Only zero length counts: a title or description of whitespace still makes the item
        // non-empty.
        return title.length == 0 && description.length == 0
    }

    /**
     * Returns if the item was already read. Returns true if the readDate is higher than or equal to the publishDate.
     * And false if not.
     */
    fun isVisited(): Boolean {
        // A null readDate counts as -1, so an item with the default publishDate of 0 and no read
        // date is unread. A read date equal to the publish date counts as read.
        return (readDate ?: -1L) >= publishDate
    }
}
