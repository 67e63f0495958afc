package mapcontroller

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.maps.ZoomMode
import de.talnolor.map.viewmodel.MapViewModel
import mapdata.MapDataHandle

/**
 * The content of one kind shown on the map (connections, journeys, locations, ...), each item with
 * the handle of its map data. [items] holds them in the order they were added.
 */
class MapContentHolder<T : Any> {

    private val content = LinkedHashMap<T, MapDataHandle>()

    private val _items = MutableLiveData<Map<T, MapDataHandle>>(emptyMap())

    val items: LiveData<Map<T, MapDataHandle>> = _items

    /**
     * Adds the item, or returns the handle it already has, then with the new focus mode.
     */
    @JvmOverloads
    fun add(item: T, focusMode: ZoomMode, onAdded: ((MapViewModel, MapDataHandle) -> Unit)? = null): MapDataHandle {
        val snapshot: Map<T, MapDataHandle>
        val handle: MapDataHandle
        synchronized(content) {
            val existing = content[item]
            if (existing != null && !existing.isRemoved) {
                existing.setFocusMode(focusMode)
                return existing
            }
            handle = MapDataHandle({ removed -> remove(item, removed) }, focusMode, onAdded)
            content[item] = handle
            snapshot = LinkedHashMap(content)
        }
        _items.updateValue(snapshot)
        return handle
    }

    private fun remove(item: T, handle: MapDataHandle) {
        val snapshot: Map<T, MapDataHandle>
        synchronized(content) {
            // A newer handle for the same item stays.
            if (content[item] !== handle) return
            content.remove(item)
            snapshot = LinkedHashMap(content)
        }
        _items.updateValue(snapshot)
    }
}
