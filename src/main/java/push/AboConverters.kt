/*
 * Builds the checkbox rows and summary texts of a push subscription editor from an AboViewModel,
 * covering monitor flags, delivery channels and weekdays. Flag options come from paired
 * string-array resources parsed by createFlagOptions, which both addMonitorFlagCheckBoxes and
 * describeMonitorFlags use. Checked states flow back into the view model's LiveData: flag boxes
 * replace the monitorFlagNames list, while channel and weekday boxes are bound through
 * ViewBindings. RepeatSummary observes the same seven weekdaySelection LiveData that
 * addWeekdayCheckBoxes binds, and condenses them into one line of text.
 */
package push

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.arch.core.util.Function
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.map
import app.databinding.ViewBindings
import com.google.android.material.snackbar.Snackbar
import app.config.AppConfig
import de.talnolor.android.R
import de.talnolor.data.ConnectionPushAbo
import de.talnolor.data.IntervalPushAbo
import de.talnolor.data.JourneyMonitor
import de.talnolor.data.JourneyPushAbo
import de.talnolor.data.PushChannel
import app.journey2.OperationDaysSource
import java.util.Locale
import java.util.regex.Pattern
import notification.push.AboViewModel
import de.talnolor.common.R as CommonR

object AboConverters {
    @JvmStatic
    fun addMonitorFlagCheckBoxes(context: Context, parent: ViewGroup, vm: AboViewModel) {
        val inflater = LayoutInflater.from(context)
        // The current selection is read once, so the initial checked states are a snapshot taken
        // when the rows are built.
        val selectedFlags = vm.monitorFlagNames.value ?: mutableListOf()

        for (flagOption in vm.flags) {
            val checkBox = inflater.inflate(R.layout.haf_view_push_checkbox_item, parent, false) as CheckBox
            checkBox.text = flagOption.label
            // A box starts checked only when every flag of its option is already selected; an
            // option with [A, B] against a selection of [A] starts unchecked.
            checkBox.isChecked = selectedFlags.containsAll(flagOption.flags)
            parent.addView(checkBox)

            checkBox.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    val flagsToAdd = flagOption.flags
                    synchronized(vm.monitorFlagNames) {
                        val h = vm.monitorFlagNames
                        // A new list is built and set, rather than the held list being changed, so
                        // observers receive a fresh value.
                        val current = h.value?.toMutableList() ?: mutableListOf()
                        // addAll does not skip flags that are already present, so a flag shared by
                        // two checked options appears twice.
                        current.addAll(flagsToAdd)
                        h.setValue(current)
                    }
                } else {
                    val flagsToRemove = flagOption.flags
                    synchronized(vm.monitorFlagNames) {
                        val h = vm.monitorFlagNames
                        // If monitorFlagNames holds null, null is set again. removeAll drops every
                        // occurrence, including a flag that another still-checked option also
                        // contains.
                        val current = h.value?.toMutableList()?.also { list ->
                            list.removeAll(flagsToRemove)
                        }
                        h.setValue(current)
                    }
                }
            }
        }
    }

    @JvmStatic
    fun addJourneyFlagCheckBoxes(context: Context, owner: LifecycleOwner, parent: ViewGroup, vm: AboViewModel) {
        // Only journey subscriptions get channel rows; for any other subscription type the parent
        // stays empty.
        if (vm.aboData.value !is JourneyPushAbo) return

        val inflater = LayoutInflater.from(context)
        for (channel in vm.channelSelection.keys) {
            val checkBox = inflater.inflate(R.layout.haf_view_push_checkbox_item, parent, false) as CheckBox
            checkBox.text = channel.name

            vm.channelSelection[channel]?.let { liveData ->
                ViewBindings.bindChecked(checkBox, owner, liveData)
            }

            // A channel without types, or one offering journey details, can be chosen
            val channelEnabled = if (vm.aboData.value is JourneyPushAbo) {
                val types = channel.types
                types.isEmpty() || types.contains(PushChannel.ChannelType.DETAILS_JOURNEY)
            } else {
                false
            }

            // A disabled channel is still bound to its LiveData and shown; it just cannot be
            // toggled.
            checkBox.isEnabled = channelEnabled
            parent.addView(checkBox)
        }
    }

    @JvmStatic
    fun showSuccessSnackbar(view: View, isNewAbo: Boolean) {
        // A new subscription gets the setup message and an edited one gets the edit message.
        val messageRes = if (isNewAbo) {
            CommonR.string.haf_push_setup_success
        } else {
            CommonR.string.haf_push_edit_success
        }

        Snackbar.make(
            view,
            view.resources.getText(messageRes),
            Snackbar.LENGTH_SHORT
        ).show()
    }

    @JvmStatic
    fun createFlagOptions(context: Context, abo: JourneyMonitor): List<FlagOption> {
        val options = mutableListOf<FlagOption>()

        val labels: Array<String>
        val flagSets: Array<String>

        // Each subscription type has its own pair of arrays, with labels and flag sets matched by
        // index; an unknown type yields no options.
        when (abo) {
            is JourneyPushAbo -> {
                labels = context.resources.getStringArray(CommonR.array.haf_push_monitorflags_text_journey_array)
                flagSets = context.resources.getStringArray(CommonR.array.haf_push_monitorflags_flags_journey_array)
            }
            is ConnectionPushAbo -> {
                labels = context.resources.getStringArray(CommonR.array.haf_push_monitorflags_text_connection_array)
                flagSets = context.resources.getStringArray(CommonR.array.haf_push_monitorflags_flags_connection_array)
            }
            is IntervalPushAbo -> {
                labels = context.resources.getStringArray(CommonR.array.haf_push_monitorflags_text_interval_array)
                flagSets = context.resources.getStringArray(CommonR.array.haf_push_monitorflags_flags_interval_array)
            }
            else -> {
                labels = emptyArray()
                flagSets = emptyArray()
            }
        }

        // The loop follows the labels array, so flagSets needs at least as many entries as labels
        // or the lookup throws.
        for (i in labels.indices) {
            val label = labels[i]
            val rawFlagSet = flagSets[i]
            val flags = if (rawFlagSet != null) {
                // Locale.ROOT keeps the uppercasing independent of the device language.
                val sanitized = rawFlagSet.uppercase(Locale.ROOT)
                // Splits on commas without trimming: "a,b" gives [A, B], "a, b" gives [A, " B"],
                // and "a,,b" or a trailing comma yields empty entries.
                if (sanitized.indexOf(',') >= 0) {
                    val strings = mutableListOf<String>()
                    val matcher = Pattern.compile(",").matcher(sanitized)
                    var index = 0
                    while (matcher.find()) {
                        strings.add(sanitized.subSequence(index, matcher.start()).toString())
                        index = matcher.end()
                    }
                    strings.add(sanitized.subSequence(index, sanitized.length).toString())
                    strings
                } else {
                    listOf(sanitized.toString())
                }
            } else {
                emptyList()
            }
            options.add(FlagOption(label, flags))
        }

        return options
    }

    @JvmStatic
    fun describeMonitorFlags(context: Context, abo: JourneyMonitor): String {
        val sb = StringBuilder()
        for (option in createFlagOptions(context, abo)) {
            // The option's flags are joined back into one comma-separated value, and the label is
            // added only when areAllMonitorFlagsSet returns true for it.
            val flagValue = option.flags.toTypedArray().joinToString(",")
            if (abo.areAllMonitorFlagsSet(flagValue)) {
                // The separator goes only between labels, so two matches give "First, Second".
                if (sb.isNotEmpty()) {
                    sb.append(", ")
                }
                sb.append(option.label)
            }
        }
        return sb.toString()
    }

    @JvmStatic
    fun addWeekdayCheckBoxes(context: Context, owner: LifecycleOwner, parent: ViewGroup, vm: AboViewModel) {
        val shortNames = context.resources.getStringArray(CommonR.array.haf_push_weekdays_text_array)
        val inflater = LayoutInflater.from(context)

        // Seven days are assumed, so shortNames, weekdaySelection and weekdayCount each need at
        // least seven entries.
        for (i in 0..6) {
            val checkBox = inflater.inflate(R.layout.haf_view_push_checkbox_item, parent, false) as CheckBox
            ViewBindings.bindChecked(checkBox, owner, vm.weekdaySelection[i])

            val isOperationDaysSource = vm.aboData.value is OperationDaysSource
            // The count suffix is shown only for operation-day sources, and only while the
            // PUSH_NO_WEEKDAY_BRACKETS setting is false; otherwise the plain label is used.
            if (isOperationDaysSource && !AppConfig.instance.getBoolean("PUSH_NO_WEEKDAY_BRACKETS", false)) {
                vm.weekdayCount[i].observe(owner, CountSuffixObserver(checkBox, shortNames[i]))
            } else {
                checkBox.text = shortNames[i]
            }

            if (isOperationDaysSource) {
                // The box is enabled only while the day's count is above zero; a null count makes
                // the non-null assertion throw.
                val countLiveData: LiveData<Boolean> = vm.weekdayCount[i].map { PositiveCountMapper.apply(it!!) }
                ViewBindings.bindEnabled(checkBox, owner, countLiveData)
            }

            parent.addView(checkBox)
        }
    }


    class CountSuffixObserver(
        val view: TextView,
        val label: String?
    ) : Observer<Any?> {
        override fun onChanged(value: Any?) {
            // With label "Mo" and count 3 the text becomes "Mo (3)"; a null count shows the label
            // alone.
            val count = value as Int?
            view.text = if (count != null) "$label ($count)" else label
        }
    }

    private object PositiveCountMapper : Function<Int, Boolean> {
        override fun apply(input: Int): Boolean {
            return input > 0
        }
    }

    class RepeatSummary(context: Context, vm: AboViewModel) : MediatorLiveData<String>() {
        private val neverText = context.getString(CommonR.string.haf_push_repeat_never)
        /**
         * Holds the last value seen for each day; a day whose LiveData has not emitted yet counts
         * as unselected.
         */
        private val selectedDays = BooleanArray(7)
        /**
         * The first five positions are set, matching the Monday-to-Friday text; the last two are
         * not.
         */
        private val weekdayMask = booleanArrayOf(true, true, true, true, true, false, false)
        private val everyDayMask = booleanArrayOf(true, true, true, true, true, true, true)

        private val mondayToFridayText = context.resources.getString(R.string.haf_push_repeat_short_monday_to_friday)
        private val everyDayText = context.resources.getString(R.string.haf_push_repeat_short_every_day)
        private val shortWeekdayNames = context.resources.getStringArray(R.array.haf_push_weekdays_text_short_array)

        /**
         * Returns the text only when current equals mask at every index of mask, and an empty
         * string otherwise; current must be at least as long as mask.
         */
        fun textIfMatching(mask: BooleanArray, current: BooleanArray, text: String): String {
            for (i in mask.indices) {
                if (mask[i] != current[i]) return ""
            }
            return text
        }

        init {
            for (i in 0..6) {
                // Any single day's change recomputes the whole summary from all seven cached
                // values.
                addSource(vm.weekdaySelection[i], object : Observer<Boolean?> {
                    override fun onChanged(value: Boolean?) {
                        selectedDays[i] = value == true
                        val text = StringBuilder()

                        // The exact Monday-to-Friday match is checked first, then every day, then
                        // a list of short names, and finally the never text. For example, days 0,
                        // 1 and 5 produce their three short names joined by ", ".
                        text.append(textIfMatching(weekdayMask, selectedDays, mondayToFridayText))
                        if (text.isEmpty()) {
                            text.append(textIfMatching(everyDayMask, selectedDays, everyDayText))
                        }
                        if (text.isEmpty()) {
                            for (j in selectedDays.indices) {
                                if (selectedDays[j]) {
                                    if (text.isNotEmpty()) text.append(", ")
                                    text.append(shortWeekdayNames[j])
                                }
                            }
                        }
                        if (text.isEmpty()) {
                            text.append(neverText)
                        }
                        setValue(text.toString())
                    }
                })
            }
        }
    }

    /**
     * Pairs a display label with the flag names that one checkbox sets or clears together.
     */
    class FlagOption(val label: String, val flags: List<String>)
}
