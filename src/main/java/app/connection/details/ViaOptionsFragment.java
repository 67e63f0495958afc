/*
 * Options screen of the connection search, built on OptionsScreenFragment: it loads the option
 * group, gives the OptionGroupBuilder click callbacks for via, anti-via, stay duration and line
 * filter, and on the root instance with profiles enabled it adds a profile area for choosing and
 * saving request profiles. Edits go either straight into optionsState or into a copy, depending on
 * isUpdateImmediately; saveOptions compacts the vias, writes the model, checks for changes,
 * commits to optionsState and notifies the change listener. The inner listeners open location
 * search, the duration picker, the line filter or the profile screens through ScreenNavigation at
 * slot 7. Profile state comes from the store returned by CommonUtils.getProfileStore().
 */
package app.connection.details;

import app.connection.request.RequestCopier;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.LiveData;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.config.AppConfig;
import app.config.ObserverDispatcher;
import app.config.ScreenEventHandler;
import app.config.SubscriptionResultListener;
import de.talnolor.app.ViewNavigator;
import de.talnolor.app.dataflow.FragmentResultManager;
import de.talnolor.app.screennavigation.ScreenNavigation;
import de.talnolor.data.request.ParameterChangeListener;
import de.talnolor.data.request.options.ui.OptionUiGroup;
import de.talnolor.proguard.Keep;
import de.talnolor.tracking.Webbug;
import de.talnolor.ui.view.ComplexButton;
import app.journey3.CommonUtils;
import app.journey3.HciUtils;
import app.databinding.LiveDataObserving;
import app.location.input.LocationInputHandler;
import app.suggest.LocationSearchOptions;
import ui.options.summary.OptionUiUtils;
import app.ui2.OptionViewBuilder;
import app.options.ui.OptionGroupBuilder;
import app.mobility.ProfileRepository;
import app.mobility.RequestProfile;
import app.locationinfo2.ContextHolder;
import app.locationinfo2.LocationInfoViewModel;
import app.request.RequestParams;
import app.request.RequestParamsHolder;
import app.journey.DurationPickerDialog;
import app.journey.LineFilterScreen;
import app.journey.LocationSearchFragment;
import app.journey.NewProfileFragment;
import app.journey.OptionsScreenFragment;
import app.journey.ProfileListFragment;
import app.format.ToastUtils;
import app.connection.request.TripRequest;

import java.lang.ref.WeakReference;

/**
 * Optionen-Screen der Verbindungssuche mit Via-Eingabe und Profilverwaltung.
 */
public class ViaOptionsFragment extends OptionsScreenFragment<TripRequest> {

    /**
     * Wird bei geänderten Optionen benachrichtigt.
     */
    public final ParameterChangeListener request;
    /**
     * Aktives Anfrage-Profil
     */
    public RequestProfile activeProfile;
    /**
     * Diese Instanz ist das Root-Fragment. Entsprechend wird zusätzliche
     * Funktionalität zum Anzeigen des Profilbereichs aktiviert.
     */
    @Keep
    private boolean isRoot = false;
    /**
     * Zeigt das ausgewählte Profil an und ermöglicht die Auswahl eines
     * gespeicherten Profils.
     */
    public ComplexButton profileSelectButton;
    /**
     * Übergordnete Optionsgruppe.
     */
    public OptionUiGroup optionGroup;

    public static final int DEFAULT_TYPE = 0;

    /**
     * Key under which onAttach registers the result listener and which is passed to the location
     * search, so its results reach this fragment; it is "optionVia" when no option group was
     * given.
     */
    public final String groupNameId;

    public LocationInputHandler locationInputHandler;

    /**
     * Erstelle die Instanzen für das Root-Fragment.
     *
     * @param request Anfragemodul
     */
    public ViaOptionsFragment(RequestParamsHolder<TripRequest> holder, ParameterChangeListener request) {
        this(holder, request, null);
        // Set only after delegating, so this two-argument constructor is the only one that makes a
        // root instance; it also passes a null group, which getOptionGroup loads later.
        isRoot = true;
    }


