package push

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction
import de.talnolor.data.ConnectionPushAbo
import de.talnolor.data.IntervalPushAbo
import de.talnolor.data.JourneyMonitor
import de.talnolor.data.JourneyPushAbo
import de.talnolor.data.RegionPushAbo

/**
 * Room access to the subscriptions (connection_abo, interval_abo, journey_abo, region_abo) and
 * their push events. An abo id is unique over all four tables. Implemented by PushAboDao_Impl.
 */
@Dao
interface PushAboDao {

    /**
     * Stores the abo in the table of its kind, replacing a stored abo with the same id.
     */
    fun insertAbo(abo: JourneyMonitor)

    @Query("SELECT * FROM connection_abo WHERE id IS :id LIMIT 1")
    fun getConnectionAbo(id: String): ConnectionPushAbo?

    @Query("SELECT * FROM interval_abo WHERE id IS :id LIMIT 1")
    fun getIntervalAbo(id: String): IntervalPushAbo?

    @Query("SELECT * FROM journey_abo WHERE id IS :id LIMIT 1")
    fun getJourneyAbo(id: String): JourneyPushAbo?

    @Query("SELECT * FROM region_abo WHERE id IS :id LIMIT 1")
    fun getRegionAbo(id: String): RegionPushAbo?

    @Query("SELECT * FROM connection_abo ORDER BY id")
    fun getConnectionAbos(): List<ConnectionPushAbo>

    @Query("SELECT * FROM interval_abo ORDER BY id")
    fun getIntervalAbos(): List<IntervalPushAbo>

    @Query("SELECT * FROM journey_abo ORDER BY id")
    fun getJourneyAbos(): List<JourneyPushAbo>

    @Query("SELECT * FROM region_abo ORDER BY id")
    fun getRegionAbos(): List<RegionPushAbo>

    @Query("DELETE FROM connection_abo WHERE id = :id")
    fun deleteConnectionAbo(id: String)

    @Query("DELETE FROM interval_abo WHERE id = :id")
    fun deleteIntervalAbo(id: String)

    @Query("DELETE FROM journey_abo WHERE id = :id")
    fun deleteJourneyAbo(id: String)

    @Query("DELETE FROM region_abo WHERE id = :id")
    fun deleteRegionAbo(id: String)

    @Query("DELETE FROM connection_abo")
    fun deleteAllConnectionAbos()

    @Query("DELETE FROM interval_abo")
    fun deleteAllIntervalAbos()

    @Query("DELETE FROM journey_abo")
    fun deleteAllJourneyAbos()

    @Query("DELETE FROM region_abo")
    fun deleteAllRegionAbos()

    @Query("DELETE FROM push_event WHERE aboId = :aboId")
    fun deletePushEventsForAbo(aboId: String)

    @Query("DELETE FROM push_event")
    fun deleteAllPushEvents()

    /**
     * Marks every push event as read: its timestamp becomes its received date.
     */
    @Query("UPDATE push_event SET timestamp = received")
    fun markAllAsRead()

    @Transaction
    fun getAbo(id: String): JourneyMonitor? {
        return getConnectionAbo(id) ?: getIntervalAbo(id) ?: getJourneyAbo(id) ?: getRegionAbo(id)
    }

    @Transaction
    fun getAllAbos(): List<JourneyMonitor> {
        return getConnectionAbos() + getIntervalAbos() + getJourneyAbos() + getRegionAbos()
    }

    @Transaction
    fun getAllAboIds(): List<String> {
        return getAllAbos().map { it.id }
    }

    @Transaction
    fun hasAbo(id: String): Boolean {
        return getAbo(id) != null
    }

    @Transaction
    fun hasAnyAbo(): Boolean {
        return getAllAbos().isNotEmpty()
    }

    /**
     * Abos that notify through the push channel [channelId].
     */
    @Transaction
    fun getAbosForChannel(channelId: String): List<JourneyMonitor> {
        return getAllAbos().filter { it.subscribedChannelIds.contains(channelId) }
    }

    @Transaction
    fun updateAbo(abo: JourneyMonitor) {
        insertAbo(abo)
    }

    /**
     * Every abo notifies through the given push channels from now on.
     */
    @Transaction
    fun setSelected(channelIds: List<String>) {
        for (abo in getAllAbos()) {
            abo.subscribedChannelIds = channelIds
            insertAbo(abo)
        }
    }

    /**
     * Removes the abo with this id, of whatever kind, together with its push events.
     */
    @Transaction
    fun deleteAbo(id: String) {
        deleteConnectionAbo(id)
        deleteIntervalAbo(id)
        deleteJourneyAbo(id)
        deleteRegionAbo(id)
        deletePushEventsForAbo(id)
    }

    @Transaction
    fun deleteAll() {
        deleteAllConnectionAbos()
        deleteAllIntervalAbos()
        deleteAllJourneyAbos()
        deleteAllRegionAbos()
        deleteAllPushEvents()
    }
}
