/*
 * Keeps request profiles in a key-value store, with one entry per profile id plus one entry for
 * the active profile. The in-memory list and active profile change at once inside synchronized
 * methods and are posted to LiveData. Every storage access except the initial active-profile read
 * runs on a single-thread executor, so writes reach storage in the order they were queued. Removal
 * remembers the removed profile so that commitPendingProfile can save it back. Sync is not
 * supported: the syncing flag stays false and no request events are posted.
 */
package app.mobility;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.databinding.ScopedValue;
import app.storage.KeyValueStorage;
import app.storage.StorageFactory;
import de.talnolor.data.request.RequestError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class LocalProfileRepository implements ProfileRepository {
    public final MutableLiveData<RequestProfile> activeProfileData;
    public final MutableLiveData<List<RequestProfile>> profilesData;
    public final MutableLiveData<ScopedValue<RequestError>> requestEvents;
    public final ProfileSerializer serializer;
    public final KeyValueStorage storage;
    public final LiveData<Boolean> syncingData;
    public final Executor executor;

    /**
     * Holds the last profile taken out by removeProfile until commitPendingProfile runs or the
     * next removeProfile call replaces it.
     */
    public RequestProfile removedProfile;
    /**
     * Starts empty and is later replaced by the list that LoadProfilesTask reads from storage.
     */
    public List<RequestProfile> profiles;
    public RequestProfile activeProfile;

    public LocalProfileRepository(ProfileSerializer serializer) {
        super();
        ThreadPoolExecutor realExecutor;
        synchronized(LocalProfileRepository.class) {
            // Uses one worker thread with an unbounded queue. allowCoreThreadTimeOut lets that
            // thread exit after 10000 ms idle; a new one starts on the next task.
            realExecutor = new ThreadPoolExecutor(1, 1, 10000, TimeUnit.MILLISECONDS, new LinkedBlockingQueue());
            realExecutor.allowCoreThreadTimeOut(true);
        }
        this.profilesData = new MutableLiveData<>();
        this.activeProfileData = new MutableLiveData<>();
        this.storage = StorageFactory.createStore("RequestProfileStorage");
        this.requestEvents = new MutableLiveData<>();
        this.syncingData = new MutableLiveData<>(Boolean.FALSE);
        this.profiles = new ArrayList<>();
        this.executor = ((Executor)realExecutor);
        this.serializer = serializer;
        ((ThreadPoolExecutor)this.executor).execute(new LoadProfilesTask(this));
        RequestProfile initialActiveProfile = this.storage.contains("activeRequestProfile") ? this.serializer.parse(this.storage.getString("activeRequestProfile")) : null;
        this.activeProfile = initialActiveProfile;
        this.activeProfileData.postValue(initialActiveProfile);
    }

    public boolean supportsSync() {
        return false;
    }

    public synchronized boolean hasProfileNamed(CharSequence name) {
        List<RequestProfile> current = this.profiles;
        if(current == null) {
            return false;
        }

        for(RequestProfile profile : current) {
            if(TextUtils.equals(name, profile.name)) {
                return true;
            }
        }

        return false;
    }

    public boolean hasActiveProfile() {
        return this.activeProfile != null;
    }

    /**
     * An active profile with the same id is cleared first, which also queues removal of the stored
     * active entry. removedProfile is reset even when the id is unknown, so commitPendingProfile
     * only restores a profile that this call actually removed.
     */
    public synchronized void removeProfile(final RequestProfile profile) {
        RequestProfile p = this.activeProfile;
        if(p != null && profile.id.equals(p.id)) {
            this.setActiveProfile(null);
        }

        this.removedProfile = null;
        int idx = this.indexOf(profile);
        if(idx < 0) {
            return;
        }

        this.profiles.remove(idx);
        this.removedProfile = profile;
        // Reposts the same list, changed in place, wrapped in a new unmodifiable view.
        this.setProfiles(this.profiles);
        this.executor.execute(new Runnable() {
            @Override
            public void run() {
                // Runs after all earlier queued writes, so a save queued before this removal
                // cannot bring the entry back.
                if(LocalProfileRepository.this.storage.contains(profile.id)) {
                    LocalProfileRepository.this.storage.remove(profile.id);
                }
            }
        });
    }

    public synchronized RequestProfile getActiveProfile() {
        return this.activeProfile;
    }

    public void useServerProfiles() {
    }

    /**
     * The removed profile is no longer in the list, so saveProfile appends it at the end rather
     * than at its old position. Because overwrite is false, the storage write is skipped if an
     * entry with that id still exists.
     */
    public void commitPendingProfile() {
        RequestProfile p = this.removedProfile;
        if(p != null) {
            this.saveProfile(p, false);
        }

        this.removedProfile = null;
    }

    /**
     * Matches by id, not by name or identity, and returns -1 when the id is absent. Every caller
     * here is synchronized.
     */
    public final int indexOf(RequestProfile profile) {
        int i;
        for(i = 0; i < this.profiles.size(); ++i) {
            if(this.profiles.get(i).id.equals(profile.id)) {
                return i;
            }
        }

        return -1;
    }

    public final void setProfiles(List<RequestProfile> profiles) {
        this.profiles = profiles;
        this.profilesData.postValue(Collections.unmodifiableList(profiles));
    }

    public LiveData<ScopedValue<RequestError>> getRequestEvents() {
        return this.requestEvents;
    }

    /**
     * A profile whose id is not in the list is replaced by null, so the stored active entry is
     * deleted rather than left pointing at an unknown profile. The storage task is queued before
     * the fields change, and both steps happen under the lock.
     */
    public synchronized void setActiveProfile(RequestProfile profile) {
        RequestProfile newActive = profile;
        if(profile != null && this.indexOf(newActive) == -1) {
            newActive = null;
        }

        this.executor.execute(new SaveActiveProfileTask(this, newActive));
        this.activeProfile = newActive;
        this.activeProfileData.postValue(newActive);
    }

    /**
     * In memory, a new id is appended, an existing id is replaced only when overwrite is true, and
     * the list is reposted in every case. The storage task applies the same rule against the
     * stored keys. For example, an existing id with overwrite false leaves both the list and the
     * stored entry unchanged.
     */
    public synchronized void saveProfile(final RequestProfile profile, final boolean overwrite) {
        int idx = this.indexOf(profile);
        if(idx == -1) {
            this.profiles.add(profile);
        }
        else if(overwrite) {
            this.profiles.set(idx, profile);
        }

        this.setProfiles(this.profiles);
        this.executor.execute(new Runnable() {
            @Override
            public void run() {
                if(!overwrite && LocalProfileRepository.this.storage.contains(profile.id)) {
                    return;
                }

                LocalProfileRepository.this.storage.putString(profile.id, LocalProfileRepository.this.serializer.serialize(profile));
            }
        });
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
}
