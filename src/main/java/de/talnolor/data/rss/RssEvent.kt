/*
 * Immutable event record: message, received and relevant dates, an optional visit date, push id
 * and channel id.
 */
package de.talnolor.data.rss

import app.journey2.DateTime

data class RssEvent(
	val id: String,
	val message: String,
	val receivedDate: DateTime,
	val relevantDate: DateTime,
	val visitDate: DateTime?,
	val pushId: String,
	val channelId: String
)
