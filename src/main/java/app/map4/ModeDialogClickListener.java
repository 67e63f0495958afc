/*
 * Click handler for a dialog listing train position modes. The clicked index picks a mode from
 * those parsed out of the live map state given at construction, the mode is published on the map
 * view model, and the settings button's summary is updated to match.
 */
package app.map4;

import de.talnolor.data.TalnolorDataTypes;
import android.content.DialogInterface;

import androidx.lifecycle.MutableLiveData;
import de.talnolor.data.TalnolorDataTypes.ZugPosMode;
import de.talnolor.map.viewmodel.MapViewModel;
import de.talnolor.maps.data.LiveMapState;
import de.talnolor.ui.view.ComplexButton;

import java.util.List;

import app.map.util.LiveDataEventsKt;

public final class ModeDialogClickListener implements DialogInterface.OnClickListener {
    public final LiveMapState mapState;
    public final MobilityMapSettingsFragment fragment;

    public ModeDialogClickListener(LiveMapState mapState, String[] labels, MobilityMapSettingsFragment fragment) {
        this.mapState = mapState;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        List<TalnolorDataTypes.ZugPosMode> zugPosModes = this.mapState.parseZugPosModes();
        // Indexes at or past the size of the parsed list do nothing, e.g. which 3 when three modes
        // were parsed.
        if (which < zugPosModes.size()) {
            MapViewModel viewModel = this.fragment.getMapViewModel();
            TalnolorDataTypes.ZugPosMode mode = zugPosModes.get(which);
            LiveMapState current = viewModel.liveMapState.getValue();
            // Only publish a new map state if the selected mode differs from the current one
            if (mode != (current != null ? current.zugPosMode : null)) {
                MutableLiveData<LiveMapState> liveMapState = viewModel.liveMapState;
                LiveMapState state = liveMapState.getValue();
                // The state is replaced through the UI-thread helper with a copy that carries the
                // new mode, and with no current state, null is posted.
                LiveDataEventsKt.postValueOnUiThread(liveMapState,
                        state != null
                        ? LiveMapState.copy(state, null, mode, false, null, null, null, false, null, 253) : null);
            }
            MobilityMapSettingsFragment fragment = this.fragment;
            ComplexButton complexButton = fragment.getTrainPosModeButton();
            if (complexButton != null) {
                // The summary is updated even when the mode did not change.
                complexButton.setSummaryText(fragment.getTrainPosModeText(zugPosModes.get(which)));
            }
        }
    }
}
