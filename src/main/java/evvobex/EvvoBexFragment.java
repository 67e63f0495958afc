/*
 * Runs a tariff search screen with a start location, a target location and a date. A TariffFilter2
 * given through applyFilter decides which inputs show, which picker opens and which days are
 * allowed. The three LiveData values in locationLiveData hold start, target and date, and
 * observers copy each new value into the views. Location pickers report back through the fragment
 * result key "evvoBexInput", and date pickers report through TariffDateSelectionListener.
 * Visibility is read from searchFilter only when the view is built, so a filter applied later
 * leaves the layout unchanged. Searches run EvvoBexTask on a new thread, either from the search
 * button or automatically on resume.
 */
package evvobex;

import app.binding.ToolbarDialogFragment;
import app.config.AppConfig;
import app.format.TransitTextFormat;
import app.format.ViewUtils;
import app.journey.LocationSearchFragment;
import app.journey2.DateTime;
import app.journey3.HciUtils;
import app.lifecycle.ResultListener;
import app.suggest.LocationSearchOptions;
import app.ui.picker.DateTimePickerDialog;
import app.ui.picker.DatePickerDialogHelper;
import app.ui.picker.TimePickerController;
import app.request.TariffSearchInput;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.MutableLiveData;
import androidx.activity.OnBackPressedCallback;
import de.talnolor.app.dataflow.FragmentResultManager;
import de.talnolor.app.screennavigation.ScreenNavigation;
import de.talnolor.common.R;
import de.talnolor.data.Location;
import de.talnolor.ui.view.DateTimeButton;

public final class EvvoBexFragment extends ToolbarDialogFragment {
    public static final int DEFAULT_INDEX = 0;
    /**
     * Created disabled, so back presses pass to other callbacks until something enables it; once
     * enabled, it finishes the whole activity instead of only leaving this fragment.
     */
    public final OnBackPressedCallback backCallback = new OnBackPressedCallback(false) {
        @Override
        public void handleOnBackPressed() {
            requireActivity().finish();
        }
    };

    /**
     * Holds start, target and date as LiveData plus the request context, and is shared by the
     * observers, the pickers and the background search task.
     */
    public TariffSearchInput locationLiveData = new TariffSearchInput((String) null);
    public TextView startInput;
    public TextView targetInput;
    /**
     * Starts as a filter built from null until applyFilter replaces it; the visibility, picker and
     * label decisions all read it.
     */
    public TariffFilter2 searchFilter = new TariffFilter2(null);

    /**
     * Gives both location pickers the same base options: sorted by distance, stations and
     * addresses excluded, no cache, no automatic selection, and street filter "META". Callers then
     * add the name, type and city filters.
     */
    public final LocationSearchOptions createLocationSearchOptions() {
        LocationSearchOptions options = new LocationSearchOptions();
        options.sortByDistance = true;
        options.allowStations = false;
        options.allowAddresses = false;
        options.useCache = false;
        options.autoSelect = false;
        options.streetFilter = "META";
        return options;
    }

    /**
     * Chooses the label from the filter flags: time only when the date is hidden but time is
     * shown; date, then ", ", then time when time is shown; otherwise date only. The format
     * argument is passed on to formatDateStyled.
     */
    public final String formatDateLabel(DateTime date, int format) {
        if (date == null) {
            return getString(R.string.haf_date_now);
        } else {
            return searchFilter.dateHide && searchFilter.timeShow
                    ? TransitTextFormat.formatTime(requireContext(), date)
                    : (searchFilter.timeShow
                            ? TransitTextFormat.formatDateStyled(requireContext(), date, false, format) + ", " + TransitTextFormat.formatTime(requireContext(), date)
                            : TransitTextFormat.formatDateStyled(requireContext(), date, false, format));
        }
    }

