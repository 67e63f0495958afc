/*
 * Builds the height-profile URL for a section by URL-encoding its label and putting it in place of
 * {{GIS-Context}} in the BIKE_PROFILE_HEIGHT_URL setting.
 */
package app.calrotro;

import android.text.TextUtils;

import androidx.lifecycle.ViewModel;

import java.net.URLEncoder;

import app.config.AppConfig;
import app.journey2.GisSection;
import app.journey2.JourneySection;

/**
 * Provides the URL of the height profile for a section.
 */
public class HeightUrlViewModel extends ViewModel {

    public final JourneySection provider;

    public HeightUrlViewModel(JourneySection source) {
        provider = source;
    }


    public String getHeightUrl() {
        // The provider must be a GisSection, or this cast throws.
        String context = ((GisSection) provider).getLabel();
        // A null or empty label gives null instead of a URL.
        if (TextUtils.isEmpty(context)) return null;
        try {
            context = URLEncoder.encode(context, "UTF-8");
        } catch (Exception e) {
            context = null;
            return context;
        }
        return AppConfig.instance.settings.getString("BIKE_PROFILE_HEIGHT_URL", "").replace("{{GIS-Context}}", context);
    }

}
