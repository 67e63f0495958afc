/*
 * Builds location requests for the HCI service from a LocationQuery, using an Android Context to
 * look up filter definitions stored as string resources. createBaseGeoPos fills in the area, date,
 * time and zoom that every geo-position request shares. createGeoPosRequest builds on it for POI
 * searches, and createGeoPosFrame builds on it for a single stop-search frame.
 * createGeoPosRequests resolves each named filter through resources and returns one POI frame per
 * meta filter, plus a frame for the remaining filters when needed. createLocDetailsRequest turns a
 * map of ids to locations into a location-details request.
 */
package app.config3;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.LongSerializationPolicy;
import com.google.gson.internal.Excluder;
import text.StringPad;

import app.core.TaskWorker;
import app.format.StopTimeSettings;
import app.format.TimeLabel;
import app.journey3.HciUtils;
import app.location.request.LocationQuery;
import app.mapping.LocationResultMapper;

import de.talnolor.data.Location;
import de.talnolor.hci.model.HCIGeoRect;
import de.talnolor.hci.model.HCIGeoRing;
import de.talnolor.hci.model.HCILocation;
import de.talnolor.hci.model.HCILocationFilter;
import de.talnolor.hci.model.HCILocationFilterMode;
import de.talnolor.hci.model.HCILocationFilterType;
import de.talnolor.hci.model.HCIRequest;
import de.talnolor.hci.model.HCIServiceMethod;
import de.talnolor.hci.model.HCIServiceRequestFrame;
import de.talnolor.hci.model.HCIServiceRequest_LocDetails;
import de.talnolor.hci.model.HCIServiceRequest_LocGeoPos;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * A request builder which rely on a context
 */
public abstract class ContextRequestBuilderBase extends HciRequestBuilder {

    /**
     * Application context; within this class it is read only to reach resources in
     * createGeoPosRequests.
     */
    public final Context appContext;
    /**
     * Package that Resources.getIdentifier searches when filter names are resolved to resources.
     */
    public final String packageName;

    public final LocationResultMapper locationMapper = new LocationResultMapper();

    public ContextRequestBuilderBase(final String version, final String language, final TaskWorker authentication, final StopTimeSettings configuration, final TimeLabel client,
                                     final Context context, final String packageName) {
        super(version, language, authentication, configuration, client, null);
        // Keeping the application context instead of the passed one means a short-lived context,
        // such as an Activity, is not held for the lifetime of the builder.
        appContext = context.getApplicationContext();
        this.packageName = packageName;
    }

    /**
     * POI search: stops are turned off and POIs on. A positive maxResults caps the number of
     * results, while zero or a negative value leaves the cap unset. Each entry of
     * request.attributes adds an including ATTRL filter, and createGeoPosRequests appends more
     * filters to the list returned here.
     */
    public final HCIServiceRequest_LocGeoPos createGeoPosRequest(final HCIGeoRing ring, final HCIGeoRect rect, final LocationQuery request) {
        final HCIServiceRequest_LocGeoPos sreq = createBaseGeoPos(ring, rect, request);
        sreq.setGetStops(Boolean.FALSE);
        sreq.setGetPOIs(Boolean.TRUE);

        if (request.maxResults > 0) {
            sreq.setMaxLoc(request.maxResults);
        }

        if (request.attributes != null) {
            for (final String attribute : request.attributes) {
                final HCILocationFilter f = new HCILocationFilter();
                f.setType(HCILocationFilterType.ATTRL);
                f.setMode(HCILocationFilterMode.INC);
                f.setValue(attribute);
                sreq.getLocFltrL().add(f);
            }
        }

        return sreq;
    }

    /**
     * When both ring and rect are given, ring wins; when both are null, neither is set. The public
     * frame builders reject both of those cases before calling this. Date and time both come from
     * request.date, and zoom is sent only when it is zero or more.
     */
    public final HCIServiceRequest_LocGeoPos createBaseGeoPos(final HCIGeoRing ring, final HCIGeoRect rect, final LocationQuery request) {
        final HCIServiceRequest_LocGeoPos sreq = new HCIServiceRequest_LocGeoPos();

        if (ring != null) {
            sreq.setRing(ring);
        } else if (rect != null)
            sreq.setRect(rect);

        if (request.date != null) {
            sreq.setDate(HciUtils.getHciDateFormat(request.date));
            sreq.setTime(HciUtils.formatTimeDefault(request.date));
        }
        if (request.zoom >= 0)
            sreq.setZoom(request.zoom);
        return sreq;
    }