    /**
     * Installs a filter by copying its trfContext into the search input, replacing searchFilter
     * and possibly preselecting the date. A negative dateOffsetMin leaves the current date value
     * as it is.
     */
    public final void applyFilter(TariffFilter2 filter) {
        TariffSearchInput liveDataPair = locationLiveData;
        liveDataPair.requestContext = filter.trfContext;
        searchFilter = filter;
        MutableLiveData dateLiveData = (MutableLiveData) liveDataPair.date;
        // A non-negative minimum offset preselects today or the earliest allowed day
        if (filter.dateOffsetMin >= 0) {
            DateTime now = new DateTime();
            // Example: with dateOffsetMin 2, today's day count plus 2 is combined with the current
            // hhmm, giving the same clock time two days ahead; an offset of 0 keeps the current
            // moment.
            DateTime dateTime = searchFilter.dateOffsetMin < 1 ? now : DateTime.fromHourMinute(now.toDayCount() + searchFilter.dateOffsetMin, now.getHhmm());
            // postValue sets the value later on the main thread, so the date button changes on
            // that dispatch and not at once.
            dateLiveData.postValue(dateTime);
        }
    }

    /**
     * Runs the search off the main thread. The start flag is passed to EvvoBexHandler; here it is
     * true only for the automatic search started from onResume.
     */
    public final void startSearch(boolean start) {
        new Thread(new EvvoBexTask(this.locationLiveData, this.searchFilter, new EvvoBexHandler(requireContext(), this.getViewNavigator(), false, this, start))).start();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ComponentActivity activity = this.requireActivity();
        // Passing this fragment as owner ties the callback to its lifecycle, so the dispatcher
        // removes it when the fragment is destroyed.
        activity.getOnBackPressedDispatcher().addCallback(this, this.backCallback);
        // Both location pickers return under this one key, and the result id tells them apart.
        FragmentResultManager.instance.registerListener("evvoBexInput", this, new ResultListener() {
            @Override
            public void onResult(String requestKey, Bundle result) {
                // Id 0 is the start picker and 1 the target picker, matching the ids passed to
                // applyLocationSearchArgs. A missing id counts as 0, and any other id is ignored
                // because liveData stays null.
                int id = result.getInt("LocationSearch.ResultId", 0);
                String serializedLocation = result.getString("LocationSearch.ResultLocation");
                MutableLiveData liveData = null;
                switch(id) {
                    case 0:
                        liveData = (MutableLiveData) EvvoBexFragment.this.locationLiveData.start;
                        break;
                    case 1:
                        liveData = (MutableLiveData) EvvoBexFragment.this.locationLiveData.target;
                }

                if (liveData != null) {
                    // The serialized string is turned back into a Location, and the matching
                    // observer then updates its text field.
                    liveData.postValue(Location.createLocation(serializedLocation));
                }

            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(de.talnolor.android.R.layout.haf_screen_evvobex, container, false);
        View dateView = rootView.findViewById(R.id.date);
        // The date row is hidden only when the date is hidden and time is not shown.
        boolean dateVisible = !this.searchFilter.dateHide || this.searchFilter.timeShow;
        ViewUtils.setVisibleOrGone(dateView, dateVisible);
        this.startInput = (TextView) rootView.findViewById(R.id.input_start);
        // sHide hides the start field and zHide the target field. The null checks below cover
        // layouts that lack these ids.
        ViewUtils.setVisibleOrGone(this.startInput, !this.searchFilter.sHide);
        TextView startView = this.startInput;
        if (startView != null) {
            startView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    LocationSearchOptions options = EvvoBexFragment.this.createLocationSearchOptions();
                    // The current start name prefills the search; it is null while nothing has
                    // been chosen.
                    Location start = (Location) ((MutableLiveData) EvvoBexFragment.this.locationLiveData.start).getValue();
                    options.nameFilter = start != null ? start.getName() : null;
                    options.typeFilter = EvvoBexFragment.this.requireContext().getString(R.string.haf_hint_start);
                    // sFilter limits the start picker, and zFilter limits the target picker.
                    options.cityFilter = EvvoBexFragment.this.searchFilter.sFilter;
                    LocationSearchFragment fragment = new LocationSearchFragment();
                    fragment.setTitle(EvvoBexFragment.this.requireContext().getString(R.string.haf_hint_start));
                    // Id 0 marks the result as the start location for the listener registered in
                    // onAttach.
                    HciUtils.applyLocationSearchArgs(fragment, options, "evvoBexInput", 0);
                    ScreenNavigation navigation = (ScreenNavigation) EvvoBexFragment.this.getViewNavigator();
                    navigation.showViewAt(fragment, 7);
                }
            });
        }

        // Bound below to the view lifecycle owner, so updates stop once the view is destroyed. It
        // sets both the text and an accessibility description that contains the location name.
        Observer startObserver = new Observer() {
            @Override
            public void onChanged(Object t) {
                Location location = (Location) t;
                TextView input = EvvoBexFragment.this.startInput;
                if (input != null) {
                    input.setText(location.getName());
                }

                input = EvvoBexFragment.this.startInput;
                if (input != null) {
                    input.setContentDescription(EvvoBexFragment.this.requireContext().getString(R.string.haf_descr_tariffsearchscreen_tariff_from, new Object[]{location.getName()}));
                }

            }
        };
        ((MutableLiveData) this.locationLiveData.start).observe(this.getViewLifecycleOwner(), startObserver);
        this.targetInput = (TextView) rootView.findViewById(R.id.input_target);
        ViewUtils.setVisibleOrGone(this.targetInput, !this.searchFilter.zHide);
        TextView targetView = this.targetInput;
        if (targetView != null) {
            targetView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    LocationSearchOptions options = EvvoBexFragment.this.createLocationSearchOptions();
                    Location target = (Location) ((MutableLiveData) EvvoBexFragment.this.locationLiveData.target).getValue();
                    options.nameFilter = target != null ? target.getName() : null;
                    options.typeFilter = EvvoBexFragment.this.requireContext().getString(R.string.haf_hint_target);
                    options.cityFilter = EvvoBexFragment.this.searchFilter.zFilter;
                    LocationSearchFragment fragment = new LocationSearchFragment();
                    fragment.setTitle(EvvoBexFragment.this.requireContext().getString(R.string.haf_hint_target));
                    // Id 1 sends the result to the target LiveData.
                    HciUtils.applyLocationSearchArgs(fragment, options, "evvoBexInput", 1);
                    ScreenNavigation navigation = (ScreenNavigation) EvvoBexFragment.this.getViewNavigator();
                    navigation.showViewAt(fragment, 7);
                }
            });
        }

        Observer<Location> targetObserver = new Observer<Location>() {
            @Override
            public void onChanged(Location location) {
                TextView input = EvvoBexFragment.this.targetInput;
                if (input != null) {
                    input.setText(location.getName());
                }

                input = EvvoBexFragment.this.targetInput;
                if (input != null) {
                    input.setContentDescription(EvvoBexFragment.this.requireContext().getString(R.string.haf_descr_tariffsearchscreen_tariff_to, new Object[]{location.getName()}));
                }

            }
        };
        ((MutableLiveData) this.locationLiveData.target).observe(this.getViewLifecycleOwner(), targetObserver);
        DateTimeButton dateButton = (DateTimeButton) rootView.findViewById(R.id.button_date);
        if (dateButton != null) {
            dateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // With no date set, which is the "now" state, the picker opens on the current
                    // time.
                    DateTime date = (DateTime) ((MutableLiveData) EvvoBexFragment.this.locationLiveData.date).getValue();
                    if (date == null) {
                        date = new DateTime();
                    }

                    TariffDateSelectionListener listener = new TariffDateSelectionListener(EvvoBexFragment.this);
                    // Opens a time-only picker when the date is hidden, a date-and-time picker
                    // when time is shown, and a date-only picker otherwise. Both date pickers are
                    // limited by dateOffsetMin and dateOffsetMax.
                    if (EvvoBexFragment.this.searchFilter.timeShow && EvvoBexFragment.this.searchFilter.dateHide) {
                        (new TimePickerController(EvvoBexFragment.this.requireContext(), listener, date, true)).show();
                    } else if (EvvoBexFragment.this.searchFilter.timeShow) {
                        DateTimePickerDialog dialog = new DateTimePickerDialog(EvvoBexFragment.this.requireContext(), listener, date, true);
                        dialog.setRadioEnabled(false, false);
                        dialog.maxOffset = EvvoBexFragment.this.searchFilter.dateOffsetMax;
                        dialog.minOffset = EvvoBexFragment.this.searchFilter.dateOffsetMin;
                        dialog.show();
                    } else {
                        DatePickerDialogHelper dialog = new DatePickerDialogHelper(EvvoBexFragment.this.requireContext(), listener, date, true);
                        dialog.maxOffset = EvvoBexFragment.this.searchFilter.dateOffsetMax;
                        dialog.minOffset = EvvoBexFragment.this.searchFilter.dateOffsetMin;
                        dialog.show();
                    }

                }
            });
            // Sets the text now from the current value; the observer registered next keeps the
            // text and description in step after that.
            dateButton.setText(this.formatDateLabel((DateTime) ((MutableLiveData) this.locationLiveData.date).getValue(), 1));
            ((MutableLiveData) this.locationLiveData.date).observe(this.getViewLifecycleOwner(), new DateButtonObserver<>(dateButton, this));
        }

        Button nowButton = (Button) rootView.findViewById(R.id.button_now);
        if (nowButton != null) {
            nowButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // Config key REQUEST_NOW_SETS_NOW_MODE defaults to true, which stores null as
                    // "now" mode; formatDateLabel shows that as the now label, and the picker
                    // treats it as the current time. False stores a fixed current DateTime
                    // instead.
                    boolean nowMode = AppConfig.instance.getBoolean("REQUEST_NOW_SETS_NOW_MODE", true);
                    if (nowMode) {
                        ((MutableLiveData) EvvoBexFragment.this.locationLiveData.date).postValue(null);
                    } else {
                        ((MutableLiveData) EvvoBexFragment.this.locationLiveData.date).postValue(new DateTime());
                    }

                }
            });
            // No "now" shortcut when the earliest day lies in the future or neither date nor time can be picked
            boolean visible = !(this.searchFilter.dateOffsetMin >= 1 || this.searchFilter.dateHide && !this.searchFilter.timeShow);
            // Example: dateOffsetMin 1 hides the button, while dateOffsetMin 0 with the date
            // hidden and time shown keeps it visible.
            ViewUtils.setVisibleOrGone(nowButton, visible);
        }

        Button searchButton = (Button) rootView.findViewById(R.id.button_search);
        if (searchButton != null) {
            searchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // false marks a search started by the user, as opposed to the automatic one
                    // from onResume.
                    EvvoBexFragment.this.startSearch(false);
                }
            });
        }

        this.title = this.getString(R.string.haf_nav_title_evvobex);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // When the filter's noFilter flag is false, the screen is blocked by a dialog whose OK
        // button finishes the activity.
        if (!this.searchFilter.noFilter) {
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this.requireContext());
            builder.setMessage(R.string.haf_evvobex_invalid_filter);
            builder.setPositiveButton(de.talnolor.android.R.string.haf_ok, new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int which) {
                    EvvoBexFragment.this.requireActivity().finish();
                }
            });
            // Not cancelable, so back or outside taps cannot dismiss it and leave the screen open.
            builder.setCancelable(false);
            builder.create().show();
        }

        // This runs on every resume, so with start set the search is issued again each time the
        // screen comes back to the foreground.
        if (this.searchFilter.start && this.searchFilter.noFilter) {
            this.startSearch(true);
        }

    }
}
