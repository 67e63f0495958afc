/*
 * Dialog fragment that lists map settings through MobilityMapSettingsAdapter and offers live-map
 * controls: checkboxes for train numbers and for trains without real-time data, and a button to
 * choose the train position mode. Each control is hidden unless the current LiveMapState exists,
 * is enabled and reports the option as available. Changes go back to mapViewModel.liveMapState as
 * a copied state, posted on the UI thread, and only when the new value differs from the current
 * one. The state is read once when the view is created and read again each time the mode button is
 * clicked.
 */
package app.map4

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.binding.ToolbarDialogFragment
import app.format.ViewUtils
import app.map.util.postValueOnUiThread
import androidx.lifecycle.LiveData
import app.map2.MobilityMapController
import app.maps.offline.MobilityMapSettingsAdapter
import app.toolbar.ToolbarBuilder
import de.talnolor.android.map.R
import de.talnolor.data.TalnolorDataTypes.ZugPosMode
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.maps.data.LiveMapState
import de.talnolor.maps.data.MapConfiguration
import de.talnolor.ui.view.ComplexButton
import de.talnolor.ui.view.CustomListView
import de.talnolor.utils.AppUtils

/**
 * Zeigt die Einstellmöglichkeiten für die Karte an.
 */
internal class MobilityMapSettingsFragment(
    val mapViewModel: MapViewModel,
    val configuration: MapConfiguration?,
    val settings: MobilityMapController?,
    val mapSettings: LiveData<Float>?
) : ToolbarDialogFragment() {

    init {
        isReady = true
        setTitle(R.string.haf_action_settings)
    }

    var trainPosModeButton: ComplexButton? = null

    /**
     * The when is an exhaustive expression over the enum, so adding a ZugPosMode value stops
     * compilation until it gets a string here.
     */
    fun getTrainPosModeText(trainPosMode: ZugPosMode): String {
        return when (trainPosMode) {
            ZugPosMode.REPORT_ONLY -> resources.getString(R.string.haf_livemap_trainposmode_report_only)
            ZugPosMode.CALC -> resources.getString(R.string.haf_livemap_trainposmode_calc)
            ZugPosMode.CALC_FOR_REPORT_START -> resources.getString(R.string.haf_livemap_trainposmode_calc_for_report_start)
            ZugPosMode.CALC_REPORT -> resources.getString(R.string.haf_livemap_trainposmode_calc_report)
            ZugPosMode.CALC_ONLY -> resources.getString(R.string.haf_livemap_trainposmode_calc_only)
            ZugPosMode.CALC_FOR_REPORT -> resources.getString(R.string.haf_livemap_trainposmode_calc_for_report)
            ZugPosMode.REPORT_ONLY_WITH_STOPS -> resources.getString(R.string.haf_livemap_trainposmode_report_only_with_stops)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view =
            inflater.inflate(
                R.layout.haf_screen_combined_mobilitymap_settings,
                container,
                false
            ) as ViewGroup

        val listview = view.findViewById<CustomListView>(R.id.list_mobilitymap_settings)
        // A single snapshot of the state is used for the adapter, for visibility and for the
        // initial check marks, so later state changes do not update these views.
        val liveMapState = mapViewModel.liveMapState.value
        val adapter =
            MobilityMapSettingsAdapter(
                requireContext(),
                configuration,
                settings,
                liveMapState,
                mapSettings,
                mapViewModel
            )
        listview.adapter = adapter

        val text =
            view.findViewById<TextView>(R.id.text_mobilitymap_settings_hint)
        ViewUtils.setVisibleOrGone(text, adapter.isOutOfZoom)

        // Einblendungen und Checkboxen:

        val listener = TrainCheckChangeListener()

        // Zugnummern einblenden
        val trainNumbersCheckbox =
            view.findViewById<CheckBox>(R.id.check_livemap_trainnumbers)
        trainNumbersCheckbox?.let {
            // Set before the listener is attached below, so the initial value posts no state
            // change; only Activated gives a check mark, and a null state gives none.
            trainNumbersCheckbox.isChecked =
                liveMapState?.showTrainNumber == LiveMapState.TrainNumberVisibility.Activated

            val trainNumberAvailable: Boolean? = liveMapState?.liveMap?.showTrainNumberOption
            // Hidden when the state is missing, the live map is disabled, the live map has no
            // train-number option or reports null for it, or the visibility is NotAvailable; only
            // a visible box gets the listener, so a hidden box never writes state.
            if (liveMapState == null || trainNumberAvailable == null
                || !liveMapState.enabled
                || !trainNumberAvailable
                || liveMapState.showTrainNumber == LiveMapState.TrainNumberVisibility.NotAvailable) {
                // Option nicht verfügbar
                trainNumbersCheckbox.visibility = View.GONE
            } else {
                // Option ist verfügbar
                trainNumbersCheckbox.setOnCheckedChangeListener(listener)
            }
        }

        val trainsWithoutRTCheckbox =
            view.findViewById<CheckBox>(R.id.check_livemap_trains_without_rt)
        trainsWithoutRTCheckbox?.let {
            trainsWithoutRTCheckbox.isChecked =
                liveMapState?.trainsWithoutRT == LiveMapState.TrainsWithoutRtState.Activated

            // Same gating as for train numbers, but without a separate availability flag from the
            // live map.
            if (liveMapState == null
                || !liveMapState.enabled
                || liveMapState.trainsWithoutRT == LiveMapState.TrainsWithoutRtState.NotAvailable) {
                // Option nicht verfügbar
                trainsWithoutRTCheckbox.visibility = View.GONE
            } else {
                // Option ist verfügbar
                trainsWithoutRTCheckbox.setOnCheckedChangeListener(listener)
            }
        }

        // Zuganzeigemodus
        trainPosModeButton = view.findViewById(R.id.button_livemap_trainposmode)
        trainPosModeButton?.let { ctb ->
            if (liveMapState == null || !liveMapState.enabled) {
                // Livekarte ist nicht verfügbar
                ctb.visibility = View.GONE
            } else {
                // With fewer than two modes there is nothing to choose from, so the button is
                // hidden.
                val posModes = liveMapState.parseZugPosModes()
                if (posModes.size < 2) {
                    ctb.visibility = View.GONE
                } else {
                    // The summary reads the current mode from the view model again rather than
                    // from the snapshot, and gets null when no mode is set.
                    ctb.setSummaryText(mapViewModel.liveMapState.value?.zugPosMode?.let {
                        getTrainPosModeText(it)
                    })

                    // Auf Button clicken
                    ctb.setOnClickListener {
                        // Re-read at click time so the dialog lists the modes available now; a
                        // null state makes the click do nothing. Tablets build the dialog through
                        // ToolbarBuilder with the title, other devices through the plain builder.
                        val state = mapViewModel.liveMapState.value
                        if (state != null) {
                            // verfügbare Modi ermitteln
                            val modes = state.parseZugPosModes()

                            // Labels follow the order of modes, so label i belongs to modes[i].
                            val itemArray = arrayOfNulls<String>(modes.size)
                            for (i in modes.indices)
                                itemArray[i] = getTrainPosModeText(modes[i])

                            // Fahrzeuganzeige-Modus auswählen
                            AlertDialog.Builder(requireContext()).apply {
                                setTitle(R.string.haf_livemap_trainposmode_title)
                                setItems(itemArray, ModeDialogClickListener(state, itemArray, this@MobilityMapSettingsFragment))
                            }.let { if (AppUtils.isTablet) ToolbarBuilder.createDialog(it, it.context.getString(R.string.haf_livemap_trainposmode_title)) else it.create() }.show()
                        }
                    }
                }
            }
        }

        return view
    }

    override fun hasActionBar(): Boolean {
        return true
    }

    /**
     * CheckBox-Listener
     */
    private inner class TrainCheckChangeListener : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
            // One listener serves both checkboxes and tells them apart by view id.
            if (button.id == R.id.check_livemap_trainnumbers) {
                val showTrainNumbers =
                    if (button.isChecked) LiveMapState.TrainNumberVisibility.Activated else LiveMapState.TrainNumberVisibility.Deactivated
                // Posting only on a real change means that setting the same value again emits no
                // new state.
                if (showTrainNumbers != mapViewModel.liveMapState.value?.showTrainNumber) {
                    val liveState = mapViewModel.liveMapState
                    // Copies the current state with the new train-number visibility; when the
                    // state is null, the let yields null and null is passed on.
                    postValueOnUiThread(liveState, liveState.value?.let { LiveMapState.copy(it, null, null, false, null, showTrainNumbers, null, false, null, 239) })
                }
            } else if (button.id == R.id.check_livemap_trains_without_rt) {
                val useTrainsWithoutRT =
                    if (button.isChecked) LiveMapState.TrainsWithoutRtState.Activated else LiveMapState.TrainsWithoutRtState.Deactivated
                if (useTrainsWithoutRT != mapViewModel.liveMapState.value?.trainsWithoutRT) {
                    val liveState = mapViewModel.liveMapState
                    // Same as for train numbers, here with the new state for trains without
                    // real-time data.
                    postValueOnUiThread(liveState, liveState.value?.let { LiveMapState.copy(it, null, null, false, null, null, useTrainsWithoutRT, false, null, 223) })
                }
            }
        }
    }
}
