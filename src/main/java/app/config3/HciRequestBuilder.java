/*
 * Assembles the common envelope of HCI requests: version, language, authentication and client
 * description, taken from constructor arguments that are checked for null up front. A subclass
 * builds a service request, wrapInRequest puts it in one frame with the default config, and
 * wrapFrames attaches the frame list to a fresh request from createBaseRequest. createBaseRequest
 * checks the authentication on each call, so a missing aid or hash fails when a request is built
 * rather than at construction.
 */
package app.config3;

import android.os.Build;

import app.core.TaskWorker;
import app.format.StopTimeSettings;
import app.format.TimeLabel;
import app.request2.TariffRequestProvider;

import de.talnolor.hci.model.HCIAuth;
import de.talnolor.hci.model.HCIAuthType;
import de.talnolor.hci.model.HCIClient;
import de.talnolor.hci.model.HCIClientId;
import de.talnolor.hci.model.HCIClientType;
import de.talnolor.hci.model.HCIExtension;
import de.talnolor.hci.model.HCIPolylineEncoding;
import de.talnolor.hci.model.HCIRequest;
import de.talnolor.hci.model.HCIRequestConfig;
import de.talnolor.hci.model.HCIServiceMethod;
import de.talnolor.hci.model.HCIServiceRequest;
import de.talnolor.hci.model.HCIServiceRequestFrame;
import de.talnolor.hci.model.HCITariffRequest;
import de.talnolor.hci.model.HCIVersion;

import java.util.Collections;
import java.util.List;

/**
 * Base implementation of a request builder.
 */
public abstract class HciRequestBuilder {
    public final HCIVersion version;
    public final String language;
    public final TimeLabel client;
    public final HCIAuthType authType;
    public final String aid;
    public final String hash;
    public final TariffRequestProvider tariffProvider;
    /**
     * Unlike the other fields it is not final, and subclasses read its flags and label on every
     * build, so a new value applies to requests built afterwards.
     */
    public StopTimeSettings config;

    public HciRequestBuilder(String version, String language, TaskWorker auth,
                             StopTimeSettings config, TimeLabel client, TariffRequestProvider tariffProvider) {
        this.version = HCIVersion.fromValue(version);
        if (language == null) {
            throw new IllegalArgumentException("missing language");
        } else {
            this.language = language;
        }

        if (config == null) {
            throw new IllegalArgumentException("missing configuration");
        } else {
            this.config = config;
        }

        if (auth == null) {
            throw new IllegalArgumentException("missing authentication");
        } else {
            // The TaskWorker's x, y and extra fields are cast to String and used as auth type, aid
            // and hash; a non-String value fails here with ClassCastException.
            this.authType = HCIAuthType.fromValue((String) auth.x);
            this.aid = (String) auth.y;
            this.hash = (String) auth.extra;
        }

        if (client == null) {
            throw new IllegalArgumentException("missing client");
        } else {
            this.client = client;
        }
        this.tariffProvider = tariffProvider;
    }

    public HCIRequestConfig createConfig() {
        HCIRequestConfig cfg = new HCIRequestConfig();
        cfg.setPolyEnc(HCIPolylineEncoding.GPA);
        return cfg;
    }

    public HCIRequest createBaseRequest() {
        HCIRequest hciRequest = new HCIRequest();
        hciRequest.setVer(version);
        hciRequest.setLang(language);

        HCIAuth auth = new HCIAuth();
        auth.setType(authType);
        auth.setAid(aid);
        auth.setHash(hash);

        HCIAuthType type = auth.getType();
        // Only AID and HASH are checked: AID needs a non-null aid and HASH a non-null hash, while
        // any other type passes unchecked; a null type makes this switch throw
        // NullPointerException.
        switch (type) {
            case AID:
                if (aid == null) {
                    throw new IllegalArgumentException("wrong configuration for authentication");
                }
                break;
            case HASH:
                if (hash == null) {
                    throw new IllegalArgumentException("wrong configuration for authentication");
                }
                break;
        }

        hciRequest.setAuth(auth);

        HCIClient client = new HCIClient();
        client.setId(HCIClientId.fromValue(this.client.primaryText));
        client.setName(this.client.secondaryText);
        client.setUa(this.client.tertiaryText);
        client.setType(HCIClientType.AND);
        // The OS string is built from the platform release, e.g. a device on release 13 sends
        // "Android 13".
        client.setOs("Android " + Build.VERSION.RELEASE);
        client.setL(this.client.description);
        client.setV(this.client.color);
        // Resolution is sent as width x height, e.g. bounds 1080 wide and 1920 high give
        // "1080x1920"; without bounds the field stays unset.
        if (this.client.bounds != null) {
            client.setRes(this.client.bounds.width() + "x" + this.client.bounds.height());
        }
        hciRequest.setClient(client);
        // The extension is set only when the configuration has a label.
        if (config.label != null) {
            hciRequest.setExt(HCIExtension.fromValue(config.label));
        }
        return hciRequest;
    }

    /**
     * Each call creates a new config and frame, so no frame is shared between requests.
     */
    public HCIRequest wrapInRequest(HCIServiceRequest req, HCIServiceMethod serviceMethod) {
        HCIServiceRequestFrame hciServiceRequestFrame = new HCIServiceRequestFrame();
        hciServiceRequestFrame.setCfg(createConfig());
        hciServiceRequestFrame.setMeth(serviceMethod);
        hciServiceRequestFrame.setReq(req);
        return wrapFrames(Collections.singletonList(hciServiceRequestFrame));
    }

    public HCIRequest wrapFrames(List<HCIServiceRequestFrame> frames) {
        HCIRequest request = createBaseRequest();
        request.setSvcReqL(frames);
        return request;
    }

    /**
     * Returns null when no tariff provider was given, as with BasicRequestBuilder and the second
     * JourneyRequestBuilder constructor.
     */
    public HCITariffRequest getTariffRequest() {
        if (tariffProvider != null) {
            return tariffProvider.getTariffRequest();
        }
        return null;
    }
}