    /**
     * Entries with a null location, an empty key or an empty remote id are skipped. For the rest,
     * the key becomes the eteId and the remote id becomes the lid. If no entry survives, for
     * example when a map's only location has no remote id, IllegalArgumentException is thrown
     * after the empty list has been set.
     */
    public HCIRequest createLocDetailsRequest(final Map<String, Location> locations) {
        final HCIServiceRequest_LocDetails sReq = new HCIServiceRequest_LocDetails();
        final List<HCILocation> locsL = new LinkedList<>();

        for (final Map.Entry<String, Location> entry : locations.entrySet()) {
            final String id = entry.getKey();
            final Location location = entry.getValue();
            HCILocation hciLocation = null;

            if (location != null && !TextUtils.isEmpty(id) && !TextUtils.isEmpty(location.getRemoteId())) {
                hciLocation = new HCILocation();
                hciLocation.setEteId(id);
                hciLocation.setLid(location.getRemoteId());
            }
            if (hciLocation != null) {
                locsL.add(hciLocation);
            }
        }

        sReq.setLocL(locsL);

        if (locsL.size() == 0) {
            throw new IllegalArgumentException("no locations given");
        }

        sReq.setGetAttributes(Boolean.FALSE);
        sReq.setGetInfotexts(Boolean.FALSE);
        sReq.setGetHIM(Boolean.FALSE);
        sReq.setGetProducts(Boolean.TRUE);
        sReq.setGetIcons(Boolean.TRUE);

        return wrapInRequest(sReq, HCIServiceMethod.LOC_DETAILS);
    }

    /**
     * Exactly one of ring and rect must be non-null. Example: filterNames ["a", "b"], where a has
     * a META resource and b has no resource, gives two frames: one with meta filter a, one with an
     * ATTRP filter b. With no filter names, the result is a single frame with no extra filters.
     */
    public final List<HCIServiceRequestFrame> createGeoPosRequests(final HCIGeoRing ring, final HCIGeoRect rect, final LocationQuery request) {
        if ((ring == null && rect == null) || (ring != null && rect != null)) {
            throw new IllegalArgumentException("illegal combination of geo-references");
        }

        final List<HCIServiceRequestFrame> reqF = new ArrayList<>();
        final List<HCILocationFilter> metaFilters = new ArrayList<>();
        final List<HCILocationFilter> fltrLFilters = new ArrayList<>();

        // fill with filters
        if (request.filterNames.size() > 0) {
            final Resources res = appContext.getResources();

            for (final String filter : request.filterNames) {
                // For a filter named bike, the resource looked up is the string
                // haf_map_server_filter_bike. getIdentifier returns 0 when no such resource
                // exists.
                final String resIdent = StringPad.concat("haf_map_server_filter_", filter);
                int resIdentId = res.getIdentifier(resIdent, "string", packageName);
                // A name with no matching resource is sent as an including ATTRP filter whose
                // value is the name itself.
                if (resIdentId == 0) {
                    final HCILocationFilter f = new HCILocationFilter();
                    f.setType(HCILocationFilterType.ATTRP);
                    f.setMode(HCILocationFilterMode.INC);
                    f.setValue(filter);
                    fltrLFilters.add(f);
                } else {
                    // If reading or parsing the resource throws any exception, that filter is
                    // dropped and nothing is added for it.
                    try {
                        final String locFilter = res.getString(resIdentId);
                        // parse the filter definition from its JSON resource
                        final List factories = new ArrayList<>();
                        final List hierarchyFactories = new ArrayList<>();
                        final List allFactories = new ArrayList<>();
                        allFactories.addAll(factories);
                        Collections.reverse(allFactories);
                        allFactories.addAll(hierarchyFactories);
                        // IDENTITY naming means the JSON keys in the resource must match the
                        // HCILocationFilter field names exactly.
                        final Gson parser = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY)
                                .setLongSerializationPolicy(LongSerializationPolicy.DEFAULT).create();
                        final HCILocationFilter hciLocationFilter = parser.fromJson(locFilter, HCILocationFilter.class);

                        // META filters are kept apart because each one gets its own request frame
                        // below.
                        if (hciLocationFilter.getType() == HCILocationFilterType.META) {
                            metaFilters.add(hciLocationFilter);
                        } else {
                            fltrLFilters.add(hciLocationFilter);
                        }
                    } catch (Exception ignored) {
                    }
                }
            }
        }

