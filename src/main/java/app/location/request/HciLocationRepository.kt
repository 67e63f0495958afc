/*
 * Answers location queries by building HCI service requests, sending each through a new
 * HciCommunicator and turning the reply into a list of Location wrapped in Result. searchSuspend
 * checks connectivity, then runs singleSearch once per query. When the first hit of a query needs
 * refining, it runs singleSearch a second time with that hit as the input location. singleSearch
 * chooses the request shape: geo-position rectangle, free text, location match, stop search, or
 * bounding-box and ring searches by type. onEvent sets the searchMode and recorder fields, and
 * executeRequest copies them onto each communicator, so they affect only requests started after
 * the call.
 */
package app.location.request

import android.content.Context
import app.config.BaseConfig
import app.dataloader.HttpConnection
import app.format.Result
import de.talnolor.data.Location
import de.talnolor.data.request.RequestError
import de.talnolor.data.request.RequestError.ErrorCode
import de.talnolor.data.request.RequestException
import de.talnolor.data.request.RequestNotifier.CacheMode
import de.talnolor.hci.model.HCICoord
import de.talnolor.hci.model.HCIGeoRect
import de.talnolor.hci.model.HCIGeoRing
import de.talnolor.hci.model.HCIGeoSelection
import de.talnolor.hci.model.HCILocMatchDataSource
import de.talnolor.hci.model.HCILocationField
import de.talnolor.hci.model.HCILocationFilter
import de.talnolor.hci.model.HCILocationFilterMode
import de.talnolor.hci.model.HCILocationFilterType
import de.talnolor.hci.model.HCILocationInput
import de.talnolor.hci.model.HCILocationNGrammFilter
import de.talnolor.hci.model.HCILocationNGrammFilterMode
import de.talnolor.hci.model.HCIRequest
import de.talnolor.hci.model.HCIResult
import de.talnolor.hci.model.HCIServiceMethod
import de.talnolor.hci.model.HCIServiceRequestFrame
import de.talnolor.hci.model.HCIServiceRequest_GeoFeatureGeoPos
import de.talnolor.hci.model.HCIServiceRequest_LocMatch
import de.talnolor.hci.model.HCIServiceRequest_LocSearch
import de.talnolor.net.hci.HciRecorder
import de.talnolor.utils.AppUtils
import hci.HciCommunicator
import hci.HciRequests
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.journey3.HciUtils
import java.util.LinkedList

class HciLocationRepository internal constructor(private val context: Context) : LocationRepository {
    /**
     * Stays null until onEvent runs, and is handed unchanged to every communicator that
     * executeRequest creates.
     */
    private var recorder: HciRecorder.FileNamer? = null
    /**
     * Starts at 1, the same value onEvent gives for CacheMode.OFF.
     */
    private var searchMode = 1

    /**
     * Maps the cache mode to the communicator's recorder mode (OFF 1, STORE 2, LOAD 3).
     * Each call replaces the recorder with one for the new name pattern.
     */
    override fun onEvent(cacheMode: CacheMode, namePattern: String) {
        searchMode = when (cacheMode) {
            CacheMode.OFF -> 1
            CacheMode.STORE -> 2
            CacheMode.LOAD -> 3
        }
        // A request that is already running keeps the mode and recorder it copied when it started,
        // because executeRequest reads both fields only while building its communicator.
        recorder = HciRecorder.FileNamer(namePattern, false, "")
    }

