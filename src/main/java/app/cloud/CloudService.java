/*
 * Keeps the app's cloud login state in static fields: an encrypted key-value store holding the
 * user token, a shared session used for server calls, and guest and user profiles. init must run
 * once before the other calls, and several methods throw CloudServiceException or return null
 * until it has. login sends credentials through the session, stores the returned token and reloads
 * the user profile; logout removes the token. Each change ends in notifyListeners, which hands
 * every registered listener the current profile.
 */
package app.cloud;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import de.talnolor.app.MainConfig;
import de.talnolor.cloud.model.CloudRequest;
import de.talnolor.cloud.model.CloudResult;
import de.talnolor.cloud.model.LoginRequestData;
import de.talnolor.cloud.model.UserDto;
import de.talnolor.cloud.model.ValidType;
import de.talnolor.utils.AppUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import app.cloud2.CloudServiceException;
import app.listener.SelectionListener;
import app.maps.bridge.HciResultMapper;
import app.storage.KeyValueStorage;
import app.storage.PrefsStorage;
import app.storage.StorageFactory;
import preferences.PreferenceEditor;
import app.cloudresult.LoginResult;

public class CloudService {

    /**
     * May stay null, in which case notifications are skipped.
     */
    public static List<SelectionListener> listeners;
    public static HciResultMapper guestProfile;
    public static HciResultMapper userProfile;
    public static boolean initialized;
	public static CloudSession cloudSession;
	public static KeyValueStorage cloudStore;

    public static void notifyListeners() {
        if (listeners != null) {
            for (SelectionListener l : listeners) {
                l.onChanged(getProfile(), true);
            }
        }
    }

    /**
     * Locks on the class, the same monitor login uses when storing a profile. Returns null before
     * init and the guest profile when no token is stored. Otherwise it returns the cached user
     * profile, loading it from the store when the cache is empty without caching it here.
     */
    public static synchronized HciResultMapper getProfile() {
        if (!initialized) return null;
        if (!isLoggedIn()) return guestProfile;
        if(userProfile==null){
            return loadProfile(cloudStore.getString("cloud.userToken"));
        }
        return userProfile;
    }

    /**
     * Collects every stored entry whose key ends in "." plus the token; for example, token abc
     * matches "name.abc" but not "nameabc", and a null token gives the suffix ".null".
     */
    public static HciResultMapper loadProfile(final String userToken) {
        if (!initialized) return null;
        HciResultMapper result = new HciResultMapper(6);
        final Map<String, byte[]> data = new HashMap<>();
        final String key = "." + userToken;
        for (final String k : cloudStore.keys()) {
            if (k.endsWith(key)) {
                data.put(k, cloudStore.getBytes(k));
            }
        }
        // the collected entries are not applied to the profile
        return result;
    }

    /**
     * Throws before init and returns null when no token is stored.
     */
    public static String getUserToken() throws CloudServiceException {
        if (!initialized) throw new CloudServiceException();
        return isLoggedIn() ? cloudStore.getString("cloud.userToken") : null;
    }

/**	I N I T I A L I S I E R U N G  **************/

    public static void init(final Context context) throws CloudServiceException {
        if(initialized) throw new CloudServiceException("CloudService already initialized");
        final Context appContext = context.getApplicationContext();

        final PrefsStorage prefs = (PrefsStorage)StorageFactory.createStore("userdatahelper");
        String deviceId = prefs.prefs.getString("deviceID", null);
        // The device ID is made once and kept in the preferences store, so later launches reuse
        // it.
        if(deviceId==null) {
            String sd = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (sd == null) sd = UUID.randomUUID().toString();
            final StringBuilder sb = new StringBuilder(12);
            // Keeps the first 12 letters or digits of the source and pads with '0' once it runs
            // out, so the ID is always 12 characters; for example, "ab-cd" becomes "abcd00000000".
            // The padding is a digit, so the loop always ends.
            for (int i = 0, j = 0; i < 12; ) {
                char c = (j < sd.length()) ? sd.charAt(j) : '0';
                j++;
                if (Character.isLetterOrDigit(c)) {
                    i++;
                    sb.append(c);
                }
            }
            deviceId = sb.toString();
            PreferenceEditor.putString(prefs.prefs, "deviceID", deviceId);
        }

        cloudSession = new CloudSession(appContext, deviceId);
        cloudStore = StorageFactory.createEncryptedStore("TALNOLOR_CLOUD");
        // Must be set before loadProfile and isLoggedIn below, which both return early until it is
        // true.
        initialized = true;

        // The guest profile is built only when trial mode is on in the config; otherwise it keeps
        // its earlier value.
        if (MainConfig.instance.getBoolean("CLOUD_TRIAL_MODE_ENABLED", false)) {
            guestProfile = loadProfile(null);
        }

        // Clears any cached profile so the next getProfile reloads it. Listeners hear about it
        // only when a token is already stored.
        userProfile = null;
        if (isLoggedIn()) notifyListeners();
    }

