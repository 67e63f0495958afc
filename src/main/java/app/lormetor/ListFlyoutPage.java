/*
 * Flyout page of type LIST that hosts a NearbyStationsFragment for the map's view-model scope with
 * map mode on, plus a simple title header. Construction registers a camera-event observer with
 * this page as lifecycle owner and installs a LiveJourneyAnimator as the fragment's setting
 * listener. onClose removes that listener from the fragment's map controller and clears it. With
 * no peek view, hasContent() returns false, while isExpandable(), and so isAvailable(), return
 * true.
 */
package app.lormetor;

import de.talnolor.data.TalnolorDataTypes;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.config.ObserverDispatcher;
import app.databinding.LiveDataObserving;
import app.map2.MobilityMapController;
import app.map2.LiveJourneyAnimator;
import app.map4.NearbyStationsFragment;
import de.talnolor.android.map.R;
import de.talnolor.data.TalnolorDataTypes.FlyoutType;
import de.talnolor.map.viewmodel.MapViewModel;

public class ListFlyoutPage extends FlyoutPage {

    public final NearbyStationsFragment fragment;
    public final View headerView;

    public ListFlyoutPage(Context context, MapViewModel viewModel) {
        super(context);

        // The observer is tied to this page's lifecycle, which FlyoutPage moves to DESTROYED in
        // onClose.
        LiveDataObserving.observe(viewModel.cameraEvent, this, ListFlyoutPage.class.getName(), new ObserverDispatcher(viewModel));

        String scopeId = viewModel.getScope();
        final NearbyStationsFragment addLocationListFragment = new NearbyStationsFragment();
        Bundle args = new Bundle();
        // The view model's scope id and a map-mode flag reach the fragment only through its
        // arguments bundle.
        args.putString("de.talnolor.map.ARG_VIEWMODEL_SCOPE", scopeId);
        args.putBoolean("de.talnolor.map.ARG_HAS_MAP_MODE", true);
        addLocationListFragment.setArguments(args);

        fragment = addLocationListFragment;

        LiveJourneyAnimator fragmentMapHandler = new LiveJourneyAnimator(viewModel);
        // Replace a previously registered listener with the new handler
        MobilityMapController mapController = fragment.mobilityMapController;
        // The old listener is removed before the new handler is added to the controller. The
        // handler is stored in the fragment even when there is no controller, so onClose can still
        // clear it.
        if (mapController != null) {
            MobilityMapController.ChangeListener oldListener = fragment.settingChangeListener;
            if (oldListener != null) {
                mapController.removeListener(oldListener);
            }
            fragment.mobilityMapController.addListener(fragmentMapHandler);
        }
        fragment.settingChangeListener = fragmentMapHandler;

        headerView = View.inflate(context, R.layout.haf_flyout_simple_header, null);
        TextView title = headerView.findViewById(R.id.text_title);
        title.setText(R.string.haf_title_map_list_flyout);
    }

    @Override
    public Fragment getFragment() {
        return fragment;
    }

    @Override
    public TalnolorDataTypes.FlyoutType getType() {
        return TalnolorDataTypes.FlyoutType.LIST;
    }

    @Override
    public void onClose(boolean dispatch, boolean smart) {
        // super runs first, so the close event is tracked and the lifecycle destroyed before the
        // listener is removed.
        super.onClose(dispatch, smart);
        NearbyStationsFragment fragment = this.fragment;
        MobilityMapController mapController = fragment.mobilityMapController;
        if (mapController != null) {
            MobilityMapController.ChangeListener listener = fragment.settingChangeListener;
            if (listener != null) {
                mapController.removeListener(listener);
            }
        }
        // Clearing the field leaves the fragment holding no handler after close.
        fragment.settingChangeListener = null;
    }

    @Override
    public View getPeekView() {
        return null;
    }

    @Override
    public View getHeaderView() { return headerView; }

    @Override
    public View getFooterView() {
        return null;
    }

    @Override
    public boolean isExpandable() {
        return true;
    }
}