    public ViaOptionsFragment(RequestParamsHolder<TripRequest> holder, ParameterChangeListener request, OptionUiGroup optionGroup) {
        super(holder);
        this.request = request;
        this.optionGroup = optionGroup;
        // Snapshot of the store's active profile taken when the fragment is constructed.
        this.activeProfile = CommonUtils.getProfileStore().getActiveProfile();
        this.groupNameId = optionGroup != null ? optionGroup.getNameId() : "optionVia";
    }


    @Override
    public boolean supportsRefresh() {
        // Refresh is offered only on a root instance with profiles enabled and a store that
        // supports sync.
        return isProfileEnabled() && CommonUtils.getProfileStore().supportsSync();
    }


    @Override
    public void onResetOptions() {
        if (supportsRefresh()) {
            // When refresh is not supported, a swipe reset does nothing here.
            CommonUtils.getProfileStore().useServerProfiles();
        }
    }


    @Override
    public void resetOptions() {
        // Only the root instance with profiles enabled clears the active profile before the fields
        // are reset.
        if (isRoot && isProfileEnabled()) {
            CommonUtils.getProfileStore().setActiveProfile(null);
        }

        // The current request is passed to clearGroup together with the controller's group and
        // then written back into the model.
        TripRequest copy = optionsController.optionsModel.get();
        optionsController.clearGroup(optionsController.group, copy);
        ((RequestParamsHolder) optionsController.optionsModel).set(copy);
    }


    @Override
    public void saveOptions() {
        TripRequest tripRequest = currentOptions();
        // Vias are compacted before the model is written, so the model and optionsState both get
        // the compacted request.
        tripRequest.compactViaLocations();
        optionsController.optionsModel.set(tripRequest);
        // The change check runs after the model is written but before optionsState is overwritten
        // with the current options.
        boolean updated = hasChanges();
        optionsState.set(currentOptions());

        /* Wenn sich etwas geändert hat, dann müssen wir eine neue Suche starten */
        if (updated && request != null) {
            request.onParameterChanged(ParameterChangeListener.ChangeSource.ANY);
        }
    }


    @Override
    public void setupSwipeRefresh(SwipeRefreshLayout refreshLayout) {
        super.setupSwipeRefresh(refreshLayout);

        if (refreshLayout != null) {
            // The syncing state is observed only when refresh is supported; it drives the refresh
            // indicator for the fragment's lifecycle.
            LiveData<Boolean> liveSyncing = supportsRefresh() ?
                    CommonUtils.getProfileStore().isSyncing() : null;

            if (liveSyncing != null) {
                liveSyncing.observe(this, new ObserverDispatcher(refreshLayout));
            }
        }
    }


