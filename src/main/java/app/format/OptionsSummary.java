package app.format;

import android.content.Context;

import app.config.AppConfig;
import app.connection.request.TripRequest;
import app.journey3.CommonUtils;
import app.mobility.ProfileRepository;
import app.mobility.RequestProfile;
import app.request.RequestParams;
import de.talnolor.app.MainConfig;
import de.talnolor.common.R;
import de.talnolor.data.request.options.ui.OptionUiGroup;
import ui.options.summary.OptionSummaryFactory;
import ui.options.summary.OptionUiUtils;

/**
 * Builds a compact label of the connection options, or of the active profile if it matches the options.
 */
public class OptionsSummary implements Labelled {

    public ProfileRepository profile;
    public boolean useDefault;
    public Context context;
    public TripRequest options;
    public boolean isSet;

    /**
     * @param options the request whose options are summarized
     */
    public OptionsSummary(Context context, TripRequest options) {
        this.context = context;
        this.options = options;
        // Profiles are only consulted when enabled in the config. Otherwise profile stays null and
        // getLabel always uses the default summary.
        if (MainConfig.instance.isConnOptionsProfilesEnabled()) {
            profile = CommonUtils.getProfileStore();
        }
        isSet = AppConfig.instance.isProductsDescriptionAlwaysShown(options);
    }

    @Override
    public String getLabel() {
        ProfileRepository profile = this.profile;
        // The profile label is used only when a profile is active, useDefault is false, and the
        // options are RequestParams that serialize like the profile request under flags 335 (start,
        // target, time, departure flag, variant and reconstruction key left out). Any mismatch
        // falls back to the default summary.
        if (profile != null && profile.getActiveProfile() != null && !useDefault) {
            ProfileRepository repository = this.profile;
            String label = "";
            if (repository != null) {
                RequestProfile activeProfile = repository.getActiveProfile();
                if (activeProfile != null) {
                    TripRequest profileRequest = activeProfile.requestParams;
                    TripRequest options = this.options;
                    if (!(options instanceof RequestParams && profileRequest.serializeWith(335).equals(options.serializeWith(335)))) {
                        label = buildDefaultSummary();
                    } else {
                        String name = activeProfile.name;
                        // A profile with an empty name is shown with the no-name text.
                        label = context.getString(R.string.haf_option_active_profile_format,
                                name.isEmpty() ? context.getString(R.string.haf_option_active_profile_noname) : name);
                    }
                }
            }
            return label;
        }
        return buildDefaultSummary();
    }

    public final String buildDefaultSummary() {
        // Loads the option group from the connection options resource on every call.
        OptionUiGroup conOptions = OptionUiUtils.loadGroup(context, de.talnolor.android.R.raw.haf_gui_connection_options);
        return OptionSummaryFactory.create(context, conOptions, options, isSet).getLabel();
    }
}
