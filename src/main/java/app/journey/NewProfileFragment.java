/*
 * Screen for naming and saving a new request profile held in a LocationInfoViewModel. onCreateView
 * binds the views and creates two descriptions once per view model: one for the options the
 * profile stores, one for the options it leaves out. It then binds LiveDataObserver kinds 0 to 4
 * to those descriptions, the duplicate-name and save events and the profile store's request
 * events. The create button's listener picks or checks a name, saves the profile, makes it active
 * and posts a save event. viewModel must be set before the view is created, because onCreateView
 * dereferences it.
 */
package app.journey;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.MutableLiveData;
import app.binding.ToolbarDialogFragment;
import app.config.AppConfig;
import app.connection.request.TripRequest;
import app.databinding.LiveDataObserving;
import app.databinding.ScopedValue;
import app.format.OptionsSummary;
import app.journey3.CommonUtils;
import app.locationinfo2.ContextHolder;
import app.locationinfo2.LocationInfoViewModel;
import app.mobility.ProfileRepository;
import app.mobility.RequestProfile;
import app.text.StringFormat;
import de.talnolor.common.R;
import de.talnolor.ui.view.ErasableEditText;
import de.talnolor.ui.view.OptionDescriptionView;

/**
 * Fragment for adding new request profiles.
 */

public class NewProfileFragment extends ToolbarDialogFragment {

    public static final int DEFAULT_VALUE = 0;

    public LocationInfoViewModel viewModel;
    public TextView optionDescriptionText;
    public View createButton;
    public TextView notSavedText;

    public ErasableEditText nameEdit;

    public final class CreateProfileClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            // Without the name field the name is null and takes the same default-name path as an
            // empty entry.
            String name = nameEdit != null ? nameEdit.editText.getText().toString() : null;

            LocationInfoViewModel model = viewModel;
            if (TextUtils.isEmpty(name)) {
                // use the first default name that is not taken yet
                int number = 1;
                while (true) {
                    name = model.contextHolder.context.getResources().getString(
                            R.string.haf_profiles_new_default_name, StringFormat.concat("", number));
                    if (!CommonUtils.getProfileStore().hasProfileNamed(name)) {
                        break;
                    }
                    number++;
                }
            } else if (CommonUtils.getProfileStore().hasProfileNamed(name)) {
                model.duplicateNameEvent.postValue(new ScopedValue<>(Boolean.TRUE));
                return;
            }
            RequestProfile profile = model.profile;
            String profileName = name.toString();
            // A null name would be stored as an empty string rather than null.
            profile.name = profileName != null ? profileName : "";
            ProfileRepository store = CommonUtils.getProfileStore();
            // The profile is saved with the flag true and then made the active profile, and only
            // after both does the save event go out, carrying the view model's saveResult wrapped
            // in a ScopedValue.
            store.saveProfile(model.profile, true);
            store.setActiveProfile(model.profile);
            model.saveEvent.postValue(new ScopedValue<>(model.saveResult));

        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        isReady = true;
        this.setTitle(R.string.haf_profiles_new_title);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // viaNumber both counts the via entries appended below and supplies their 1-based numbers.
        int viaNumber = 0;

        View v = inflater.inflate(de.talnolor.android.R.layout.haf_screen_new_request_profile, container, false);

        optionDescriptionText = v.findViewById(R.id.profile_new_option_description);
        notSavedText = v.findViewById(R.id.profile_new_not_saved_description);

        nameEdit = v.findViewById(R.id.profile_new_name_edittext);
        createButton = v.findViewById(R.id.profile_new_button_create);

        if (createButton != null) {
            createButton.setOnClickListener(new CreateProfileClickListener());
        }

        LocationInfoViewModel model = viewModel;
        // The description LiveData is created only while it is null, so a new view on the same
        // view model reuses the posted value instead of rebuilding it.
        if (model.optionDescription == null) {
            MutableLiveData description = model.optionDescription = new MutableLiveData<>();
            ContextHolder holder = model.contextHolder;
            TripRequest requestParams = model.profile.requestParams;
            OptionsSummary summary = new OptionsSummary(holder.context, requestParams);
            // The summary is flagged isSet and useDefault before OptionDescriptionView turns it
            // into text.
            summary.isSet = true;
            summary.useDefault = true;
            description.postValue(OptionDescriptionView.getDescription(summary, holder.context.getResources()));
        }
        // Observer kind 0 is bound to the options description; kinds 1 to 4 are bound to the
        // sources that follow, in that order.
        model.optionDescription.observe(getViewLifecycleOwner(), new LiveDataObserver(this, 0));

        // describe the options that are not stored in a profile
        LocationInfoViewModel model1 = viewModel;
        if (model1.unsavedOptionsDescription == null) {
            model1.unsavedOptionsDescription = new MutableLiveData<>();
            // Example: with getAdditionalProductBits returning 2 and a directConnection connection
            // option, the text reads "<via> 1 | <via> 2 | <direct>", the bracketed parts being
            // localized strings; a separator goes in only when something precedes the entry.
            StringBuilder builder = new StringBuilder();
            int viaCount = AppConfig.instance.getAdditionalProductBits();
            while (viaNumber < viaCount) {
                if (builder.length() > 0) {
                    builder.append(" | ");
                }
                builder.append(model1.contextHolder.context.getResources().getString(R.string.haf_via_title));
                builder.append(" ");
                viaNumber++;
                builder.append(viaNumber);
            }
            if (AppConfig.instance.getConnectionOptions().containsKey("directConnection")) {
                if (builder.length() > 0) {
                    builder.append(" | ");
                }
                builder.append(model1.contextHolder.context.getResources().getString(R.string.haf_option_direct_connection));
            }
            // The StringBuilder itself is posted, not a String built from it.
            model1.unsavedOptionsDescription.postValue(builder);
        }
        model1.unsavedOptionsDescription.observe(getViewLifecycleOwner(), new LiveDataObserver(this, 1));

        // These three sources are observed through LiveDataObserving with the fragment as owner,
        // while the two descriptions above use the view lifecycle owner.
        LiveDataObserving.observe(viewModel.duplicateNameEvent, this, new LiveDataObserver(this, 2));
        LiveDataObserving.observe(viewModel.saveEvent, this, new LiveDataObserver(this, 3));
        LiveDataObserving.observe(CommonUtils.getProfileStore().getRequestEvents(), this, new LiveDataObserver(this, 4));

        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (createButton != null) {
            // Clearing the listener drops the button's reference to the inner listener, which
            // holds this fragment.
            createButton.setOnClickListener(null);
        }
    }

    @Override
    public boolean hasActionBar() {
        return true;
    }
}