    /**
     * Gibt {@code true} zurück, wenn Profile auf diesem Screen aktiviert sind.
     */
    public final boolean isProfileEnabled() {
        return isRoot && AppConfig.instance.isConnOptionsProfilesEnabled();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The location search started by ViaInputListener returns under the same groupNameId key,
        // so its result reaches this fragment through the SubscriptionResultListener.
        FragmentResultManager.instance.registerListener(groupNameId, this, new SubscriptionResultListener(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup fragmentView = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
        View profileStub = fragmentView.findViewById(de.talnolor.common.R.id.stub_profiles);

        // The profile area is inflated only when profiles are enabled and the stub is still a
        // ViewStub.
        if (isProfileEnabled() && profileStub instanceof ViewStub) {
            ViewGroup profileView = (ViewGroup) ((ViewStub) profileStub).inflate();
            profileSelectButton = profileView.findViewById(de.talnolor.common.R.id.button_profile_select);

            if (profileSelectButton != null) {
                // The active profile and request events are both tied to the view lifecycle.
                CommonUtils.getProfileStore().getActiveProfileLive().observe(getViewLifecycleOwner(), new ProfileObserver(this, 0));

                // Two ProfileObserver modes are used: 0 for active-profile changes and 1 for the
                // store's request events, keyed by this class name.
                LiveDataObserving.observe(CommonUtils.getProfileStore().getRequestEvents(), getViewLifecycleOwner(), ViaOptionsFragment.class.getName(), new ProfileObserver(this, 1));
                profileSelectButton.setOnClickListener(new SelectProfileClickListener());
            }

            ComplexButton profileSaveButton = profileView.findViewById(de.talnolor.common.R.id.button_profile_save);

            if (profileSaveButton != null) {
                profileSaveButton.setOnClickListener(new SaveProfileClickListener(this));
            }
        }

        return fragmentView;
    }

    @Override
    public OptionViewBuilder createOptionsController(Context context) {
        RequestParamsHolder<TripRequest> holder;
        // In immediate mode the controller edits optionsState itself; otherwise it edits a copy
        // made with RequestCopier, which saveOptions later commits.
        if (AppConfig.instance.isUpdateImmediately()) {
            holder = optionsState;
        } else {
            holder = new RequestParamsHolder<>(optionsState.get(), RequestCopier.INSTANCE);
        }

        OptionGroupBuilder controller = new OptionGroupBuilder(context, holder, this, getOptionGroup(context));
        controller.subscreenHandler = new ScreenEventHandler(this);
        // Both via and anti-via use ViaInputListener; the flag selects the anti-via branch.
        controller.viaClickCallback = new ViaInputListener(false);
        controller.durationClickCallback = new ViaDurationListener(this);
        controller.antiViaClickCallback = new ViaInputListener(true);
        controller.lineFilterClickListener = new OpenMapListener();

        // The location input handler shares the same holder as the controller, so both work on one
        // request.
        locationInputHandler = new LocationInputHandler(context, holder);
        return controller;
    }

    @Override
    public OptionUiGroup getOptionGroup(Context context) {
        if (optionGroup == null) {
            // Loaded from the raw resource only when no group was passed in, then kept for later
            // calls.
            optionGroup = OptionUiUtils.loadGroup(context, de.talnolor.android.R.raw.haf_gui_connection_options);
        }
        return optionGroup;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only immediate mode saves on pause; otherwise this method saves nothing.
        if (AppConfig.instance.isUpdateImmediately()) {
            saveOptions();
        }
    }

    /**
     * Öffent den Liniefilter in einem Screen.
     */
    public class OpenMapListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The line filter screen gets the current options and the live model, so it can write
            // its result back.
            LineFilterScreen routeScreen = new LineFilterScreen(currentOptions(), optionsController.optionsModel);
            ((ScreenNavigation) getViewNavigator()).showViewAt(routeScreen, 7);
        }
    }

    /**
     * Öffnet die Ortssuche für eine Via- bzw. Anti-Via-Station.
     */
    public class ViaInputListener implements OptionGroupBuilder.IndexCallback {
        /**
         * True selects anti-via: request code base 400 and antiViaLocations; false selects via:
         * base 300, viaLocations and a tracking event.
         */
        public final boolean stationInput;

        private ViaInputListener(boolean stationInput) {
            this.stationInput = stationInput;
        }

