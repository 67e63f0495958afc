/*
 * Keeps locally stored RSS channels in step with a remote channel list and reports each refresh as
 * one-shot events on a LiveData. refreshRss downloads the list and parses it as RSS, falling back
 * to Atom. It then fetches every channel, merges it with the stored copy and saves it in list
 * order. Finally it deletes channels that are no longer listed and posts a finished, idle or error
 * event. Read marks, timestamps and push id changes go through runLocking with the same lock as
 * that merge step, while simple lookups and the Flow go straight to the DAO.
 */
package app.rss

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import concurrency.CoroutineUtils.runLocking
import app.config.NetworkStatusException
import app.databinding.ScopedValue
import app.databinding.postEvent
import app.dataloader.HttpConnection
import app.dataloader.UrlBuilder
import app.format.ErrorMessages
import app.push.ByteConsumer
import app.ui.misc.PngBytesTarget
import app.util.logException
import de.talnolor.app.MainConfig
import de.talnolor.common.R
import de.talnolor.data.TalnolorDataTypes
import de.talnolor.data.rss.RssChannel
import de.talnolor.data.rss.RssItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.journey2.DateTime
import java.util.concurrent.locks.ReentrantLock

class RssRepository(@JvmField val dao: RssDao) {
    /**
     * Every refresh outcome is posted here through postEvent, wrapped in ScopedValue; outside code
     * sees only the read-only results.
     */
    private val resultData: MutableLiveData<ScopedValue<RssUpdateEvent>> = MutableLiveData()
    val results: LiveData<ScopedValue<RssUpdateEvent>> = resultData

    @JvmField
    val lock = ReentrantLock()

    /**
     * Scope for the repository's background work; it lives as long as the repository.
     */
    @JvmField
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    fun hasPushChannels(): Boolean {
        return dao.hasPushChannels()
    }

    fun hasChannelWithPushId(pushId: String): Boolean {
        return dao.hasChannelWithPushId(pushId)
    }

    /**
     * Prefers externalUrl over url. When the image or both urls are null, nothing is loaded and
     * onReceived is never called.
     */
    fun loadImage(image: RssImage?, context: Context, onReceived: (ByteArray) -> Unit) {
        val source = image?.externalUrl ?: image?.url

        source?.let {
            PngBytesTarget(
                context,
                onReceived,
                false,
                context.resources.getDimensionPixelSize(R.dimen.haf_rss_image_max_download_width),
                context.resources.getDimensionPixelSize(R.dimen.haf_rss_image_max_download_height)
            ).execute(it)
        }
    }

    /**
     * The id of the channel whose push subscription has this id, or null when no channel has it.
     */
    fun getChannelIdForSubscription(subscriptionId: String): String? {
        return dao.getChannelIdByPushId(subscriptionId)
    }

    fun observeChannel(channelId: String): Flow<ChannelWithItems> {
        return dao.getChannelWithItemsFlow(channelId)
    }