    /**
     * Returns the hits of all queries concatenated in argument order. The first failing query
     * aborts the whole call and discards any hits already collected. With no arguments and an
     * online device it returns an empty Success.
     */
    override suspend fun searchSuspend(vararg requestParams: LocationQuery): Result<List<Location>> {
        // Uses ErrorCode.NONE when the device is online and DEVICE_OFFLINE otherwise, so an
        // offline device fails before any request is built.
        val error = RequestError(if (with(AppUtils) { context.isDeviceOnline() }) ErrorCode.NONE else ErrorCode.DEVICE_OFFLINE, null)
        if (error.isError) {
            return Result.Failure(RequestException(error))
        }

        val result = ArrayList<Location>()
        for (request in requestParams) {
            var locationsResult = singleSearch(request)
            if (locationsResult is Result.Failure) {
                return locationsResult
            }
            // Any result that was not a Failure is treated as a Success here.
            var locations = (locationsResult as Result.Success).data

            val firstLocation = locations.firstOrNull()
            // Only the first hit is checked for refinement, and it is refined at most once per
            // query. The refined list replaces the first list completely, so the other hits from
            // the first search are dropped.
            if (firstLocation != null && firstLocation.isToRefine()) {
                // The copy keeps the original query's other settings, as LocationQuery(request)
                // copies them, and swaps in the first hit as the location to search from.
                val refineRequest = LocationQuery(request)
                refineRequest.location = locations[0]

                locationsResult = singleSearch(refineRequest)
                if (locationsResult is Result.Failure) {
                    return locationsResult
                }
                locations = (locationsResult as Result.Success).data
            }
            result.addAll(locations)
        }
        return Result.Success(result)
    }

    /**
     * Builds a fresh communicator for each request, so mode or recorder changes from onEvent never
     * reach a communicator that already exists.
     */
    suspend fun executeRequest(req: HCIRequest): Result<HCIResult> {
        val hciCommunicator = HciCommunicator(context)
        hciCommunicator.recorderMode = searchMode
        hciCommunicator.recorder = recorder
        return hciCommunicator.request(HttpConnection(context), req)
    }

