package app.mobility;

import android.util.Base64;
import android.util.Log;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

import app.connection.request.TripRequest;
import app.journey3.CommonUtils;

/**
 * Beschreibt ein Suchprofil.
 */
public class RequestProfile implements Comparable {

    /**
     * Creation time in epoch milliseconds; it orders profiles and is part of the hashed ID.
     */
    public final long createTime;
    public final String id;
    public TripRequest requestParams;
    public String name = "";

    /**
     * Erzeugt ein neues Profile und berechnet direkt eine ID. Diese ist abhängig von den
     * requestParams.
     */
    public RequestProfile(TripRequest requestParams) {
        // Taken before the null check and hashed into the ID, so two profiles with identical
        // parameters still get different IDs unless created in the same millisecond.
        this.createTime = System.currentTimeMillis();
        if (requestParams == null) {
            throw new IllegalArgumentException("RequestParams dürfen nicht null sein!");
        }
        // The ID is computed from this new TripRequest built from the argument, not from the
        // caller's object.
        this.requestParams = new TripRequest(requestParams, 351);
        // Profil ID hashen. Dazu erstellen wir einfach ein neues JSON-Objekt und serialisieren dort alles hinein
        JSONObject obj = new JSONObject();
        try {
            // name still holds its empty default here, so a later rename never changes the ID.
            obj.put("name", name);
            obj.put("reqParams", this.requestParams.serialize());
            obj.put("createTime", String.valueOf(createTime));
            // die ID ist hier noch nicht gesetzt
            obj.put("id", RequestProfile.this.id);
        } catch (JSONException e) {
            throw new ProfileSerializer.ProfileParseException("Unable to serialize profile! " + this, e);
        }
        // Textrepräsentation in entsprechender Kodierung holen
        String str = obj.toString();
        byte[] strBytes = CommonUtils.toUtf8Bytes(str);
        // Hash berechnen
        MessageDigest digest;
        try {
            // SHA-1 gives 20 bytes, which become 28 Base64 characters; the MD5 fallback gives 16
            // bytes, which become 24. IDs from the two digests can never be equal.
            digest = MessageDigest.getInstance("SHA-1");
        } catch (NoSuchAlgorithmException e) {
            Log.e("ProfileStorage", "Error while generating ID! Falling back to MD5...");
            try {
                digest = MessageDigest.getInstance("MD5");
            } catch (NoSuchAlgorithmException e2) {
                Log.e("ProfileStorage", "Error while generating ID! No Fallback left!");
                throw new RuntimeException(e);
            }
        }
        digest.reset();
        byte[] hashBytes = digest.digest(strBytes);
        // In Base64 kodieren
        this.id = CommonUtils.decodeUtf8StripBom(Base64.encode(hashBytes, Base64.NO_WRAP));
        // Boom, Profile ID generiert!
    }

    @Override
    public int compareTo(Object o) {
        // in Zeitreihenfolge anordnen
        RequestProfile other = (RequestProfile) o;
        // Orders by creation time only. Two profiles with different IDs created in the same
        // millisecond compare as 0 while equals is false. Any other type throws
        // ClassCastException.
        return Long.compare(createTime, other.createTime);
    }

    @Override
    public boolean equals(Object obj) {
        // Diese sind nur gleich, wenn die ID gleich ist --> d. h. Gleichheit der Objekte ist
        // Gleichheit der IDs
        return (obj instanceof RequestProfile) && id.equals(((RequestProfile) obj).id);
    }

    @Override
    public int hashCode() {
        // Hash = Hash der ID (sollte das selbe sein)
        return id.hashCode();
    }

    @Override
    public String toString() {
        return "RequestProfile{" +
                "name='" + name + '\'' +
                ", id='" + id + '\'' +
                '}';
    }

    /**
     * Restores a stored profile. id, name and requestParams are taken as given, with no null check
     * and no new hash. equals and hashCode need a non-null id.
     */
    public RequestProfile(String id, String name, TripRequest requestParams, long createTime) {
        this.id = id;
        this.name = name;
        this.requestParams = requestParams;
        this.createTime = createTime;
    }
}
