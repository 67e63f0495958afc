/*
 * Defines the contract shared by the local, cloud-synced and combined profile stores. Each one
 * exposes the profile list and the active profile both as current values and as LiveData, along
 * with a syncing flag and a stream of request errors wrapped in ScopedValue.
 */
package app.mobility;

import androidx.lifecycle.LiveData;

import app.databinding.ScopedValue;
import de.talnolor.data.request.RequestError;

import java.util.List;

public interface ProfileRepository {
    LiveData<RequestProfile> getActiveProfileLive();

    RequestProfile getActiveProfile();

    LiveData<List<RequestProfile>> getProfilesLive();

    boolean hasActiveProfile();

    boolean hasProfileNamed(CharSequence name);

    boolean supportsSync();

    void setActiveProfile(RequestProfile profile);

    void removeProfile(RequestProfile profile);

    void saveProfile(RequestProfile profile, boolean overwrite);

    LiveData<Boolean> isSyncing();

    LiveData<ScopedValue<RequestError>> getRequestEvents();

    void useServerProfiles();

    // Restores the most recently removed profile, if any.
    void commitPendingProfile();
}