        // build request
        for (final HCILocationFilter metaFilter : metaFilters) {
            // Each meta filter gets its own frame, built by a fresh createGeoPosRequest call,
            // which also carries the request.attributes filters.
            final HCIServiceRequestFrame req = new HCIServiceRequestFrame();

            req.setCfg(createConfig());
            req.setMeth(HCIServiceMethod.LOC_GEO_POS);

            final HCIServiceRequest_LocGeoPos sreq = createGeoPosRequest(ring, rect, request);
            sreq.getLocFltrL().add(metaFilter);
            req.setReq(sreq);
            reqF.add(req);
        }

        // The frame with the other filters is added when there are no meta filters at all, or when
        // non-meta filters exist alongside meta ones. If there are only meta filters, just the
        // meta frames are returned.
        if (metaFilters.size() == 0 || (metaFilters.size() > 0 && fltrLFilters.size() > 0)) {
            // add fltrLFilters only if exist any
            final HCIServiceRequestFrame req = new HCIServiceRequestFrame();

            req.setCfg(createConfig());
            req.setMeth(HCIServiceMethod.LOC_GEO_POS);

            final HCIServiceRequest_LocGeoPos sreq = createGeoPosRequest(ring, rect, request);
            if (fltrLFilters.size() > 0)
                sreq.getLocFltrL().addAll(fltrLFilters);
            req.setReq(sreq);
            reqF.add(req);
        }

        return reqF;
    }

    /**
     * Stop search in one frame, and exactly one of ring and rect must be given. A non-zero
     * productMask is sent as decimal text in an including PROD filter, so 5 becomes "5". META
     * filters are added without a mode. Unlike createGeoPosRequest, stops are on, POIs are off,
     * and request.attributes is not read.
     */
    public final HCIServiceRequestFrame createGeoPosFrame(final HCIGeoRing ring, final HCIGeoRect rect, final LocationQuery request) {
        if ((ring == null && rect == null) || (ring != null && rect != null)) {
            throw new IllegalArgumentException("illegal combination of geo-references");
        }

        final HCIServiceRequestFrame req = new HCIServiceRequestFrame();

        req.setCfg(createConfig());
        req.setMeth(HCIServiceMethod.LOC_GEO_POS);

        final HCIServiceRequest_LocGeoPos sreq = createBaseGeoPos(ring, rect, request);

        if (request.productMask != 0) {
            final HCILocationFilter f = new HCILocationFilter();

            f.setType(HCILocationFilterType.PROD);
            f.setMode(HCILocationFilterMode.INC);
            f.setValue("" + request.productMask);
            sreq.getLocFltrL().add(f);
        }
        if (request.attributeFilters != null) {
            for (final String filter : request.attributeFilters) {
                final HCILocationFilter f = new HCILocationFilter();
                f.setType(HCILocationFilterType.ATTRL);
                f.setMode(HCILocationFilterMode.INC);
                f.setValue(filter);
                sreq.getLocFltrL().add(f);
            }
        }
        if (request.metaFilters != null) {
            for (final String filter : request.metaFilters) {
                final HCILocationFilter f = new HCILocationFilter();
                f.setType(HCILocationFilterType.META);
                f.setValue(filter);
                sreq.getLocFltrL().add(f);
            }
        }

        if (request.maxResults > 0) {
            sreq.setMaxLoc(request.maxResults);
        }
        sreq.setGetStops(Boolean.TRUE);
        sreq.setGetPOIs(Boolean.FALSE);

        req.setReq(sreq);

        return req;
    }

}