        @Override
        public void onIndexSelected(int index) {
            // Webbug
            if (!stationInput)
                Webbug.trackEvent("tripplanner-via-pressed", new Webbug.Parameter("type", "via" + (index + 1)));

            // For example, via index 1 gives 301 and anti-via index 0 gives 400; the two ranges
            // stay apart only while index is below 100.
            int requestCode = stationInput ? 400 + index : 300 + index;

            String hint = requireContext().getString(de.talnolor.common.R.string.haf_hint_via_input);
            LocationSearchOptions options = new LocationSearchOptions();
            options.allowStations = false;
            options.typeFilter = hint;
            // The search is restricted when the CONNECTION_OPTIONS_VIAS_TYPE setting is "STATION",
            // which is also the value used when the setting is absent.
            options.setRestricted("STATION".equals(AppConfig.instance.settings.getString("CONNECTION_OPTIONS_VIAS_TYPE", "STATION")));

            TripRequest current = currentOptions();
            // An existing entry prefills the name filter, so the search starts from the current
            // value; an empty slot leaves the filter unset.
            if (stationInput && current.antiViaLocations[index] != null) {
                options.nameFilter = current.antiViaLocations[index].getName();
            } else if (!stationInput && current.viaLocations[index] != null) {
                options.nameFilter = current.viaLocations[index].getName();
            }

            LocationSearchFragment locationInput = new LocationSearchFragment();
            // groupNameId and the request code go into the search arguments, so the result comes
            // back to the listener registered in onAttach and can be matched to its slot.
            HciUtils.applyLocationSearchArgs(locationInput, options, groupNameId, requestCode);
            locationInput.setTitle(hint);
            ((ScreenNavigation) getViewNavigator()).showViewAt(locationInput, 7);
        }
    }


    /**
     * Öffnet den Dialog zur Festlegung der Haltedauer an Via-Stationen
     */
    public class ViaDurationListener implements OptionGroupBuilder.IndexCallback {
        final ViaOptionsFragment fragment;

        public ViaDurationListener(ViaOptionsFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onIndexSelected(int index) {
            String titleMessage = requireContext().getString(de.talnolor.common.R.string.haf_via_duration_title);

            // The one-based index is appended only when getAdditionalProductBits() is above 1; for
            // example index 0 adds " 1" to the title.
            if (AppConfig.instance.getAdditionalProductBits() > 1)
                titleMessage += " " + (index + 1);

            TripRequest current = fragment.currentOptions();

            DurationPickerDialog durationPicker = new DurationPickerDialog();
            durationPicker.title = titleMessage;
            // index must lie within viaDurations.
            durationPicker.currentMinutes = current.viaDurations[index];
            // Without settings, the picker allows up to 5999 minutes in steps of 1.
            durationPicker.maxMinutes = AppConfig.instance.settings.getInt("VIA_DURATION_MAX", 5999);
            durationPicker.stepMinutes = AppConfig.instance.settings.getInt("VIA_DURATION_STEP", 1);
            // The listener receives the same request object read above, so the chosen minutes are
            // written into it before it is set on the model.
            durationPicker.listener = new ViaIndexListener(this, current, index);
            durationPicker.createDialog(fragment.requireActivity()).show();
        }
    }


    // region Profile

    /**
     * Klick auf den Button, um den aktiven Request (aus den Optionen) im Profil-Editor zu öffnen.
     */
    public class SaveProfileClickListener implements View.OnClickListener {
        private final ViaOptionsFragment fragment;

        public SaveProfileClickListener(ViaOptionsFragment fragment) {
            this.fragment = fragment;
        }

        public final void openProfileEditor(RequestProfile profile) {
            // The editor's view model is built from the profile, the application context and the
            // current options.
            Context context = fragment.requireContext().getApplicationContext();
            ContextHolder contextHolder = new ContextHolder(context);
            TripRequest tripRequest = fragment.currentOptions();
            LocationInfoViewModel viewModel = new LocationInfoViewModel(profile, contextHolder, tripRequest);

            NewProfileFragment newProfileFragment = new NewProfileFragment();
            newProfileFragment.viewModel = viewModel;

            ScreenNavigation navigation = (ScreenNavigation) fragment.getViewNavigator();
            navigation.showViewAt(newProfileFragment, 7);
        }

