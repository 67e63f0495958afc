package de.talnolor.data.rss

import android.content.Context
import android.graphics.drawable.Drawable
import app.rss.ChannelIconFetcher
import app.rss.RssImage
import app.rss.RssRepository

data class RssChannel @JvmOverloads constructor(
	var id: String = "",
	var name: String = "",
	var url: String = "",
	var link: String? = null,
	var subscribable: Boolean = false,
	var automaticDisplay: Boolean = false,
	var description: String? = null,
	var publishDate: Long = 0,
	var listPosition: Int = 1,
	var icon: RssImage? = null,
	var pushId: String = "",
	var autoSubscribed: Boolean = false,
	var hasSubscribed: Boolean = false
){
	fun getIconDrawable(context: Context, defaultIcon: Int): Drawable?{
		icon?.getDrawable()?.let { return it }
		// Show the default icon until the channel icon has been loaded
		val result = context.getDrawable(defaultIcon);
		val repo = RssRepository.instance
		// Runs on every call without a ready drawable; the fetcher gets this channel.
		repo.loadImage(icon, context, ChannelIconFetcher(repo, this));
		return result;
	}

	/**
	 * Takes over the settings of [other]; url only if this channel has none,
	 * pushId and icon only if [other] has them.
	 */
	fun merge(other: RssChannel){
		"merge: Before $this"
		if(url.length == 0){
			url = other.url
		}
		// Copied unconditionally, so defaults in other overwrite these; id, name, link,
		// description, publishDate and hasSubscribed stay untouched.
		subscribable = other.subscribable
		automaticDisplay = other.automaticDisplay
		listPosition = other.listPosition
		autoSubscribed = other.autoSubscribed
		if(other.pushId.isNotEmpty()){
			pushId = other.pushId
		}

		other.icon?.let {
			var iconNotNull = icon
			// An empty image is created first so the icon of other is still taken over.
			if(iconNotNull == null){
				iconNotNull = RssImage()
				icon = iconNotNull
			}
			iconNotNull.mergeFrom(it)
		}

		"merge: after $this"
	}
}
