/*
 * Persists the active-profile choice on the local store's executor. A profile is serialized under
 * the reserved active-profile key, while null deletes that key so no active profile is restored on
 * the next start.
 */
package app.mobility;

public class SaveActiveProfileTask implements Runnable {
    public final LocalProfileRepository owner;
    public final RequestProfile profile;

    public SaveActiveProfileTask(LocalProfileRepository owner, RequestProfile profile) {
        super();
        this.owner = owner;
        this.profile = profile;
    }

    public void run() {
        if(this.profile != null) {
            this.owner.storage.putString("activeRequestProfile", this.owner.serializer.serialize(this.profile));
            return;
        }

        this.owner.storage.remove("activeRequestProfile");
    }
}