        @Override
        public void onClick(View v) {
            // A temporary profile is built from the current options before checking for an active
            // one.
            RequestProfile tempProfile = new RequestProfile(fragment.currentOptions());

            // With an active profile, a dialog asks whether to overwrite it: the positive button
            // (flag false) writes into the old profile and the negative button (flag true) opens
            // the editor with the new one.
            if (CommonUtils.getProfileStore().hasActiveProfile()) {
                ProfileRepository storage = CommonUtils.getProfileStore();
                RequestProfile oldProfile = storage.getActiveProfile();

                // If the store reports an active profile but returns null, the click does nothing.
                if (oldProfile != null) {
                    // An empty profile name is replaced by the no-name text in the dialog message.
                    String profileName = TextUtils.isEmpty(oldProfile.name) ? fragment.requireContext()
                            .getString(de.talnolor.common.R.string.haf_option_active_profile_noname) : oldProfile.name;
                    String text = fragment.requireContext().getString(de.talnolor.common.R.string.haf_profiles_replace_message, profileName);

                    Context context = fragment.requireContext();
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
                    dialogBuilder.setTitle(de.talnolor.common.R.string.haf_profiles_replace_title);
                    dialogBuilder.setMessage(text);
                    dialogBuilder.setPositiveButton(de.talnolor.common.R.string.haf_profiles_replace_positive,
                            new ProfileReplaceClickListener(this, false, tempProfile, oldProfile, storage));
                    dialogBuilder.setNegativeButton(de.talnolor.common.R.string.haf_profiles_replace_negative,
                            new ProfileReplaceClickListener(this, true, tempProfile, oldProfile, storage));
                    dialogBuilder.show();
                }
            } else {
                openProfileEditor(tempProfile);
            }
        }
    }

    /**
     * Hält den SaveProfileClickListener nur schwach referenziert.
     */
    public static class ProfileReplaceClickListener implements DialogInterface.OnClickListener {
        public final RequestProfile newProfile;
        public final RequestProfile oldProfile;
        public final boolean replace;
        /**
         * Weak reference to the listener that opened the dialog; once it is gone, a click is
         * ignored.
         */
        public final WeakReference<SaveProfileClickListener> fragmentRef;
        public final ProfileRepository storage;

        public ProfileReplaceClickListener(SaveProfileClickListener fragment, boolean profilesReplaceNo,
                                           RequestProfile tempProfile, RequestProfile oldProfile, ProfileRepository storage) {
            // True opens the editor for the new profile; false copies the new parameters into the
            // old profile.
            replace = profilesReplaceNo;
            fragmentRef = new WeakReference<>(fragment);
            newProfile = tempProfile;
            this.oldProfile = oldProfile;
            this.storage = storage;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            SaveProfileClickListener fragment = fragmentRef.get();

            if (fragment == null) {
                return;
            }

            if (replace) {
                fragment.openProfileEditor(newProfile);
            } else {
                TripRequest requestParams = newProfile.requestParams;
                if (requestParams == null) {
                    // The temporary profile must carry request parameters; without them the
                    // overwrite stops with an exception.
                    throw new IllegalArgumentException("RequestParams d\u00fcrfen nicht null sein!");
                }
                // The old profile receives a new TripRequest built from the temporary profile's
                // parameters, is saved, and only then made active, before the confirmation toast.
                oldProfile.requestParams = new TripRequest(requestParams, 351);
                storage.saveProfile(oldProfile, true);
                storage.setActiveProfile(oldProfile);
                ToastUtils.showToastResource(fragment.fragment.getContext(), de.talnolor.common.R.string.haf_profiles_saved_message, Toast.LENGTH_SHORT);
            }
        }
    }


    /**
     * Klick auf die Profilauswahl, um die Profil-Liste zu öffnen.
     */
    public class SelectProfileClickListener implements View.OnClickListener {
        public final ViaOptionsFragment owner = ViaOptionsFragment.this;

        @Override
        public void onClick(View v) {
            ViewNavigator navigator = getViewNavigator();
            // The profile list gets the context and a ScreenEventHandler for this listener, and is
            // shown at slot 7 like the other subscreens.
            ProfileListFragment profileScreen = new ProfileListFragment(talnolorContext, new ScreenEventHandler(this));
            ((ScreenNavigation) navigator).showViewAt(profileScreen, 7);
        }
    }
    // endregion
}
