/*
 * Builds share requests for a location or a trip. Each request is a base request whose service
 * list holds a single frame carrying the client config and the share method. The caller's
 * ExportType is turned into an HCI share mode through toShareMode from the base class.
 */
package app.config3;

import de.talnolor.data.Location;
import de.talnolor.data.ExportType;
import de.talnolor.hci.model.HCIRequest;
import de.talnolor.hci.model.HCIServiceMethod;
import de.talnolor.hci.model.HCIServiceRequestFrame;
import de.talnolor.hci.model.HCIServiceRequest_ShareLocation;
import de.talnolor.hci.model.HCIServiceRequest_ShareTrip;
import de.talnolor.hci.model.HCIShareLocationAction;
import de.talnolor.hci.model.HCIShareMode;

import java.util.LinkedList;
import java.util.List;

import app.core.TaskWorker;
import app.format.StopTimeSettings;
import app.format.TimeLabel;
import app.journey2.Connection;
import app.journey2.DateTime;
import app.journey3.HciUtils;
import app.mapping.ShareContentMapper;
import app.request2.TariffRequestProvider;

public class ShareRequest extends ShareRequestBase {

    public final Object contentMapper;

    public ShareRequest(final String version, final String language, final TaskWorker authentication, final StopTimeSettings configuration, final TimeLabel client,
                        final TariffRequestProvider tariffRequest, final int variant) {
        // A null is passed where ShareRequestBase expects the tariff request provider.
        super(version, language, authentication, configuration, client, null);
        // any variant other than 1 uses the alternative content mapper
        contentMapper = new ShareContentMapper(variant != 1 ? 0 : 1);
    }

    /**
     * Location sharing uses the SRV action with forwarding off. The location is converted by
     * HciUtils.toHciLocation.
     */
    public HCIRequest createShareLocationRequest(final Location location, final DateTime time, final ExportType shareMode) {
        final List<HCIServiceRequestFrame> reqF = new LinkedList<>();

        final HCIServiceRequestFrame req1 = new HCIServiceRequestFrame();
        req1.setCfg(createConfig());
        req1.setMeth(HCIServiceMethod.SHARE_LOC);

        final HCIServiceRequest_ShareLocation sreq1 = new HCIServiceRequest_ShareLocation();
        sreq1.setAct(HCIShareLocationAction.SRV);
        sreq1.setFrwd(false);
        // A null time leaves both time and date null. Otherwise the time uses
        // formatTimeDefaults(time, false, 1, null) and the date uses the HCI date format.
        sreq1.setTime(time != null ? HciUtils.formatTimeDefaults(time, false, 1, null) : null);
        sreq1.setDate(time != null ? HciUtils.getHciDateFormat(time) : null);
        sreq1.setLoc(HciUtils.toHciLocation(location));
        sreq1.setMode(toShareMode(shareMode));

        req1.setReq(sreq1);
        reqF.add(req1);

        // createBaseRequest supplies the common envelope, and its service list is then set to the
        // one-frame list.
        final HCIRequest req = createBaseRequest();
        req.setSvcReqL(reqF);

        return req;
    }

    /**
     * The trip is identified only by the connection's reconstruction key, so connection must not
     * be null.
     */
    public HCIRequest createShareTripRequest(final Connection connection, final ExportType shareMode) {
        final List<HCIServiceRequestFrame> reqF = new LinkedList<>();

        final HCIServiceRequestFrame req1 = new HCIServiceRequestFrame();
        req1.setCfg(createConfig());
        req1.setMeth(HCIServiceMethod.SHARE_TRIP);

        final HCIServiceRequest_ShareTrip sreq1 = new HCIServiceRequest_ShareTrip();
        // The reconstruction key is copied as is; no other connection data goes into the request.
        sreq1.setCtxRecon(connection.getReconstructionKey());
        final HCIShareMode mode = toShareMode(shareMode);
        if (mode != null) {
            sreq1.setMode(mode);
        }

        req1.setReq(sreq1);
        reqF.add(req1);

        final HCIRequest req = createBaseRequest();
        req.setSvcReqL(reqF);
        return req;
    }
}