    /**
     * The geo-position flag is checked first and wins over every other query field. All branches
     * parse on Dispatchers.IO and turn parse exceptions into Result.Failure. The exception is a
     * missing location in the ring branch, which throws.
     */
    suspend fun singleSearch(param: LocationQuery): Result<List<Location>> {
        if (param.isGeoPosSearch) {
            val requests = HciRequests.createBasicCommunicator(context)
            val hciGeoPos = HCIServiceRequest_GeoFeatureGeoPos()
            val hciGeoRect = HCIGeoRect()
            val hciCoord1 = HCICoord()
            // x takes the longitude and y the latitude. The lower-left corner goes to llCrd and
            // the upper-right corner to urCrd.
            hciCoord1.x = param.boundingBoxLL.longitudeE6
            hciCoord1.y = param.boundingBoxLL.latitudeE6
            hciGeoRect.llCrd = hciCoord1
            val hciCoord2 = HCICoord()
            hciCoord2.x = param.boundingBoxUR.longitudeE6
            hciCoord2.y = param.boundingBoxUR.latitudeE6
            hciGeoRect.urCrd = hciCoord2
            hciGeoPos.geoSelect = HCIGeoSelection().apply {
                rect = hciGeoRect
            }

            // A maxResults of zero or less leaves the request's own default in place.
            if (param.maxResults > 0) hciGeoPos.maxResults = param.maxResults
            val req = requests.wrapInRequest(hciGeoPos, HCIServiceMethod.GEO_FEATURE_GEO_POS)

            return withContext(Dispatchers.IO) {
                when (val result = executeRequest(req)) {
                    is Result.Success -> try {
                        // This branch parses with requests.helper, while the other branches use
                        // locationMapper.
                        Result.Success(requests.helper.parseLocations(result.data))
                    } catch (throwable: Throwable) {
                        Result.Failure(throwable)
                    }
                    is Result.Failure -> Result.Failure(result.exception)
                }
            }
        } else {
            val requests = HciRequests.createLocationCommunicator(context)

            // Starts from the query's isIncludeStops flag. The location-match and stop-search
            // branch sets it to false before parsing.
            var extractStations = param.isIncludeStops
            // Search text takes priority over type and location. It asks for POIs without stops,
            // adds a META filter with metaFilterValue, and does not apply maxResults.
            val req: HCIRequest = if (param.searchText != null) {
                val service = HCIServiceRequest_LocSearch()
                service.setGetPOIs(true)
                service.setGetStops(false)
                service.query = param.searchText
                val filter = HCILocationFilter()
                filter.type = HCILocationFilterType.META
                filter.value = param.metaFilterValue
                service.locFltrL.add(filter)
                requests.wrapInRequest(service, HCIServiceMethod.LOC_SEARCH)
            } else if (param.type == 0 && !param.isBoundingBoxSearch) {
                extractStations = false
                if (param.location != null) {
                    val service = HCIServiceRequest_LocMatch()
                    val locationInput = HCILocationInput()
                    // A fieldType of 200 maps to D and 300 maps to V. Any other value, including
                    // 0, falls back to S.
                    locationInput.field = when (param.fieldType) {
                        200 -> HCILocationField.D
                        300 -> HCILocationField.V
                        else -> HCILocationField.S
                    }
                    locationInput.loc = HciUtils.toHciLocation(param.location)
                    // For example, maxResults 10 gives maxLoc 10. A maxResults of 0 uses the
                    // LOCATION_SEARCH_MAX_RESULT_COUNT setting, or 25 when that setting is absent.
                    locationInput.maxLoc = if (param.maxResults > 0) param.maxResults else BaseConfig.instance.settings.getInt("LOCATION_SEARCH_MAX_RESULT_COUNT", 25)
                    val fl = locationInput.locFltrL
                    // The station-number range filter is added only when the location has no
                    // country and both bounds differ from -1. The bounds are sent as decimal
                    // strings, so 100 and 199 become "100" and "199".
                    if (param.location.country == null
                        && param.location.stationNumnerFilterBegin != -1
                        && param.location.stationNumnerFilterEnd != -1
                    ) {
                        val locFilter = HCILocationFilter()
                        locFilter.type = HCILocationFilterType.NGR
                        val locNgrammFilter = HCILocationNGrammFilter()
                        locNgrammFilter.type = HCILocationNGrammFilterMode.SLCT_STNR
                        locNgrammFilter.startIds = "" + param.location.stationNumnerFilterBegin
                        locNgrammFilter.endIds = "" + param.location.stationNumnerFilterEnd
                        locFilter.ngramm = locNgrammFilter
                        fl.add(locFilter)
                    }
                    if (param.location.filterAttribute != null) {
                        val filter = HCILocationFilter()
                        // An explicit filterType is converted with fromValue, otherwise ATTRL is
                        // used. The filter always includes the given attribute.
                        filter.type = if (param.location.filterType != null) HCILocationFilterType.fromValue(param.location.filterType) else HCILocationFilterType.ATTRL
                        filter.mode = HCILocationFilterMode.INC
                        filter.value = param.location.filterAttribute
                        fl.add(filter)
                    }
                    // A productMask of 0 means no product filter. Otherwise the mask is sent as a
                    // decimal string, so 5 becomes "5".
                    if (param.productMask != 0) {
                        val filter = HCILocationFilter()
                        filter.type = HCILocationFilterType.PROD
                        filter.mode = HCILocationFilterMode.INC
                        filter.value = "" + param.productMask
                        fl.add(filter)
                    }
                    service.input = locationInput
                    // A country switches the match to the PSF data source. It also stopped the
                    // station-number filter from being added above.
                    if (param.location.country != null) {
                        service.cntry = param.location.country
                        service.dts = HCILocMatchDataSource.PSF
                    }
                    // apply returns the wrapped request itself, so the request with its optional
                    // client position becomes req.
                    requests.wrapInRequest(service, HCIServiceMethod.LOC_MATCH).apply {
                        // Set a position
                        if (BaseConfig.instance.getBoolean("LOCATION_SEARCH_WITH_POSITION", true) && param.position != null) {
                            client.pos = HciUtils.toHciCoord(param.position)
                        }
                    }
                } else {
                    // Without a location this searches stops only, with POIs turned off.
                    val service = HCIServiceRequest_LocSearch()
                    if (param.maxResults > 0) service.maxLoc = param.maxResults
                    service.getPOIs = false
                    service.getStops = true
                    try {
                        // The setter is looked up by reflection with a boxed Boolean parameter. If
                        // the model class lacks it, the exception is swallowed and the request is
                        // sent without products.
                        val setGetProducts = HCIServiceRequest_LocSearch::class.java.getMethod("setGetProducts", Boolean::class.javaObjectType)
                        setGetProducts.invoke(service, true)
                    } catch (e: Exception) {
                        //unsupported.
                    }
                    requests.wrapInRequest(service, HCIServiceMethod.LOC_SEARCH)
                }
            } else {
                // All frames built here are placed in one base request, together with the graph,
                // subgraph and view indices from the query.
                if (param.isBoundingBoxSearch) {

                    val reqs = LinkedList<HCIServiceRequestFrame>()
                    val hciGeoRect = HCIGeoRect()
                    val hciCoordLL = HCICoord()
                    hciCoordLL.x = param.boundingBoxLL.longitudeE6
                    hciCoordLL.y = param.boundingBoxLL.latitudeE6
                    hciGeoRect.llCrd = hciCoordLL
                    val hciCoordUR = HCICoord()
                    hciCoordUR.x = param.boundingBoxUR.longitudeE6
                    hciCoordUR.y = param.boundingBoxUR.latitudeE6
                    hciGeoRect.urCrd = hciCoordUR
                    val locationType: Int = param.type

                    // The check on locationType - 4 == 2 matches type 6. So type 4 adds only the
                    // geo-position requests, type 2 adds only the single frame, type 6 adds both,
                    // and any other type leaves the list empty.
                    if (locationType == 4 || locationType - 4 == 2) {
                        reqs.addAll(requests.createGeoPosRequests(null, hciGeoRect, param))
                    }

                    if (locationType == 2 || locationType - 4 == 2) {
                        reqs.add(requests.createGeoPosFrame(null, hciGeoRect, param))
                    }

                    val graphIdx: Int = param.graphIdx
                    val subGraphIdx: Int = param.subGraphIdx
                    val viewIdx: Int = param.viewIdx

                    requests.createBaseRequest().apply {
                        svcReqL = reqs
                        setGraphIdx(graphIdx)
                        setSubGraphIdx(subGraphIdx)
                        setViewIdx(viewIdx)
                    }
                } else {
                    // A missing location throws IllegalArgumentException instead of returning a
                    // Failure, and the exception propagates out through searchSuspend.
                    param.location
                        ?: throw IllegalArgumentException("parameter may not be null")
                    val reqs = LinkedList<HCIServiceRequestFrame>()
                    val hciGeoRing = HCIGeoRing()
                    // The ring keeps -1 when ringMaxDist is 0. Any other value, including a
                    // negative one, replaces it.
                    hciGeoRing.maxDist = -1
                    val hciCoord = HCICoord()
                    // The location's x and y are copied directly as the ring's centre, with no
                    // conversion.
                    hciCoord.x = param.location.x
                    hciCoord.y = param.location.y
                    hciGeoRing.cCrd = hciCoord
                    // The maximum distance around the given point for the locations to return
                    if (param.ringMaxDist != 0) hciGeoRing.maxDist = param.ringMaxDist
                    val locationType: Int = param.type
                    // Applies the same type rules as the bounding-box branch: 4 adds the
                    // geo-position requests, 2 adds the single frame, 6 adds both. No graph or
                    // view indices are set here.
                    if (locationType == 4 || locationType - 4 == 2) reqs.addAll(requests.createGeoPosRequests(hciGeoRing, null, param))
                    if (locationType == 2 || locationType - 4 == 2) reqs.add(requests.createGeoPosFrame(hciGeoRing, null, param))
                    requests.createBaseRequest().apply {
                        svcReqL = reqs
                    }
                }
            }

            return withContext(Dispatchers.IO) {
                when (val result = executeRequest(req)) {
                    is Result.Success -> try {
                        // extractStations is passed to the mapper, so it is false for
                        // location-match and stop searches and follows isIncludeStops everywhere
                        // else.
                        Result.Success(requests.locationMapper.parseLocations(result.data, extractStations))
                    } catch (throwable: Throwable) {
                        Result.Failure(throwable)
                    }
                    is Result.Failure -> Result.Failure(result.exception)
                }
            }
        }
    }
}
