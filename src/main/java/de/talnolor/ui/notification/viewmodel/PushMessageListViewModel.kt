/*
 * Loads one push subscription and its received push messages from Room, using the id and type
 * passed in the Bundle, and exposes them as LiveData for the message list screen. The type picks
 * the table and loader. The resulting Flow becomes the LiveData `data`. Everything else is derived
 * from it with `map`: first the subscription itself, then texts, visibility flags and the sorted
 * message list. `alertMessage` joins four of those texts into one string, rebuilt whenever any of
 * them changes.
 */
package de.talnolor.ui.notification.viewmodel

import android.app.Application
import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.map
import androidx.lifecycle.asLiveData
import androidx.room.CoroutinesRoom
import androidx.room.RoomSQLiteQuery
import app.config.AppConfig
import de.talnolor.android.R
import de.talnolor.data.ConnectionPushAbo
import de.talnolor.data.IntervalPushAbo
import de.talnolor.data.JourneyMonitor
import de.talnolor.data.JourneyMonitor.MonitorStatus as Status
import de.talnolor.proguard.Keep
import push.PushMessageListScreen.AboType
import de.talnolor.ui.view.OptionDescriptionView
import app.format.OptionsSummary
import app.format.PushAboTexts
import app.databinding.MergedLiveData
import app.journey2.RequestHolder
import notification.push.PushMessageItem
import push.AboConverters
import app.push5.AboRepository
import app.push5.ConnectionAboLoader
import app.push5.IntervalAboLoader
import app.push5.JourneyAboLoader
import push.PushAboDao_Impl
import app.push5.RegionAboLoader
import app.journey3.HciUtils
import viewmodel.BundleViewModel

@Keep
class PushMessageListViewModel(application: Application, bundle: Bundle) : BundleViewModel(application, bundle) {

    @JvmField
    val selectedAbo: LiveData<JourneyMonitor?>
    val icon: LiveData<Drawable?>
    val startLocationName: LiveData<String?>
    val destinationLocationName: LiveData<String?>
    val description: LiveData<String?>
    val hasDescription: LiveData<Boolean>
    val timeText: LiveData<String?>
    val hasTimeText: LiveData<Boolean>
    val optionsText: LiveData<CharSequence?>
    val hasOptionsText: LiveData<Boolean>
    val statusText: LiveData<String?>
    val hasStatusText: LiveData<Boolean>
    val events: LiveData<List<PushMessageItem<JourneyMonitor>>>
    val noEvents: LiveData<Boolean>
    val showDetailsButton: LiveData<Boolean>
    val showAlternativesButton: LiveData<Boolean>
    val anyButtonVisible: LiveData<Boolean>
    val alertMessage: MediatorLiveData<String>