	public static boolean isLoggedIn() {
		return initialized && cloudStore.contains("cloud.userToken");
	}

	public static int login(final String user, final String password) throws CloudServiceException {
		if (!initialized) throw new CloudServiceException();
		// Blank or whitespace-only credentials return 501 without a server call.
		if (user == null || user.trim().length() == 0 || password == null || password.trim().length() == 0)
			return 501;

        LoginResult result;
        synchronized (cloudSession) {
            if (TextUtils.isEmpty(user) || TextUtils.isEmpty(password)) {
                result = new LoginResult(ValidType.FALSE, null);
            } else {
                try {
                    final LoginRequestData lrd = new LoginRequestData.Builder()
                            .setUser(user)
                            .setPasswd(password)
                            .setMobile(Boolean.TRUE)
                            .setClientName(Build.MODEL)
                            .setSwVersion(AppUtils.getVersionString(true))
                            .setdId(cloudSession.deviceId)
                            .setInterVersion(cloudSession.interVersion)
                            .setSwName(cloudSession.swName)
                            .setPlatform(CloudSession.platform)
                            .create();
                    CloudResult response = cloudSession.send(new CloudRequest(lrd));
                    if (response != null) {
                        UserDto userDto = response.getLoginResp().getUserDto();
                        result = new LoginResult(userDto.getValidType(), userDto.getUserToken(), userDto.getId().intValue());
                    } else {
                        result = new LoginResult(ValidType.FALSE, null);
                    }
                } catch (Exception e) {
                    result = new LoginResult(ValidType.FALSE, null);
                }
            }
        }
		// A result without a validity type yields 501. Codes 0 and 500 both store the token, and
		// any other code is returned without changing local state.
		if (result.validType != null) {
			if (result.getCode() == 0 || result.getCode() == 500) {
				logout(false); // local logout only, without server call
                final String token = result.userToken;
                // Clearing the cache before writing the token makes getProfile below load the new
                // user's entries instead of returning the old profile.
                userProfile = null;

				cloudStore.putString("cloud.userToken",token);
				// server version verknüpfen
				cloudStore.putString("client.version", MainConfig.instance.settings.getString("URL_CLOUD_CLIENT_VERSION", ""));

                // load user profile
                userProfile = getProfile();
                // When a profile loaded, the guest profile is passed for saving under a null token
                // and the user profile under the new token. The user profile is then cached and
                // listeners are told, all under the class lock.
                if(userProfile!=null){
                    saveProfile(guestProfile, null);
                    final HciResultMapper profile = userProfile;
                    synchronized (CloudService.class) {
                        if (!initialized) throw new CloudServiceException();
                        if (profile == null) throw new IllegalArgumentException("profile may not be null");
                        saveProfile(profile, cloudStore.getString("cloud.userToken"));
                        userProfile = profile;
                        notifyListeners();
                    }
                }
                // Listeners are notified here whether or not a profile was loaded.
                notifyListeners();
			}
			return result.getCode();
		} else return 501;
	}

    /**
     * Throws before init and ignores a null profile. Entries go under their own key plus "." and
     * the token, the suffix that loadProfile searches for.
     */
    public static void saveProfile(final HciResultMapper profile, final String userToken) throws CloudServiceException {
        if (!initialized) throw new CloudServiceException();
        if (profile != null) {
            final String key = "." + userToken;
            // the entry map is empty, so nothing is written
            final Map<String, byte[]> data = new HashMap<>();
            for(final Map.Entry<String, byte[]> pair : data.entrySet()) cloudStore.putBytes(pair.getKey()+key, pair.getValue());
        }
    }

	/**
	 * With alt true the token is also sent to the server through the session; with false only
	 * local state changes. Either way the cached profile, token and client version are removed and
	 * listeners are notified, even when nobody was logged in.
	 */
	public static void logout(final boolean alt) {
		final String token = isLoggedIn() ? cloudStore.getString("cloud.userToken") : null;
		if (!TextUtils.isEmpty(token)) {
			synchronized (cloudSession) {
				if (alt) {
					cloudSession.logout(token);
				}
			}
		}

		userProfile = null;
		cloudStore.remove("cloud.userToken");
        cloudStore.remove("client.version");
		notifyListeners();
	}
}
