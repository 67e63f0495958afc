/*
 * Loads every stored profile on the local store's executor. Each storage key except the
 * active-profile key is parsed, and the result replaces the owner's list and is posted as a
 * read-only view. A stored value that fails to parse throws ProfileParseException out of run.
 */
package app.mobility;

import java.util.ArrayList;
import java.util.Collections;

public class LoadProfilesTask implements Runnable {
    public final LocalProfileRepository owner;

    public LoadProfilesTask(LocalProfileRepository owner) {
        super();
        this.owner = owner;
    }

    public void run() {
        ArrayList<RequestProfile> profiles = new ArrayList<>();
        for(String k : this.owner.storage.keys()) {
            if(!k.equals("activeRequestProfile")) {
                profiles.add(this.owner.serializer.parse(this.owner.storage.getString(k)));
            }
        }

        this.owner.profiles = profiles;
        this.owner.profilesData.postValue(Collections.unmodifiableList(profiles));
    }
}