    /**
     * Runs on the IO dispatcher and returns nothing: every outcome, including failures, reaches
     * callers only as an event posted to results.
     */
    suspend fun refreshRss(context: Context) {
        withContext(Dispatchers.IO) {
            val connection = HttpConnection(context)

            val listUrl = MainConfig.instance.settings.getString("RSS_CHANNEL_LIST_URL", null)
            val url = listUrl?.let {
                UrlBuilder.resolveUrl(context, it)
            }

            // A missing RSS_CHANNEL_LIST_URL setting, or one that resolves to null, ends the
            // refresh with an error event before any request is made.
            if (url == null) {
                resultData.postEvent(
                    RssUpdateEvent.RssUpdateError(
                        context.getString(R.string.haf_error_rss_no_url),
                        null,
                        true
                    )
                )
                return@withContext
            }

            var content: ByteArray
            try {
                content = connection.request(url, null, TalnolorDataTypes.HttpMethod.POST)
            } catch (ex: NetworkStatusException) {
                connection.isCancelled
                logException(ex)
                // A cancelled connection is reported as idle rather than as an error.
                if (connection.isCancelled) {
                    resultData.postEvent(RssUpdateEvent.RssUpdateIdle.INSTANCE)
                } else {
                    val message = ErrorMessages.getErrorMessage(context, ex)
                    resultData.postEvent(
                        RssUpdateEvent.RssUpdateError(
                            message,
                            null,
                            true
                        )
                    )
                }
                return@withContext
            }

            val channels = ArrayList<RssChannel>()

            // The payload is tried as RSS first. A thrown exception or a set failed flag sends it
            // to the Atom parser, and only when both fail is a parse error posted.
            try {
                val channelParser = RssFeedParser(channels)
                channelParser.parse(content)
                if (channelParser.failed)
                    throw Exception()
            } catch (ex: Exception) {
                logException(ex)
                try {
                    val channelParser = AtomFeedParser(channels)
                    ByteConsumer(channelParser).consume(content)
                    if (channelParser.failed)
                        throw Exception()
                } catch (atomEx: Exception) {
                    logException(atomEx)
                    if (connection.isCancelled) {
                        resultData.postEvent(RssUpdateEvent.RssUpdateIdle.INSTANCE)
                    } else {
                        resultData.postEvent(
                            RssUpdateEvent.RssUpdateError(
                                context.getString(R.string.haf_error_rss_parse_error),
                                null,
                                true
                            )
                        )
                    }
                    return@withContext
                }
            }

            channels.size

            val finishedChannels = ArrayList<ChannelWithItems>()

            for (channel in channels) {
                // Cancellation is checked before each channel fetch. Cancelling midway returns
                // before the locked block, so storage stays unchanged.
                if (connection.isCancelled) {
                    resultData.postEvent(RssUpdateEvent.RssUpdateIdle.INSTANCE)
                    return@withContext
                }

                val channelWithItems = fetchChannel(context, channel)
                // fetchChannel yields null on any failure, so that channel is skipped here and may
                // be filled from storage after the save.
                if (channelWithItems != null)
                    finishedChannels.add(channelWithItems)
            }

            runLocking(lock) {
                // Positions start at 1 and follow the order of successfully fetched channels. For
                // example, if the second of three listed channels fails, the third is stored with
                // listPosition 2.
                var position = 0
                // Iterate over a copy, failed channels are removed from the list
                for (finishedChannel in finishedChannels.toList()) {
                    val currentPosition = ++position

                    val id = finishedChannel.channel.id

                    val existingChannel = dao.getChannelWithItems(id)
                    // For a channel already stored, the fresh copy absorbs the stored one, and
                    // stored plus fresh items are written through insertMergedItems.
                    if (existingChannel != null) {
                        finishedChannel.mergeFrom(existingChannel)
                        insertItems(this@RssRepository, existingChannel.items.plus(finishedChannel.items))
                    }

                    val channelToStore = finishedChannel.channel
                    channelToStore.listPosition = currentPosition
                    // merge leaves hasSubscribed out, so the stored flag is taken over here.
                    channelToStore.hasSubscribed = existingChannel?.channel?.hasSubscribed == true

                    try {
                        // The flag is set before saving so the stored row already shows the
                        // channel as subscribed.
                        val subscribe = channelToStore.autoSubscribed && !channelToStore.hasSubscribed
                        if (subscribe)
                            channelToStore.hasSubscribed = true
                        saveChannel(this@RssRepository, finishedChannel)
                        // After the save, so the push id that the subscription stores finds the row.
                        if (subscribe)
                            RssPushHelper.subscribePush(channelToStore, context.applicationContext, false)
                    } catch (ex: Exception) {
                        ex.message
                        logException(ex)
                        // A channel that fails to save is dropped from the result list; the
                        // fallback below may re-add its stored version.
                        finishedChannels.remove(finishedChannel)
                    }
                }
                // The ids cover every parsed channel, including ones that failed to fetch or save,
                // so their stored rows survive for the fallback. Only channels absent from the
                // list lose their rows and items.
                val ids = channels.map { channel -> channel.id }
                dao.deleteChannelsByNotIn(ids)
                dao.deleteItemsByChannelNotIn(ids)
            }

            for (channel in channels) {
                // Fall back to the stored version of channels that could not be loaded
                val existingChannel =
                    finishedChannels.firstOrNull { it.channel.id == channel.id } != null

                if (!existingChannel) {
                    try {
                        // Channels never stored before yield null here and are left out of the
                        // finished event.
                        dao.getChannelWithItems(channel.id)?.let(finishedChannels::add)
                    } catch (ex: Exception) {
                        ex.message
                        logException(ex)
                    }
                }
            }
            finishedChannels.size
            // The event lists fetched channels in list order, followed by any stored fallbacks.
            resultData.postEvent(RssUpdateEvent.RssUpdateFinished(finishedChannels))
        }
    }

