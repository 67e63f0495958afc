/*
 * Turns a TripRequest's locations, vias, change settings and option values into the fields and
 * journey/GIS filter lists of HCI trip requests. fillTripRequest is the full path: it first calls
 * fillLocationsAndVia, then sets search direction and change options, then builds filters by
 * running addRequestFilters followed by applyOptionHandlers, so request-derived filters precede
 * handler filters in each list. FilterEncoder and TripRequestBuilder also call the static helpers
 * directly. Instances keep the display settings, tariff request and option-handler map in final
 * fields that the instance methods read.
 */
package app.tripsearch;

import app.config.BaseConfig;
import app.connection.request.TripRequest;
import app.format.StopTimeSettings;
import app.journey3.CommonUtils;
import app.journey3.HciUtils;
import com.google.gson.Gson;
import de.talnolor.data.Location;
import de.talnolor.hci.handler.options.HciOptionHandler;
import de.talnolor.hci.model.HCIAntiViaLocation;
import de.talnolor.hci.model.HCIGisFilter;
import de.talnolor.hci.model.HCIJourneyFilter;
import de.talnolor.hci.model.HCIJourneyFilterMode;
import de.talnolor.hci.model.HCIJourneyFilterType;
import de.talnolor.hci.model.HCILocation;
import de.talnolor.hci.model.HCIPTSearchMode;
import de.talnolor.hci.model.HCITariffRequest;
import de.talnolor.hci.model.HCIViaLocation;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public final class RequestOptionsBuilder {

    /**
     * Display settings: showTime is the passlist default, showCancelledFlag drives both the tariff
     * request and getTariff, and showDelayFlag drives getEco.
     */
    public final StopTimeSettings config;
    /**
     * Attached to the filled options only when config.showCancelledFlag is true.
     */
    public final HCITariffRequest tariffRequest;
    /**
     * Keyed by option name; applyOptionHandlers looks up each key of the request's option map
     * here.
     */
    public final Map<String, HciOptionHandler> optionHandlers;

    /**
     * Instantiates a new Request builder.
     */
    public RequestOptionsBuilder(StopTimeSettings config, Map<String, HciOptionHandler> optionHandlers, HCITariffRequest tariffRequest) {
        this.config = config;
        this.optionHandlers = optionHandlers;
        this.tariffRequest = tariffRequest;
    }

    /**
     * Applies the filters and options from option handlers to the given lists.
     *
     * @param jnyFilters     The journey filters list to fill, may be null.
     * @param gisFilters     The gis filters list to fill, may be null.
     * @param request        The TripRequest that contains the UI settings.
     * @param optionHandlers The applied {@link HciOptionHandler}s.
     */
    public static void applyOptionHandlers(List<HCIJourneyFilter> jnyFilters, List<HCIGisFilter> gisFilters, TripRequest request,
                                           Map<String, HciOptionHandler> optionHandlers) {
        // Only options present in the request's option map are considered, and a key with no
        // handler is ignored, so the handler map may hold more entries than are used.
        for (String key : request.getOptionMap().keySet()) {

            HciOptionHandler hciOptionHandler = optionHandlers.get(key);
            if (hciOptionHandler == null) {
                continue;
            }

            // Handlers flagged omit-default see only an explicitly set value, so an option left at
            // its default contributes no filters; other handlers fall back to the option's
            // default.
            Object value = hciOptionHandler.isOmitDefault() ? request.getOption(key) : request.getOptionOrDefault(key);

            // Null or empty values are skipped; with a trigger value the handler fires only on an
            // equals match, e.g. trigger "true" ignores a value of "false".
            if (value == null || "".equals(value) || (hciOptionHandler.getTriggerValue() != null && !hciOptionHandler.getTriggerValue().equals(value))) {
                continue;
            }
            if (hciOptionHandler.getReplaceByValue() != null) {
                if (hciOptionHandler.getGisFltrL().isEmpty() && hciOptionHandler.getJnyFltrL().isEmpty()) {
                    // no filters, nothing to replace
                } else {
                    // Fill the hci option handler with the given value:
                    // serialize the handler, replace the placeholder by the given value and parse it again.
                    Gson converter = new Gson();
                    // The replacement is plain text over the whole JSON, so every occurrence of
                    // the placeholder text changes, e.g. placeholder 30 with value 45 turns each
                    // 30 in the serialized handler into 45. The rebuilt handler is local; the one
                    // in the map keeps its placeholder for later calls.
                    hciOptionHandler = converter.fromJson(converter.toJson(hciOptionHandler).replace(hciOptionHandler.getReplaceByValue().toString(), value.toString()),
                            HciOptionHandler.class);
                }
            }
            // Either list may be null to collect only the other filter kind; FilterEncoder and
            // TripRequestBuilder pass null for GIS filters.
            if (jnyFilters != null) {
                jnyFilters.addAll(hciOptionHandler.getJnyFltrL());
            }
            if (gisFilters != null) {
                gisFilters.addAll(hciOptionHandler.getGisFltrL());
            }
        }
    }

    /**
     * Appends up to three filters in fixed order: group from requestVariant, product bitmask, then
     * lines. Each is added only when its source is set; the line filter also needs
     * CONN_OPTIONS_ENABLE_LINE_FILTER, which defaults to false.
     */
    public static void addRequestFilters(List<HCIJourneyFilter> jnyFilters, TripRequest request) {
        // journey group filter
        if (request.requestVariant != null) {
            addFilter(jnyFilters, HCIJourneyFilterType.GROUP, HCIJourneyFilterMode.INC, request.requestVariant);
        }

        // Product filter
        if (request.getProductsOrDefault() != null && request.getProductsOrDefault().length() > 0) {
            addFilter(jnyFilters, HCIJourneyFilterType.PROD, HCIJourneyFilterMode.BIT, request.getProductsOrDefault());
        }

        // Line filter
        if (BaseConfig.instance.getBoolean("CONN_OPTIONS_ENABLE_LINE_FILTER", false)) {
            // All lines go into one comma-joined filter; journeyFilterLinesInclude picks INC,
            // otherwise EXC excludes those lines.
            if (request.journeyFilterLines != null)
                addFilter(jnyFilters, HCIJourneyFilterType.LINE, request.journeyFilterLinesInclude ? HCIJourneyFilterMode.INC : HCIJourneyFilterMode.EXC, CommonUtils.joinWithSeparator(request.journeyFilterLines, ","));
        }
    }

    /**
     * Sets only type, mode and value; meta and location index stay unset. jnyFilters must be
     * non-null.
     */
    public static void addFilter(List<HCIJourneyFilter> jnyFilters, HCIJourneyFilterType type, HCIJourneyFilterMode mode, String value) {
        HCIJourneyFilter filter = new HCIJourneyFilter();
        filter.setType(type);
        filter.setMode(mode);
        filter.setValue(value);
        jnyFilters.add(filter);
    }

    /**
     * hciTripRequestLocations may be null, which skips locations, direction, search mode and
     * indoor; hciTripRequestOptions and request must be non-null.
     */
    public void fillTripRequest(TripRequestLocations hciTripRequestLocations, TripRequestOptions hciTripRequestOptions, TripRequest request) {
        fillLocationsAndVia(hciTripRequestLocations, hciTripRequestOptions, request);

        if (hciTripRequestLocations != null) {
            // Outbound and return direction both take departureFlag.
            hciTripRequestLocations.setOutFrwd(request.departureFlag);
            hciTripRequestLocations.setRetFrwd(request.departureFlag);

            // first or last connection search mode
            if (request.flags != 0) {
                // Flags of zero leave pt unset; otherwise ordinal 0 maps to FRST, 1 to LAST, and
                // any other ordinal leaves pt unset.
                switch (androidx.constraintlayout.motion.widget.EnumInts.ordinal(request.flags)) {
                    case 0:
                        hciTripRequestLocations.setPt(HCIPTSearchMode.FRST);
                        break;
                    case 1:
                        hciTripRequestLocations.setPt(HCIPTSearchMode.LAST);
                        break;
                }
            }

            hciTripRequestLocations.setIndoor(request.isOptionTrue("indoor"));
        }

        // The anti-via list is set only when non-empty, so an existing list on the options stays
        // untouched when none are given; request.antiViaLocations must be non-null because its
        // length bounds the loop.
        final LinkedList<HCIAntiViaLocation> antiViaLocL = new LinkedList<>();
        // Null slots are skipped. At most getMaxProductBits() entries are read, limited by the
        // array length.
        for (int i = 0; i < Math.min(BaseConfig.instance.getMaxProductBits(), request.antiViaLocations.length); i++) {
            Location antiViaLoc = request.antiViaLocations[i];
            if (antiViaLoc != null) {
                final HCIAntiViaLocation antiViaLocation = new HCIAntiViaLocation();
                antiViaLocation.setLoc(HciUtils.toHciLocation(antiViaLoc));
                antiViaLocL.add(antiViaLocation);
            }
        }

        if (antiViaLocL.size() > 0) {
            hciTripRequestOptions.setAntiViaLocL(antiViaLocL);
        }

        hciTripRequestOptions.setEconomic(request.isOptionTrue("lowCost"));
        if (request.getOptionValue("minChangeTime", false) != null) {
            // The value is cast to Integer, so a stored value of another type throws
            // ClassCastException; the same holds for changeSpeed, additionalChangeTime and
            // maxChangeCount.
            hciTripRequestOptions.setMinChgTime((Integer) request.getOptionValue("minChangeTime", false));
        }

        if (request.getOptionValue("changeSpeed", false) != null) {
            hciTripRequestOptions.setExtChgTime((Integer) request.getOptionValue("changeSpeed", false));
        }

        if (request.getOptionValue("additionalChangeTime", false) != null) {
            hciTripRequestOptions.setSupplChgTime((Integer) request.getOptionValue("additionalChangeTime", false));
        }

        // directConnection wins over maxChangeCount: with directConnection true and maxChangeCount
        // 3, maxChg is 0; with neither set, maxChg is left unset.
        final Integer maxChg = request.isOptionTrue("directConnection") ? Integer.valueOf(0) : (Integer) request.getOptionValue("maxChangeCount", false);
        if (maxChg != null) hciTripRequestOptions.setMaxChg(maxChg);

        if (config.showCancelledFlag) {
            hciTripRequestOptions.setTrfReq(tariffRequest);
        }

        // Only a true option sets ushrp; false leaves the field as it was.
        if (request.isOptionTrue("unsharpSearch")) {
            hciTripRequestOptions.setUshrp(true);
        }

        // Generate filters
        List<HCIJourneyFilter> jnyFilters = hciTripRequestOptions.getJnyFltrL();
        // The lists are taken from the options, extended, then set back on the options.
        List<HCIGisFilter> gisFilters = hciTripRequestOptions.getGisFltrL();

        RequestOptionsBuilder.addRequestFilters(jnyFilters, request);
        RequestOptionsBuilder.applyOptionHandlers(jnyFilters, gisFilters, request, this.optionHandlers);

        hciTripRequestOptions.setJnyFltrL(jnyFilters);
        hciTripRequestOptions.setGisFltrL(gisFilters);
    }

    /**
     * Fills locations, vias and passlist into requests
     *
     * @param fillLocationsRequest may be null
     * @param fillViasRequest the request that receives vias and options
     * @param initRequest the request that holds the locations and via info
     */
    public final void fillLocationsAndVia(TripRequestLocations fillLocationsRequest, TripRequestOptions fillViasRequest, TripRequest initRequest) {
        // Checked before any write, so a null request leaves both targets unchanged.
        if (initRequest == null) {
            throw new IllegalArgumentException("parameter may not be null");
        }

        final LinkedList<HCILocation> depLocL;
        final LinkedList<HCILocation> arrLocL;

        // With a target, departure and arrival each get exactly one location, replacing any
        // previous lists.
        if (fillLocationsRequest != null) {
            depLocL = new LinkedList<>();
            depLocL.add(HciUtils.toHciLocation(initRequest.startLocation));
            fillLocationsRequest.setDepLocL(depLocL);

            arrLocL = new LinkedList<>();
            arrLocL.add(HciUtils.toHciLocation(initRequest.targetLocation));
            fillLocationsRequest.setArrLocL(arrLocL);
        }

        final LinkedList<HCIViaLocation> viaLocL = new LinkedList<>();
        // At most getAdditionalProductBits() vias are read, limited by the array length. Durations
        // are read only for non-null vias.
        for (int i = 0; i < Math.min(BaseConfig.instance.getAdditionalProductBits(), initRequest.viaLocations.length); i++) {
            Location viaLoc = initRequest.viaLocations[i];
            if (viaLoc != null) {
                HCIViaLocation viaLocation = new HCIViaLocation();
                viaLocation.setLoc(HciUtils.toHciLocation(viaLoc));
                viaLocL.add(viaLocation);
                // viaDurations is indexed in step with viaLocations, so it must be at least as
                // long as the highest non-null via index read.
                viaLocation.setMin(initRequest.viaDurations[i]);
            }
        }

        // As with anti-vias, an empty result leaves the existing via list alone.
        if (viaLocL.size() > 0) {
            fillViasRequest.setViaLocL(viaLocL);
        }

        if (initRequest.passlistFlag != null) {
            fillViasRequest.setGetPasslist(initRequest.passlistFlag);
        } else {
            // use the configured default if passlist is not set
            fillViasRequest.setGetPasslist(config.showTime);
        }

        // A null polylineFlag leaves getPolyline untouched, unlike passlist, which falls back to
        // the config.
        if (initRequest.polylineFlag != null) {
            fillViasRequest.setGetPolyline(initRequest.polylineFlag);
        }

        // Always written from config, regardless of the request.
        fillViasRequest.setGetTariff(config.showCancelledFlag);
        fillViasRequest.setGetEco(config.showDelayFlag);
    }

}
