/*
 * Holds the cloud profile list and keeps it synced through ServerProfileSync. Changes are accepted
 * only while serverConnected is true. An edit copies the current list, applies the change, posts
 * the copy, then syncs with TAKE_OURS. Each sync callback replaces the list with the merged result
 * and re-resolves the active profile against it. The active profile is kept in memory only. The
 * connection listener sets serverConnected, starting a sync on connect and clearing both the list
 * and the active profile on disconnect.
 */
package app.mobility;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.cloud.CloudService;
import app.cloud.CloudSync;
import app.databinding.ScopedValue;
import app.listener.SelectionListener;
import app.maps.bridge.HciResultMapper;
import merge.MergeStrategy;
import de.talnolor.data.request.RequestError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class SyncedProfileRepository implements ProfileRepository {
    public RequestProfile activeProfile;
    public final MutableLiveData<RequestProfile> activeProfileData;
    public final MutableLiveData<List<RequestProfile>> profilesData;
    public final MutableLiveData<ScopedValue<RequestError>> requestEvents;
    public final ServerProfileSync serverSync;
    public boolean serverConnected;
    public final MutableLiveData<Boolean> syncingData;
    public List<RequestProfile> profiles;
    /**
     * Holds the profile removed by the last removeProfile call so that commitPendingProfile can
     * add it back. Every removeProfile call clears it first.
     */
    public RequestProfile pendingProfile;

    public SyncedProfileRepository() {
        super();
        this.profilesData = new MutableLiveData<>();
        this.activeProfileData = new MutableLiveData<>();
        this.syncingData = new MutableLiveData<>(Boolean.FALSE);
        this.profiles = new ArrayList<>();
        this.requestEvents = new MutableLiveData<>();
        this.serverSync = new ServerProfileSync();
        // CloudService.listeners is static and shared by all instances. Right after registering,
        // onChanged is called with CloudService.getProfile() so that serverConnected starts out
        // matching the current connection.
        SyncedProfileRepository.ConnectionCallback connListener = this.new ConnectionCallback();
        if(CloudService.listeners == null) {
            CloudService.listeners = new LinkedList();
        }

        if(!CloudService.listeners.contains(connListener)) {
            CloudService.listeners.add(connListener);
            connListener.onChanged(CloudService.getProfile(), false);
        }
    }

    /**
     * Compares names, while every other lookup here compares ids. TextUtils.equals also treats two
     * nulls as equal.
     */
    public synchronized boolean hasProfileNamed(CharSequence name) {
        for(Object profile : this.profiles) {
            if(TextUtils.equals(name, ((RequestProfile)profile).name)) {
                return true;
            }
        }

        return false;
    }

    public boolean hasActiveProfile() {
        return this.activeProfile != null;
    }

    public synchronized void removeProfile(RequestProfile profile) {
        this.pendingProfile = null;
        if(!this.serverConnected) {
            return;
        }

        // Disconnected calls and unknown ids return before any change, leaving pendingProfile
        // null.
        int idx = this.indexOf(profile);
        if(idx < 0) {
            return;
        }

        this.pendingProfile = profile;
        // A copy is edited because the current list may be unmodifiable: either the empty list
        // from updateProfiles or a merge result.
        ArrayList newProfiles = new ArrayList(this.profiles);
        newProfiles.remove(idx);
        this.updateProfiles(newProfiles);
        // Drops the active profile if it was the one removed.
        this.refreshActiveProfile();
        // this.profiles is already the new list here, so the sync sends the removal with our side
        // winning conflicts.
        this.serverSync.sync(this.profiles, this.new ProfileSyncCallback(), MergeStrategy.TAKE_OURS);
    }

    public RequestProfile getActiveProfile() {
        return this.activeProfile;
    }

    public synchronized void useServerProfiles() {
        if(this.serverConnected) {
            this.syncingData.postValue(Boolean.TRUE);
            // TAKE_THEIRS lets the server copy win. The syncing flag set here is cleared by
            // ResetSyncCallback.onRequestError.
            this.serverSync.sync(this.profiles, this.new ResetSyncCallback(), MergeStrategy.TAKE_THEIRS);
        }
        else {
            this.syncingData.postValue(Boolean.FALSE);
        }
    }

    /**
     * Saves the removed profile back without overwrite, which appends it at the end and syncs.
     * Nothing happens while disconnected.
     */
    public void commitPendingProfile() {
        RequestProfile p = this.pendingProfile;
        if(p != null) {
            this.saveProfile(p, false);
        }

        this.pendingProfile = null;
    }

    public final int indexOf(RequestProfile profile) {
        for(int i = 0; i < this.profiles.size(); ++i) {
            if(this.profiles.get(i).id.equals(profile.id)) {
                return i;
            }
        }

        return -1;
    }

    public final void updateActiveProfile(RequestProfile profile) {
        this.activeProfile = profile;
        this.activeProfileData.postValue(profile);
    }

    /**
     * A null list becomes the immutable empty list. postValue can be called from any thread, but
     * posts made before the main thread runs are merged, so observers may see only the last list.
     */
    public final void updateProfiles(List<RequestProfile> profiles) {
        if(profiles == null) {
            profiles = Collections.emptyList();
        }

        this.profiles = profiles;
        this.profilesData.postValue(profiles);
    }

    /**
     * Swaps the active profile for the list's entry with the same id, so merged data replaces a
     * stale copy. For example, if active id X sits at index 2 after a merge, the active profile
     * becomes profiles.get(2); an id no longer listed gives null.
     */
    public final void refreshActiveProfile() {
        RequestProfile p = this.activeProfile;
        int idx = p != null ? this.indexOf(p) : -1;
        this.updateActiveProfile((idx) >= 0 ? this.profiles.get(idx) : null);
    }

    public LiveData<ScopedValue<RequestError>> getRequestEvents() {
        return this.requestEvents;
    }

    /**
     * The profile is kept only when it is null or its id is in the list; any other profile is
     * replaced by null.
     */
    public synchronized void setActiveProfile(RequestProfile profile) {
        if(!this.serverConnected) {
            return;
        }

        if(profile == null || this.indexOf(profile) >= 0) {
        }
        else {
            profile = null;
        }

        this.updateActiveProfile(profile);
    }

    /**
     * An existing id with overwrite false does nothing and starts no sync. Otherwise the profile
     * is appended to a copied list, or replaces the entry at its index.
     */
    public synchronized void saveProfile(RequestProfile profile, boolean overwrite) {
        if(!this.serverConnected) {
            return;
        }

        int idx = this.indexOf(profile);
        if(idx >= 0 && !overwrite) {
            return;
        }

        ArrayList newProfiles = new ArrayList(this.profiles);
        if(idx < 0) {
            newProfiles.add(profile);
        }
        else {
            newProfiles.set(idx, profile);
        }

        this.updateProfiles(newProfiles);
        this.serverSync.sync(this.profiles, this.new ProfileSyncCallback(), MergeStrategy.TAKE_OURS);
    }

    public LiveData<Boolean> isSyncing() {
        return this.syncingData;
    }

    public LiveData<RequestProfile> getActiveProfileLive() {
        return this.activeProfileData;
    }

    public LiveData<List<RequestProfile>> getProfilesLive() {
        return this.profilesData;
    }

    public boolean supportsSync() {
        return true;
    }

    public class ProfileSyncCallback implements CloudSync.Callback {

        public void onProfilesLoaded(Object profiles) {
            List loadedProfiles = (List)profiles;
            // Takes the repository lock so that replacing the list and re-resolving the active
            // profile happen as one step relative to the synchronized edit methods.
            synchronized(SyncedProfileRepository.this) {
                SyncedProfileRepository.this.updateProfiles(loadedProfiles);
                SyncedProfileRepository.this.refreshActiveProfile();
            }
        }

        public void onRequestError(RequestError error) {
            // Only results whose isError is true are posted, each wrapped in a ScopedValue.
            if(error.isError()) {
                SyncedProfileRepository.this.requestEvents.postValue(new ScopedValue<RequestError>(error));
            }
        }
    }

    public class ResetSyncCallback extends SyncedProfileRepository.ProfileSyncCallback {
        ResetSyncCallback() {
            super();
        }

        @Override
        public void onRequestError(RequestError error) {
            // The syncing flag is cleared whenever this callback is delivered, even when isError
            // is false. onProfilesLoaded is inherited unchanged.
            super.onRequestError(error);
            SyncedProfileRepository.this.syncingData.postValue(Boolean.FALSE);
        }
    }

    public class ConnectionCallback implements SelectionListener {

        /**
         * A non-null connection means connected. On connect, syncWithBase is called with null as
         * its first and third arguments and TAKE_OURS; on disconnect the list becomes empty and
         * the active profile becomes null.
         */
        public void onChanged(HciResultMapper connection, boolean persisted) {
            synchronized(SyncedProfileRepository.this) {
                boolean connected = connection != null;
                SyncedProfileRepository.this.serverConnected = connected;
                if(SyncedProfileRepository.this.serverConnected) {
                    SyncedProfileRepository.this.serverSync.syncWithBase(null, SyncedProfileRepository.this.new ProfileSyncCallback(), null, MergeStrategy.TAKE_OURS);
                }
                else {
                    SyncedProfileRepository.this.updateProfiles(null);
                    SyncedProfileRepository.this.updateActiveProfile(null);
                }
            }
        }
    }

}