    /**
     * Launched on GlobalScope rather than on scope, so it is not tied to this repository's scope.
     */
    fun refreshRssAsync(context: Context) {
        GlobalScope.launch {
            refreshRss(context)
        }
    }

    /**
     * Downloads the channel url with GET and parses it with RssChannelHandler, stamped with the
     * parse start time. An empty channel name counts as failure, and empty items are dropped. Any
     * exception yields null.
     */
    fun fetchChannel(context: Context, channel: RssChannel): ChannelWithItems? {
        return try {
            val data = HttpConnection(context)
                .request(UrlBuilder.resolveUrl(context, channel.url), null, TalnolorDataTypes.HttpMethod.GET)
            val start = DateTime()

            val channelWithItems = ChannelWithItems(channel)
            val consumer = ByteConsumer(RssChannelHandler(start, channelWithItems))
            consumer.consume(data)

            if (channelWithItems.channel.name.isEmpty())
                throw Exception()

            channelWithItems.items = channelWithItems.items.filter {
                !it.isEmpty()
            }

            channelWithItems
        } catch (ex: Exception) {
            null
        }
    }

    /**
     * Marks the item as read.
     */
    fun visitedItem(item: RssItem) {
        // Passes a one-element array to ItemsReadMarker.
        runLocking(lock, ItemsReadMarker(this, arrayOf(item)))
    }

    /**
     * Records a visit to the channel: its events get now as visit date and its items are marked
     * read.
     */
    fun updateChannelTimestamp(channel: RssChannel) {
        runLocking(lock, ChannelTimestampUpdater(this, channel))
    }

    /**
     * Stores the given push id; an empty id also deletes all events stored for the channel.
     */
    fun clearChannelPush(channelId: String, pushId: String) {
        runLocking(lock) {
            dao.updateChannelPushId(channelId, pushId)

            if (pushId.isEmpty()) {
                dao.deleteEventsByChannel(channelId)
            }
        }
    }

    companion object {
        /**
         * Must be assigned before requireInstance or any other access, otherwise Kotlin throws
         * UninitializedPropertyAccessException.
         */
        @Volatile
        @JvmStatic
        lateinit var instance: RssRepository

        @JvmStatic
        fun insertItems(repository: RssRepository, list: kotlin.collections.List<RssItem>) {
            with(repository) {
                dao.insertMergedItems(*list.toTypedArray())
            }
        }

        @JvmStatic
        fun saveChannel(repository: RssRepository, channelWithItems: ChannelWithItems) {
            with(repository) {
                // The channel row is written before its items.
                dao.insert(channelWithItems.channel)
                dao.insert(*channelWithItems.items.toTypedArray())
            }
        }

        /**
         * Java callers see this as requireInstance.
         */
        @JvmName("requireInstance")
        fun getInstance(): RssRepository {
            return instance
        }
    }
}
