/*
 * Keeps the editable settings of one push subscription as LiveData fields for the UI to bind.
 * loadAbo copies a monitor into these fields, and buildAbo writes them back onto that copy and
 * returns it, so buildAbo returns null until loadAbo has run. The channel selection map is shared
 * by channelsMerged, channelNames and buildAbo. Property initializers and init blocks run in
 * declaration order, so the init block fills the map before the two channel views below are
 * created.
 */
package notification.push

import app.alerts2.PushChannelStorage
import android.app.Application
import androidx.arch.core.util.Function
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import app.config.AppConfig
import app.databinding.MergedLiveData
import de.talnolor.data.IntervalPushAbo
import de.talnolor.data.JourneyMonitor
import de.talnolor.data.PushChannel
import java.util.Collections
import java.util.Locale
import app.journey2.DateTime
import app.journey2.OperationDaysSource
import app.journey2.RequestHolder
import push.AboConverters
import app.connection.request.TripRequest
import app.journey3.CommonUtils

class AboViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Holds the result of createCopy from loadAbo; buildAbo changes this same object and returns
     * it.
     */
    private val abo = MutableLiveData<JourneyMonitor>()
    @JvmField
    val aboData: LiveData<JourneyMonitor> = abo
    /**
     * Seven entries, indexed 0 to 6 in the monitor's weekday order; a count is null when the
     * loaded monitor is not an OperationDaysSource.
     */
    val weekdayCount = ArrayList<MutableLiveData<Int?>>()
    val weekdaySelection = ArrayList<MutableLiveData<Boolean>>()
    /**
     * Options from the last loadAbo; buildAbo removes every option's flags before adding the
     * selected names back, so flags outside these options stay on the monitor.
     */
    private val monitorFlags = ArrayList<AboConverters.FlagOption>()
    val monitorFlagNames = MutableLiveData<List<String>>(emptyList())
    @JvmField
    val hasSubscribedChannels: LiveData<Boolean> = monitorFlagNames.map(NotEmptyMapper::apply)

    @JvmField
    val channelSelection = LinkedHashMap<PushChannel, MutableLiveData<Boolean>>()

    init {
        for (i in 0..6) {
            weekdayCount.add(MutableLiveData<Int?>(0))
            weekdaySelection.add(MutableLiveData<Boolean>(false))
        }

        // One unselected entry per known push channel; must be filled before the merged and name views below are built
        channelSelection.putAll(PushChannelStorage
            .getAllChannels(this.getApplication())
            .map { it to MutableLiveData(false) })
    }

    /**
     * Takes the selection LiveData of each channel that was in the map when this line ran; a
     * channel added to the map later would not be a source.
     */
    @JvmField
    val channelsMerged = MergedLiveData(
        MergedLiveData.AnyPredicate(),
        *channelSelection.values.toTypedArray()
    )

    @JvmField
    val channelNames = ChannelNamesLiveData()
    @JvmField
    val notifyLeadTime = MutableLiveData<Int>(0)
    @JvmField
    val notifyInitialDelay = MutableLiveData<Int>(0)

    @JvmField
    val noSound = MutableLiveData<Boolean>(false)

    @JvmField
    val intervalBegin = MutableLiveData<DateTime?>()
    @JvmField
    val intervalBeginData: LiveData<DateTime?> = intervalBegin
    @JvmField
    val intervalEnd = MutableLiveData<DateTime?>()
    @JvmField
    val intervalEndData: LiveData<DateTime?> = intervalEnd
    @JvmField
    var isNewAbo: Boolean = false

    @JvmField
    var reqParams: TripRequest? = null

    fun buildAbo(): JourneyMonitor? {
        val abo: JourneyMonitor? = aboData.value
        if (abo == null) {
            return null
        }
        // A weekday with no value counts as not selected.
        abo.selectedWeekdays = BooleanArray(7) { weekdaySelection[it].value ?: false }
        // toSet drops a repeated id when several selected channels share one, and keeps the map's
        // order.
        abo.subscribedChannelIds = channelSelection.filter { it.value.value == true }
            .map { it.key.id }.toSet().toList()
        for (flag in monitorFlags) {
            // An option whose flags are A and B removes "A,B" here.
            abo.removeMonitorFlags(CommonUtils.joinWithSeparator(flag.flags.toTypedArray(), ","))
        }
        abo.addMonitorFlags(CommonUtils.joinWithSeparator(monitorFlagNames.value?.toTypedArray(), ","))
        // A null field leaves the monitor's current value in place.
        notifyLeadTime.value?.let { abo.notifyLeadTime = it }
        notifyInitialDelay.value?.let { abo.notifyInitialDelay = it }
        noSound.value?.let { abo.setNoSound(it) }
        if (abo is IntervalPushAbo) {
            // The interval changes only when both begin and end are set; AppConfig supplies the
            // maximum and minimum minutes.
            CommonUtils.letIfNonNull2(
                intervalBegin.value, intervalEnd.value
            ) { begin: DateTime, end: DateTime ->
                abo.setIntervalBegin(
                    begin,
                    AppConfig.instance.pushMaxIntervalMinutes,
                    AppConfig.instance.pushMinIntervalMinutes
                )
                abo.setIntervalEnd(
                    end,
                    AppConfig.instance.pushMaxIntervalMinutes,
                    AppConfig.instance.pushMinIntervalMinutes
                )
            }
        }
        return abo
    }

    val flags: List<AboConverters.FlagOption>
        get() = Collections.unmodifiableList<@JvmSuppressWildcards AboConverters.FlagOption>(
            monitorFlags
        )

    fun loadAbo(abo: JourneyMonitor, newAbo: Boolean) {
        this.abo.setValue(abo.createCopy())
        reqParams = (abo as? RequestHolder)?.reqParams
        if (abo is IntervalPushAbo) {
            intervalBegin.setValue(abo.getIntervalBegin())
            intervalEnd.setValue(abo.getIntervalEnd())
        }

        isNewAbo = newAbo

        val selectedWeekdays: BooleanArray = abo.selectedWeekdays
        // Stays null for monitors that are not an OperationDaysSource, so every weekday count
        // becomes null.
        val countAtWeekdays = (abo as? OperationDaysSource)?.countAtWeekdays
        for (i in 0..6) {
            weekdayCount[i].setValue(countAtWeekdays?.get(i))
            weekdaySelection[i].setValue(selectedWeekdays[i])
        }

        // Selects each channel whose id appears in the list; when several channels share an id,
        // all of them are selected.
        for (id in abo.subscribedChannelIds) {
            for (channel in channelSelection.filter { channel -> channel.key.id == id }) {
                channel.value.setValue(true)
            }
        }

        monitorFlags.clear()
        monitorFlags.addAll(AboConverters.createFlagOptions(this.getApplication(), abo))
        val monitorFlags = abo.monitorFlags
        // Locale.ROOT makes the upper-casing independent of the device language, so a lower-case i
        // always becomes I; a null flag list becomes empty.
        this.monitorFlagNames.setValue(
            if (monitorFlags != null) monitorFlags.map {
                it.uppercase(
                    Locale.ROOT
                )
            } else emptyList()
        )

        notifyLeadTime.value = abo.notifyLeadTime
        notifyInitialDelay.value = abo.notifyInitialDelay
        noSound.setValue(abo.noSound)
    }

    private object NotEmptyMapper : Function<List<String>, Boolean> {
        override fun apply(input: List<String>): Boolean {
            return input.isNotEmpty()
        }
    }

    /**
     * On any channel's change, rebuilds the names of all selected channels in map order, for
     * example "Alpha, Beta", or an empty string when none is selected.
     */
    inner class ChannelNamesLiveData : MediatorLiveData<String?>() {
        init {
            for (liveData in channelSelection.values) {
                addSource<Boolean?>(
                    liveData
                ) { onChange: Boolean? ->
                    val names = StringBuilder()
                    for (entry in channelSelection) {
                        if (entry.value.value == true) {
                            if (!names.isEmpty()) {
                                names.append(", ")
                            }
                            names.append(entry.key.name)
                        }
                    }
                    value = names.toString()
                }
            }
        }
    }
}
