package news

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.room.RoomSQLiteQuery
import app.rss.ChannelWithItems
import app.rss.ChannelWithUnread
import app.rss.RssChannelUnreadLoader
import app.rss.RssDaoImpl
import app.rss.RssRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

/**
 * The news channels with their unread counts, and the refresh of all channels from the server.
 */
class NewsFeedViewModel : ViewModel() {

    private val repository = RssRepository.getInstance()

    private val loadingData = MutableLiveData(false)

    @JvmField
    val loading: LiveData<Boolean> = loadingData

    /**
     * Channels in list order; updated whenever the channel or item table changes.
     */
    @JvmField
    val channels: LiveData<List<ChannelWithUnread>> = (repository.dao as RssDaoImpl).let { dao ->
        val query = RoomSQLiteQuery.acquire(
            "SELECT channel.*, (SELECT COUNT(*) FROM item WHERE item.channelId = channel.id AND item.readDate IS NULL) AS unreadItemsCount FROM channel ORDER BY listPosition",
            0
        )
        @Suppress("UNCHECKED_CAST")
        dao.db.invalidationTracker.createLiveData(
            arrayOf("item", "channel"),
            false,
            RssChannelUnreadLoader(dao, query)
        ) as LiveData<List<ChannelWithUnread>>
    }

    /**
     * True when no refresh is running and there is no channel to show.
     */
    @JvmField
    val showEmptyState: LiveData<Boolean> = MediatorLiveData<Boolean>().apply {
        val update = {
            value = loadingData.value != true && channels.value.isNullOrEmpty()
        }
        addSource(loadingData) { update() }
        addSource(channels) { update() }
    }

    /**
     * Reloads the channel list and all channels. A refresh already running is not started twice.
     */
    fun load(context: Context) {
        if (loadingData.value == true)
            return
        loadingData.value = true
        val appContext = context.applicationContext
        viewModelScope.launch {
            try {
                repository.refreshRss(appContext)
            } finally {
                loadingData.value = false
            }
        }
    }

    fun observeItems(channelId: String): Flow<ChannelWithItems> {
        return repository.observeChannel(channelId)
    }
}
