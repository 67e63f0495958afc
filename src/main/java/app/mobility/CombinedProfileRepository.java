/*
 * Presents one profile store built from a local store and a cloud-synced store. Two mediators
 * listen to both stores. Each list change from either source rebuilds one merged list, and each
 * active-profile change recomputes the active profile, preferring the synced store's. Queries and
 * saves go to the synced store while it reports serverConnected, and to the local store otherwise.
 * Removal, activation and commitPendingProfile go to both stores, and each store applies or
 * ignores them by its own rules. Request events and the syncing flag come only from the synced
 * store.
 */
package app.mobility;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

import app.databinding.ScopedValue;
import de.talnolor.data.request.RequestError;

import java.util.ArrayList;
import java.util.List;

public class CombinedProfileRepository implements ProfileRepository {
    public MediatorLiveData<List<RequestProfile>> profilesData;
    /**
     * Holds the last list emitted by each store so that either observer can rebuild the merged
     * list; each stays null until its store first emits.
     */
    public List<RequestProfile> serverProfiles;
    public List<RequestProfile> localProfiles;
    public MediatorLiveData<RequestProfile> activeProfileData;
    public final ProfileRepository localRepository;
    public final SyncedProfileRepository serverRepository;

    public CombinedProfileRepository() {
        super();
        this.profilesData = new MediatorLiveData<List<RequestProfile>>();
        this.activeProfileData = new MediatorLiveData();
        this.localRepository = new LocalProfileRepository(new LocalProfileSerializer());
        this.serverRepository = new SyncedProfileRepository();
        // Each list observer stores its source's latest value and then rebuilds. MediatorLiveData
        // only observes its sources while it has active observers itself, so these cached lists
        // can lag until someone observes getProfilesLive.
        this.profilesData.addSource(this.localRepository.getProfilesLive(), new Observer() {
            @Override
            public void onChanged(Object v) {
                CombinedProfileRepository.this.localProfiles = (List)v;
                CombinedProfileRepository.publishMergedProfiles(CombinedProfileRepository.this);
            }
        });
        this.profilesData.addSource(this.serverRepository.getProfilesLive(), new Observer() {
            @Override
            public void onChanged(Object v) {
                CombinedProfileRepository.this.serverProfiles = (List)v;
                CombinedProfileRepository.publishMergedProfiles(CombinedProfileRepository.this);
            }
        });
        // The emitted value is ignored and the active profile is recomputed from both stores, so a
        // local change cannot hide a non-null synced active profile.
        this.activeProfileData.addSource(this.localRepository.getActiveProfileLive(), new Observer() {
            public void onChanged(Object v) {
                CombinedProfileRepository.this.activeProfileData.setValue(CombinedProfileRepository.this.getActiveProfile());
            }
        });
        this.activeProfileData.addSource(this.serverRepository.getActiveProfileLive(), new Observer() {
            public void onChanged(Object v) {
                CombinedProfileRepository.this.activeProfileData.setValue(CombinedProfileRepository.this.getActiveProfile());
            }
        });
    }

    /**
     * Concatenates server profiles and then local profiles, skipping any store that has not
     * emitted yet; no deduplication is done. For example, server [A, B] and local [C] publish [A,
     * B, C]. setValue needs the main thread, which is where mediator observers run.
     */
    public static void publishMergedProfiles(CombinedProfileRepository self) {
        ArrayList profiles = new ArrayList();
        if(self.serverProfiles != null) {
            profiles.addAll(self.serverProfiles);
        }

        if(self.localProfiles != null) {
            profiles.addAll(self.localProfiles);
        }

        self.profilesData.setValue(profiles);
    }

    public boolean hasProfileNamed(CharSequence name) {
        return this.serverRepository.serverConnected ? this.serverRepository.hasProfileNamed(name) : this.localRepository.hasProfileNamed(name);
    }

    public boolean hasActiveProfile() {
        return this.serverRepository.serverConnected ? this.serverRepository.hasActiveProfile() : this.localRepository.hasActiveProfile();
    }

    /**
     * Each store drops the profile only if it holds that id, and the synced store does nothing
     * while disconnected.
     */
    public void removeProfile(RequestProfile profile) {
        this.serverRepository.removeProfile(profile);
        this.localRepository.removeProfile(profile);
    }

    /**
     * Reads the synced store's field directly, so its active profile wins whenever it is non-null.
     * The synced store's connection callback clears that field on disconnect.
     */
    public RequestProfile getActiveProfile() {
        RequestProfile p = this.serverRepository.activeProfile;
        return p == null ? this.localRepository.getActiveProfile() : p;
    }

    public void useServerProfiles() {
        this.serverRepository.useServerProfiles();
    }

    public void commitPendingProfile() {
        this.serverRepository.commitPendingProfile();
        this.localRepository.commitPendingProfile();
    }

    public LiveData<ScopedValue<RequestError>> getRequestEvents() {
        return this.serverRepository.requestEvents;
    }

    /**
     * Both stores receive the profile. Each one stores null instead when the profile's id is not
     * in its own list, and the synced store does nothing while disconnected.
     */
    public void setActiveProfile(RequestProfile profile) {
        this.serverRepository.setActiveProfile(profile);
        this.localRepository.setActiveProfile(profile);
    }

    /**
     * Picks exactly one store, so a profile saved while disconnected goes only into the local
     * store.
     */
    public void saveProfile(RequestProfile profile, boolean overwrite) {
        if(this.serverRepository.serverConnected) {
            this.serverRepository.saveProfile(profile, overwrite);
        }
        else {
            this.localRepository.saveProfile(profile, overwrite);
        }
    }

    public LiveData<Boolean> isSyncing() {
        return this.serverRepository.syncingData;
    }

    public boolean supportsSync() {
        return true;
    }

    public LiveData<RequestProfile> getActiveProfileLive() {
        return this.activeProfileData;
    }

    public LiveData<List<RequestProfile>> getProfilesLive() {
        return this.profilesData;
    }
}
