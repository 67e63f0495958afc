/*
 * Drives the end-ride screen. createView inflates the layout and observes the booking-details view
 * model: return places become radio buttons, the selected place enables the end-ride button, the
 * vehicle type picks the info text and dialog message, and each provider contact name goes to
 * callHotline. Pressing the button opens a confirmation dialog whose positive button ends the ride
 * through EndRideDialogClickListener. The returnPlaces field links successive observer calls and
 * is cleared with the view.
 */
package app.booking.tier;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;

import app.booking.coroutines.BookingViewModelFactory;
import app.booking.coroutines.OrderHolder;

import kotlin.Pair;
import kotlin.Lazy;

import androidx.fragment.app.FragmentActivity;

import scoping.CursorUtils;

import kotlin.LazyKt;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

import de.talnolor.booking.viewmodel.EmobilBookingDetailsViewModel;
import de.talnolor.booking.viewmodel.VehicleType;

import java.util.List;

public class EmobilEndRideFragment
extends BookingDetailsBaseFragment {
    /**
     * Created on the first getBookingDetailsViewModel call; the initializer calls requireActivity,
     * so that first call must come after the fragment is attached.
     */
    public final Lazy viewModelLazy = LazyKt.lazy(new EmobilBookingDetailsViewModelInitializer());
    /**
     * List currently shown as radio buttons; null means nothing has been rendered for the current
     * view.
     */
    public List<Pair<String, String>> returnPlaces;
    /**
     * Read only when the button is clicked, so the dialog shows whatever the latest vehicle type
     * chose; starts as the car text.
     */
    public int endRideDialogTextRes = de.talnolor.common.R.string.haf_xbook_emobil_car_end_ride_dialog_text;
    public static final int DEFAULT_INDEX = 0;

    public EmobilEndRideFragment() {
        super();
    }

    @Override
    public EmobilBookingDetailsViewModel getBookingDetailsViewModel() {
        return (EmobilBookingDetailsViewModel)this.viewModelLazy.getValue();
    }

    @Override
    public View createView(LayoutInflater layoutInflater, ViewGroup parent, Bundle state) {
        this.loadBookingDetails();
        View view = layoutInflater.inflate(de.talnolor.android.R.layout.haf_screen_emobil_end_ride, parent, false);
        final TextView textView = (TextView)view.findViewById(de.talnolor.android.R.id.text_emobil_end_ride);
        final RadioGroup radioGroupReturnPlaces = (RadioGroup)view.findViewById(de.talnolor.android.R.id.list_emobil_return_places);
        final Button button = (Button)view.findViewById(de.talnolor.android.R.id.button_emobil_end_ride);
        // With no context, because the fragment is detached, nothing is shown. Only a positive
        // button is set, so dismissing the dialog leaves the ride running.
        button.setOnClickListener(new View.OnClickListener(){

            @Override
            public final void onClick(View view) {
                EmobilEndRideFragment fragment = EmobilEndRideFragment.this;
                Context context = fragment.getContext();
                if (context != null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle(de.talnolor.common.R.string.haf_xbook_emobil_end_ride_dialog_title);
                    builder.setMessage(fragment.endRideDialogTextRes);
                    builder.setPositiveButton(de.talnolor.common.R.string.haf_xbook_emobil_end_ride_dialog_positive, new EndRideDialogClickListener(fragment));
                    builder.create().show();
                }
            }
        });
        this.getBookingDetailsViewModel().returnPlaces.observe(this.getViewLifecycleOwner(), new Observer<List<Pair<String, String>>>(){

            @Override
            public void onChanged(List<Pair<String, String>> list) {
                // A null emission is ignored and keeps the existing buttons.
                if (list != null) {
                    EmobilEndRideFragment fragment = EmobilEndRideFragment.this;
                    RadioGroup radioGroup = radioGroupReturnPlaces;
                    // Comparison ignores order and duplicate counts: previous [A, B] and new [B,
                    // A] keep the current buttons, while new [A, B, C] or a first emission with
                    // list2 null rebuilds them.
                    List<Pair<String, String>> list2 = fragment.returnPlaces;
                    // rebuild the radio buttons only when the set of return places has changed
                    if (list2 == null || !list.containsAll(list2) || !list2.containsAll(list)) {
                        // Clearing the selection before the buttons are replaced disables the
                        // end-ride button until a new place is checked.
                        fragment.getBookingDetailsViewModel().selectedReturnPlace.setValue(null);
                        radioGroup.removeAllViews();
                        // Used as both the top and bottom margin of every radio button.
                        int n = fragment.getResources().getDimensionPixelSize(de.talnolor.R.dimen.haf_large);
                        for (Pair bookingLocations : list) {
                            RadioButton radioButton = new RadioButton(radioGroup.getContext());
                            RelativeLayout.LayoutParams marginLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                            marginLayoutParams.setMargins(0, n, 0, n);
                            radioButton.setLayoutParams(marginLayoutParams);
                            // The second element of each pair is the label; the whole pair is what
                            // gets selected.
                            radioButton.setText((CharSequence)bookingLocations.getSecond());
                            radioButton.setOnCheckedChangeListener(new ReturnPlaceCheckedListener(fragment, n, bookingLocations));
                            radioGroup.addView(radioButton);
                        }
                        // Stored only after a rebuild, so the next emission is compared against
                        // what is actually on screen.
                        fragment.returnPlaces = list;
                    }
                }
            }
        });
        // ButtonEnabledObserver keeps the button enabled only while a return place is selected.
        this.getBookingDetailsViewModel().selectedReturnPlace.observe(this.getViewLifecycleOwner(), new ButtonEnabledObserver<>(button));
        this.getBookingDetailsViewModel().vehicleType.observe(this.getViewLifecycleOwner(), new Observer<VehicleType>(){

            @Override
            public void onChanged(VehicleType vehicleType) {
                int string;
                // Any type other than TYPE_PEDELEC, null included, takes the car texts.
                if (VehicleType.TYPE_PEDELEC == vehicleType) {
                    string = de.talnolor.common.R.string.haf_xbook_emobil_pedelec_end_ride_info;
                    EmobilEndRideFragment.this.endRideDialogTextRes = de.talnolor.common.R.string.haf_xbook_emobil_pedelec_end_ride_dialog_text;
                } else {
                    EmobilEndRideFragment.this.endRideDialogTextRes = de.talnolor.common.R.string.haf_xbook_emobil_car_end_ride_dialog_text;
                    string = de.talnolor.common.R.string.haf_xbook_emobil_car_end_ride_info;
                }
                TextView textEndRideInfo = textView;
                Resources resources = EmobilEndRideFragment.this.getResources();
                Object[] objectArray = new Object[1];
                OrderHolder orderHolder = EmobilEndRideFragment.this.getBookingDetailsViewModel().order.getValue();
                // Before any order is loaded, null is passed as the format argument for the offer
                // name.
                objectArray[0] = orderHolder != null ? orderHolder.getOfferName() : null;
                textEndRideInfo.setText(resources.getString(string, objectArray));
            }
        });
        this.getBookingDetailsViewModel().providerContactName.observe(this.getViewLifecycleOwner(), new Observer<String>(){

            @Override
            public void onChanged(String string) {
                EmobilEndRideFragment.this.callHotline(string);
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        // Reset so the new view's empty RadioGroup is refilled; an unchanged list would otherwise
        // fail the change check and leave it empty.
        super.onDestroyView();
        this.returnPlaces = null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Title is set on attach, before any view exists.
        this.setTitle(de.talnolor.common.R.string.haf_xbook_emobil_end_ride_title);
    }

    /**
     * Builds the view model through CursorUtils.viewModelProvider with this fragment's log tag and a
     * factory holding the application and booking service.
     */
    final class EmobilBookingDetailsViewModelInitializer
    extends Lambda
    implements Function0 {
        EmobilBookingDetailsViewModelInitializer() {
            super(0);
        }

        @Override
        public final EmobilBookingDetailsViewModel invoke() {
            // requireActivity throws IllegalStateException when the fragment is not attached.
            FragmentActivity activity = EmobilEndRideFragment.this.requireActivity();
            ViewModel viewModel = CursorUtils.viewModelProvider(activity, (BookingDetailsBaseFragment)EmobilEndRideFragment.this, EmobilEndRideFragment.this.getLogTag(), new BookingViewModelFactory(EmobilEndRideFragment.this.requireActivity().getApplication(), EmobilEndRideFragment.this.getBookingService())).get(EmobilBookingDetailsViewModel.class);
            return (EmobilBookingDetailsViewModel)viewModel;
        }
    }
}
