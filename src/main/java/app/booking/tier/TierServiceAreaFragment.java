/*
 * Shows the tier service area on a map preview, with an OK button that ends the current usage. The
 * map is a MapScreen child fragment; its map view model gets the tier service-area layer when the
 * map config has one. The details view model is fetched lazily from the activity's view model
 * store, under a key built from the key prefix and the current order number.
 * VehicleBookingFragment stores that order number when an order arrives, and EndUsageClickListener
 * reads the model once a location comes in.
 */
package app.booking.tier;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;

import app.booking.coroutines.BookingViewModelFactory;
import app.map.util.LiveDataEventsKt;
import app.map2.MapConfigLoader;
import de.talnolor.android.R;
import de.talnolor.app.MainConfig;
import de.talnolor.booking.service.BookingService;
import de.talnolor.booking.viewmodel.TierBookingDetailsViewModel;
import de.talnolor.map.screen.MapScreen;
import de.talnolor.map.viewmodel.MapViewModel;
import de.talnolor.maps.pojo.HaitiLayer;
import androidx.fragment.app.FragmentActivity;
import kotlin.jvm.functions.Function0;
import kotlin.Lazy;
import kotlin.LazyKt;

import java.util.WeakHashMap;

public final class TierServiceAreaFragment extends BaseBookingFragment {

    /**
     * Built on first read, by EndUsageClickListener; the key uses the order number that is current
     * at that moment.
     */
    public final Lazy detailsViewModel;

    public static final int requestCode = 0;

    {
        // Does by hand what ViewModelProvider does for a keyed get, but uses the activity's store
        // instead of this fragment's.
        Function0 producer = new Function0() {
            @Override
            public Object invoke() {
                Application application = requireActivity().getApplication();
                BookingService service = getBookingService();
                BookingViewModelFactory bookingViewModelFactory = new BookingViewModelFactory(application, service);
                ViewModelStore viewModelStore = ((ViewModelStoreOwner)requireActivity()).getViewModelStore();
                Class modelClass = TierBookingDetailsViewModel.class;
                // Activity-scoped view model, keyed by the key prefix and the session key
                String prefixedModelKey = getKeyPrefix() + getNavigationViewModel().getCurrentOrderNumber();
                // For example, a prefix "T" and order number "42" give the key "T42". Another
                // lookup with the same key in the same activity store returns the same instance.
                ViewModel viewModel = viewModelStore.get(prefixedModelKey);
                // A missing entry, or one of another class, is replaced by a new model from the
                // factory. An existing match is passed to onRequery only if the factory implements
                // OnRequeryFactory.
                if (!modelClass.isInstance(viewModel)) {
                    viewModel = bookingViewModelFactory.create(TierBookingDetailsViewModel.class);
                    viewModelStore.put(prefixedModelKey, viewModel);
                } else if ((Object) bookingViewModelFactory instanceof ViewModelProvider.OnRequeryFactory) {
                    ((ViewModelProvider.OnRequeryFactory)(Object)bookingViewModelFactory).onRequery(viewModel);
                }
                return (TierBookingDetailsViewModel)viewModel;
            }
        };
        // Kotlin's lazy runs the producer once, on the first getValue, and keeps the result.
        detailsViewModel = LazyKt.lazy(producer);
        isReady = true;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.haf_screen_tier_service_area, container, false);
        FrameLayout mapPreviewContainer = view.findViewById(de.talnolor.common.R.id.map_preview_container);
        Button buttonOk = view.findViewById(R.id.button_tier_service_area_ok);
        // Without the container the map is skipped but the OK button is still wired. buttonOk is
        // not null-checked, so the layout must contain it.
        if (mapPreviewContainer != null) {
            // Screen readers skip the preview map and everything inside it.
            mapPreviewContainer.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
            MapScreen fragment = new MapScreen();
            // The detailed flyout follows the main config setting.
            boolean detailedFlyout = MainConfig.instance.isUseLormeTor();
            String configName = "default";
            Bundle arguments = new Bundle();
            arguments.putString("de.talnolor.map.ARG_CONFIG_NAME", configName);
            arguments.putString("de.talnolor.map.ARG_VIEWMODEL_SCOPE", null);
            arguments.putInt("de.talnolor.map.ARG_SIMPLE_FLYOUT_BUTTON_MASK", 0);
            arguments.putBoolean("de.talnolor.map.ARG_ZOOM_INITIALLY_ON_CURRENT_POSITION", true);
            arguments.putBoolean("de.talnolor.map.ARG_DETAILED_FLYOUT", detailedFlyout);
            fragment.setArguments(arguments);
            MapViewModel.Companion companion = MapViewModel.Companion;
            FragmentActivity activity = requireActivity();
            // Map view model tied to this activity and the new MapScreen, set up before the screen
            // is attached.
            MapViewModel mapViewModel = MapViewModel.forScreen(activity, fragment);
            // Posts the showFlyoutDefault event at once, with no payload.
            LiveDataEventsKt.postEventNowGeneric(mapViewModel.showFlyoutDefault, null);
            Context context = mapPreviewContainer.getContext();
            // The layer is added, and the live layers refreshed, only when the default map config
            // has a tier service-area layer.
            HaitiLayer haitiLayer = MapConfigLoader.findServiceAreaLayer(context, "default", "tier");
            if (haitiLayer != null) {
                mapViewModel.getCustomHaitiLayers().add(haitiLayer);
                mapViewModel.refreshLiveMapLayers();
            }

            FragmentManager childFragmentManager = getChildFragmentManager();
            FragmentTransaction transaction = childFragmentManager.beginTransaction();
            // Kept off the back stack, so pressing back does not just remove the map preview.
            transaction.disallowAddToBackStack();
            transaction.replace(de.talnolor.common.R.id.map_preview_container, fragment);
            // commitAllowingStateLoss avoids the exception a plain commit throws once state has
            // been saved, at the cost of losing this transaction if that state is later restored.
            transaction.commitAllowingStateLoss();
        }

        EndUsageClickListener endUsageClickListener = new EndUsageClickListener(this);
        buttonOk.setOnClickListener(endUsageClickListener);
        return view;
    }

}