    init {
        val aboId = bundle.getString("de.talnolor.ui.notification.screen.PushMessageListScreen.aboId", "")
        // A missing type falls back to region. A name that is not an AboType constant makes
        // `valueOf` throw IllegalArgumentException while the ViewModel is being built.
        val aboType = bundle.getString("de.talnolor.ui.notification.screen.PushMessageListScreen.aboType")?.let { AboType.valueOf(it) } ?: AboType.region

        val aboRepository = AboRepository.instance
        // Each abo type is read together with its push events from its own table
        val data = when (aboType) {
            AboType.connection -> {
                val dao = aboRepository.dao as PushAboDao_Impl
                // LIMIT 1 means at most one subscription row is read for the bound id.
                val query = RoomSQLiteQuery.acquire("SELECT * FROM connection_abo WHERE id IS ? LIMIT 1", 1)
                query.bindString(1, aboId)
                // The listed tables are observed, so the Flow emits again whenever push_event or
                // connection_abo changes. New messages therefore reach the screen without
                // reloading.
                CoroutinesRoom.createFlow(dao.database, true, arrayOf("push_event", "connection_abo"), ConnectionAboLoader(dao, query))
            }
            AboType.interval -> {
                val dao = aboRepository.dao as PushAboDao_Impl
                val query = RoomSQLiteQuery.acquire("SELECT * FROM interval_abo WHERE id IS ? LIMIT 1", 1)
                query.bindString(1, aboId)
                CoroutinesRoom.createFlow(dao.database, true, arrayOf("push_event", "interval_abo"), IntervalAboLoader(dao, query))
            }
            AboType.journey -> {
                val dao = aboRepository.dao as PushAboDao_Impl
                val query = RoomSQLiteQuery.acquire("SELECT * FROM journey_abo WHERE id IS ? LIMIT 1", 1)
                query.bindString(1, aboId)
                CoroutinesRoom.createFlow(dao.database, true, arrayOf("push_event", "journey_abo"), JourneyAboLoader(dao, query))
            }
            AboType.region -> {
                val dao = aboRepository.dao as PushAboDao_Impl
                val query = RoomSQLiteQuery.acquire("SELECT * FROM region_abo WHERE id IS ? LIMIT 1", 1)
                query.bindString(1, aboId)
                CoroutinesRoom.createFlow(dao.database, true, arrayOf("push_event", "region_abo"), RegionAboLoader(dao, query))
            }
        }.asLiveData()

        // `data` holds null when no row matches the id. In that case the subscription is null, and
        // every text derived from it is null too.
        selectedAbo = data.map { it?.abo }

        // Only interval subscriptions get the interval icon; every other type, region and journey
        // included, shows the connection icon.
        icon = selectedAbo.map { abo ->
            ContextCompat.getDrawable(getApplication<Application>(), if (abo is IntervalPushAbo) R.drawable.haf_ic_push_interval else R.drawable.haf_ic_connection)
        }

        startLocationName = selectedAbo.map { it?.getStartLocationName() }
        destinationLocationName = selectedAbo.map { it?.getDestinationLocationName() }
        description = selectedAbo.map { if (it != null) PushAboTexts.getScheduleText(getApplication(), it) else null }
        // TextUtils.isEmpty is true for both null and "", so this flag is false when there is no
        // subscription or the text is empty.
        hasDescription = description.map { !TextUtils.isEmpty(it)  }

        // Time and options texts exist only for interval subscriptions; for other types they stay
        // null and their flags false.
        timeText = selectedAbo.map { if (it is IntervalPushAbo) AboConverters.describeMonitorFlags(getApplication(), it) else null }
        hasTimeText = timeText.map { !TextUtils.isEmpty(it)  }

        // The options summary is built from the subscription's request parameters and rendered
        // with the app resources.
        optionsText = selectedAbo.map { if (it is IntervalPushAbo) OptionDescriptionView.getDescription(OptionsSummary(getApplication(), it.getReqParams()), getApplication<Application>().resources) else null }
        hasOptionsText = optionsText.map { !TextUtils.isEmpty(it)  }

        statusText = selectedAbo.map {
            it?.let {
                val context: Context = getApplication()
                // Only these five statuses produce a text. Any other status yields null, which
                // hides the status line through hasStatusText.
                when (it.getStatus()) {
                    Status.INVALID -> context.getString(de.talnolor.common.R.string.haf_push_invalid)
                    Status.EXPIRED -> context.getString(de.talnolor.common.R.string.haf_push_expired)
                    Status.DEACTIVATED_BY_USER -> context.getString(de.talnolor.common.R.string.haf_push_deactivated_by_user)
                    Status.NOT_MATCHING -> context.getString(de.talnolor.common.R.string.haf_push_not_matching)
                    Status.SNOOZED_TODAY -> context.getString(de.talnolor.common.R.string.haf_push_snoozed_today)
                    else -> null
                }
            }
        }
        hasStatusText = statusText.map { !TextUtils.isEmpty(it)  }

        // A missing result and a null events list both end as an empty list, so `events` never
        // emits null. Each stored message becomes one item tied to the subscription, and
        // `sorted()` orders the items by their own comparison.
        events = data.map { result ->
            when (result) {
                null -> emptyList()
                else -> result.events?.map { PushMessageItem(getApplication<Application>(), result.abo, null, it.message, it.received, it.isNew, null) }?.sorted()
            } ?: emptyList()
        }
        // True when the subscription is missing or has no messages yet.
        noEvents = events.map { it.isEmpty()  }

        // Both buttons depend on the subscription's type and on a config switch that defaults to
        // true when unset. For example, an interval subscription never shows the alternatives
        // button, whatever the config says.
        showDetailsButton = selectedAbo.map { it is RequestHolder && AppConfig.instance.getBoolean("PUSH_MESSAGE_LIST_SHOW_DETAILS_BUTTON", true) }
        showAlternativesButton = selectedAbo.map { it is ConnectionPushAbo && AppConfig.instance.getBoolean("PUSH_MESSAGE_LIST_SHOW_ALTERNATIVES_BUTTON", true) }

        // Combines the two button flags into one value with AnyPredicate.
        anyButtonVisible = MergedLiveData(MergedLiveData.AnyPredicate(), showDetailsButton, showAlternativesButton)

        alertMessage = MediatorLiveData<String>().apply {
            // Each call reads the current value of all four texts, not just the one that changed.
            // A source that has not emitted yet is still null, and nullToEmpty turns it into an
            // empty format argument.
            fun updateAlertMessage() = postValue(getApplication<Application>().resources.getString(R.string.haf_descr_push_connection_alert,
                HciUtils.nullToEmpty(startLocationName.value),
                HciUtils.nullToEmpty(destinationLocationName.value),
                HciUtils.nullToEmpty(description.value),
                HciUtils.nullToEmpty(statusText.value)))

            // MediatorLiveData observes these sources only while alertMessage itself has an active
            // observer. Without one, the message is never built.
            addSource(startLocationName) { updateAlertMessage() }
            addSource(destinationLocationName) { updateAlertMessage() }
            addSource(description) { updateAlertMessage() }
            addSource(statusText) { updateAlertMessage() }
        }
    }
}
