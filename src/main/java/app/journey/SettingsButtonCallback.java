/*
 * Stores a chosen location as the home location in the settings screen's config, then refreshes
 * the settings button's description from the take-me-home item.
 */
package app.journey;

import app.location.input.LocationCallback;
import de.talnolor.data.Location;
import de.talnolor.ui.view.SettingsButton;

/**
 * Passes a chosen location to the settings screen and updates the description of the settings button.
 */
public final class SettingsButtonCallback implements LocationCallback {
    public final SettingsFragment screen;
    public final SettingsButton settingsButton;
    public final SettingsFragment.TakeMeHomeItem descriptionProvider;

    public SettingsButtonCallback(SettingsFragment screen,  SettingsButton settingsButton, SettingsFragment.TakeMeHomeItem descriptionProvider) {
        this.screen = screen;
        this.settingsButton = settingsButton;
        this.descriptionProvider = descriptionProvider;
    }

    @Override
    public final void setLocation(Location location, int requestCode) {
        SettingsFragment screen = this.screen;
        SettingsButton settingsButton = this.settingsButton;
        SettingsFragment.TakeMeHomeItem provider = descriptionProvider;

        // The location goes to setHomeLocation unchanged, null included. The request code is not
        // looked at, and the description is read only after the location is stored.
        screen.appConfig.setHomeLocation(location);

        settingsButton.setDescription(provider.getDescription());
    }
}
