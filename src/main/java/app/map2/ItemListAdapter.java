/*
 * Runs on its own thread to gather map locations and turn them into marker parameters.
 * buildRequests walks the quick selection groups and their items. For each enabled layer in zoom
 * range, it either queues one query per provider- or URL-backed location group in groupRequests,
 * or merges the layer's product mask, POI category or geo-feature flag into shared queries in
 * requestCache. run, holding a class-wide lock, builds the requests if needed, loads each group
 * query through loadGroupLocations and sends all cached queries in one blocking search. addBubbles
 * renders both result lists as bubble or plain markers before listeners are told. Cancellation is
 * checked before loading and before delivery.
 */
package app.map2;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.talnolor.android.map.R;
import de.talnolor.app.MainConfig;
import de.talnolor.data.GeoPoint;
import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.Location;
import de.talnolor.data.Product;
import de.talnolor.maps.LocationParams;
import de.talnolor.maps.LocationParamsType;
import de.talnolor.maps.pojo.LocationGroup;
import de.talnolor.maps.pojo.LocationLayer;
import de.talnolor.maps.pojo.MobilityMap;
import de.talnolor.maps.pojo.QuickSelectionGroup;
import de.talnolor.maps.pojo.QuickSelectionItem;
import de.talnolor.ui.view.ProductSignetView;
import de.talnolor.utils.GeoUtils;
import de.talnolor.utils.GraphicUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import app.format.ProductGroupHelper;
import app.format.TransportUtils;
import app.format.LocationIconProvider;
import app.journey2.RankedItem;
import app.journey3.CommonUtils;
import app.livemap.ViewBitmapRenderer;
import app.location.request.LocationQuery;
import app.location.request.RequestFactory;
import strings.Joiner;
import app.text.TextBuilders;

/**
 * Listeners are called on this thread, not on the thread that created or started the loader.
 */
public class ItemListAdapter extends Thread {

    // region members
    public final Context context;

    // map data
    public final MobilityMap mobilityMap;
    /**
     * Source of the feature, group and item enabled checks; its pendingIndex is copied into zoom
     * at construction.
     */
    public final MobilityMapController filter;
    public final GeoPoint center;
    /**
     * Only used when bounds is null and center is set, both for the query distance and for the box
     * derived in loadGroupLocations.
     */
    public final int radius;
    /**
     * Two opposite corners in any order; createRequest sorts them into min and max.
     */
    public final GeoPoint[] bounds;
    public final boolean enabled;
    /**
     * Snapshot taken at construction, compared with layer zoom limits and truncated to int for
     * queries.
     */
    public final float zoom;
    /**
     * Pixel size that default marker bitmaps are scaled to in addBubbles.
     */
    public final int markerDiameter;

    // result
    public final List<LoaderListener> listeners = new LinkedList<>();
    /**
     * Shared queries keyed by "DEFAULT", a filter attribute or a group id; run sends all of them
     * in one batch.
     */
    public Map<String, LocationQuery> requestCache;
    /**
     * Receives the provider results in run; buildRequests replaces it with an empty Vector.
     */
    public List<Location> locations;
    /**
     * One query per provider-backed group id; null until buildRequests runs, which run uses to
     * decide whether to build.
     */
    public Map<String, LocationQuery> groupRequests;

    /**
     * When set before buildRequests, its row, column and rank are copied into provider and
     * product-mask queries.
     */
    public RankedItem viewState;
    // endregion

    public interface LoaderListener {

        /**
         * Receives the marker list, or null when buildRequests found nothing to request.
         */
        void onLocationsLoaded(Vector<LocationParams> result);

        /**
         * Sent when the batch search or the marker building throws.
         */
        void onError();

        /**
         * Sent when the thread is interrupted before loading starts or before results are
         * delivered.
         */
        void onCancelled();

    }

    // region constructors
    public ItemListAdapter(Context context, LoaderListener listener, MobilityMap mobilityMap, MobilityMapController filter, GeoPoint[] bounds, boolean enabled) {
        // With no center and a zero radius, createRequest relies on bounds alone, and
        // loadGroupLocations never derives a box.
        this(context, listener, mobilityMap, filter, bounds, null, 0, enabled);
    }

    public ItemListAdapter(Context context, LoaderListener listener, MobilityMap mobilityMap, MobilityMapController filter, GeoPoint[] bounds, GeoPoint center, int radius, boolean enabled) {
        // Keeping the application context stops the running thread from holding on to a
        // shorter-lived context such as an activity.
        this.context = context.getApplicationContext();
        this.mobilityMap = mobilityMap;
        this.filter = filter;
        this.zoom = filter.pendingIndex;
        this.center = center;
        this.radius = radius;
        this.bounds = bounds;
        this.enabled = enabled;

        // Resolved once here so addBubbles does not look it up per location.
        this.markerDiameter = context.getResources().getDimensionPixelSize(R.dimen.haf_map_marker_default_diameter);

        // A null listener is skipped; more can be added to listeners before start.
        if (listener != null) {
            listeners.add(listener);
        }
    }
    // endregion

    public final List<Location> loadGroupLocations(String id, LocationQuery query) {
        // Scans for the group with this id and loads from its alternative provider class,
        // otherwise from its URL. The first matching group with a usable source returns its list;
        // interruption, an unknown id or no source gives an empty Vector.
        for (LocationGroup group : mobilityMap.getLocationGroup()) {
            if (isInterrupted()) {
                break;
            }

            if (!group.getId().equals(id)) {
                continue;
            }

            // load dynamic locations
            // check for source
            if (!TextUtils.isEmpty(group.getAlternativeProvider())) {
                // The shared registry is created lazily; when called from run this check-then-set
                // happens under the class lock.
                if (androidx.lifecycle.MapLocationSourceCache.instance == null) {
                    androidx.lifecycle.MapLocationSourceCache.instance = new androidx.lifecycle.MapLocationSourceCache(2);
                }
                androidx.lifecycle.MapLocationSourceCache registry = androidx.lifecycle.MapLocationSourceCache.instance;
                String alternativeProvider = group.getAlternativeProvider();

                // look up the provider instance, creating and caching it by class name on first use
                MapLocationSource source = null;
                if (!TextUtils.isEmpty(alternativeProvider)) {
                    // Sources are cached by class name; a failed instantiation is not stored, so
                    // it is tried again on the next call.
                    MapLocationSource cached = (MapLocationSource) registry.sources.get(alternativeProvider);
                    if (cached == null) {
                        try {
                            // newInstance needs an accessible no-argument constructor; any failure
                            // leaves source null.
                            cached = Class.forName(alternativeProvider).asSubclass(MapLocationSource.class).newInstance();
                            if (cached != null) {
                                registry.sources.put(alternativeProvider, cached);
                            }
                            source = cached;
                        } catch (Exception e) {
                            // provider class could not be instantiated
                        }
                    } else {
                        source = cached;
                    }
                }

                if (source != null) {
                    List<Location> items = source.loadLocations(context, query);

                    // A null list from the provider becomes an empty Vector.
                    return items != null ? new Vector<>(items) : new Vector<>();
                }
                // A group whose provider cannot be created is skipped without trying its URL.
                continue;
            }

            // check for url
            String urlString = group.getUrl();
            if (urlString != null && !TextUtils.isEmpty(urlString)) {
                UrlLocationSource source = new UrlLocationSource(urlString);

                // A box is only derived for radius searches whose query has no box yet;
                // bounds-based queries already carry minPoint and maxPoint.
                if (query != null && center != null && radius > 0) {
                    if (query.minPoint == null || query.maxPoint == null) {
                        // Four points at radius distance from center, at bearings 0, 180, 90 and
                        // 270.
                        GeoPoint tl = GeoUtils.computeDestination(center, radius, 0);
                        GeoPoint br = GeoUtils.computeDestination(center, radius, 180);

                        GeoPoint left = GeoUtils.computeDestination(center, radius, 90);
                        GeoPoint right = GeoUtils.computeDestination(center, radius, 270);

                        // Box around the four points; corners[0] and corners[1] become the query's
                        // min and max.
                        GeoPoint[] corners = GeoUtils.getBoundingBox(tl, br, left, right);

                        // derive minPoint and maxPoint from the search radius
                        query.minPoint = corners[0];
                        query.maxPoint = corners[1];
                    }
                }
                List<Location> items = source.loadLocations(context, query);

                return new Vector<>(items);
            }
        }
        // Reached on interruption, when no group has this id, or when a matching group has neither
        // a usable provider nor a URL.
        return new Vector<>();
    }

    /**
     * Appends one LocationParams per location to result, keeping input order; a null list adds
     * nothing.
     */
    public final void addBubbles(List<Location> locations, List<LocationParams> result) {
        LocationIconProvider iconProvider;

        if (locations == null) {
            return;
        }

        for (Location l : locations) {
            Bitmap icon = null;
            // Starts as a bubble and drops to NORMAL below if no bubble bitmap was made.
            LocationParamsType type = LocationParamsType.BUBBLE;

            // Bubbles are only drawn with the VIEW_MODE feature on; otherwise every location gets
            // the default marker.
            if (filter.isFeatureEnabled("VIEW_MODE")) {
                boolean withText = MainConfig.instance.getBoolean("MAP_BUBBLE_WITH_TEXT", true);

                int background = R.drawable.haf_map_haltestellen;

                // create a popup view
                if ((l.getViewMode() == TalnolorDataTypes.LocationViewMode.LO || l.getViewMode() == TalnolorDataTypes.LocationViewMode.SB) && l.getProducts().size() != 0) {
                    // All specs are UNSPECIFIED with size zero, so views measure at their wanted
                    // size without a limit.
                    int measureSpecWrap = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                    int measureSpecMatchParent = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

                    int resource = withText ? R.layout.haf_view_mobilitymap_product_popup_text : R.layout.haf_view_mobilitymap_product_popup_no_text;
                    View view = View.inflate(context, resource, null);

                    view.findViewById(R.id.view_mobilitymap_popup_background).setBackgroundResource(background);

                    TextView station = view.findViewById(R.id.text_mobilitymap_popup_station);
                    // The station view may be missing from the layout, hence the null check before
                    // setting and measuring it.
                    if (withText && station != null) {
                        station.setText(l.getName());
                        station.measure(measureSpecWrap, measureSpecMatchParent);
                    }

                    LinearLayout productList = view.findViewById(R.id.list_mobilitymap_popup_products);
                    productList.setOrientation(LinearLayout.VERTICAL);

                    int lineMeasureSpecWidth = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                    int lineMeasureSpecHeight = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                    LayoutInflater inflater = LayoutInflater.from(context);
                    // selectedGroups sets how many lines are built, one per product group of this
                    // location.
                    ProductGroupHelper productGroupHelper = new ProductGroupHelper(context, R.array.haf_prodgroups_line_list, l);

                    // one line per product group with the signets of its products
                    int maxLineWidth = 0;
                    for (int i = 0; i < productGroupHelper.selectedGroups.length; i++) {
                        int groupIcon = productGroupHelper.getGroupValue(i);
                        LinearLayout line = (LinearLayout) inflater.inflate(R.layout.haf_view_mobilitymap_product_line_entry, productList, false);
                        ((ImageView) line.findViewById(R.id.image_mobilitymap_popup_product)).setImageResource(groupIcon);

                        // Products of this location that match the group's bitfield; signets whose
                        // text is empty are not added.
                        for (Product product : TransportUtils.getProducts(l, productGroupHelper.getBitfieldAt(i))) {
                            ProductSignetView signet = (ProductSignetView) inflater.inflate(R.layout.haf_view_mobilitymap_signet, line, false);
                            signet.setProduct(product);
                            if (!signet.isTextEmpty()) {
                                line.addView(signet);
                            }
                        }

                        // Measured before being added so the widest line can set the bubble width.
                        line.measure(lineMeasureSpecWidth, lineMeasureSpecHeight);
                        if (line.getMeasuredWidth() > maxLineWidth) {
                            maxLineWidth = line.getMeasuredWidth();
                        }
                        productList.addView(line);
                    }

                    // content description: each group name followed by its products' short names
                    Resources resources = context.getResources();
                    String description = "";
                    for (int i = 0; i < productGroupHelper.selectedGroups.length; i++) {
                        String productNames = "";
                        for (Product product : TransportUtils.getProducts(l, productGroupHelper.getBitfieldAt(i))) {
                            // Only products whose icon has a non-empty direction are named in the
                            // description.
                            if (!TextUtils.isEmpty(product.getIcon().getDirection())) {
                                productNames = TextBuilders.from(productNames).append(product.getShortName()).append(", ").toString();
                            }
                        }
                        StringBuilder builder = TextBuilders.from(description).append(productGroupHelper.getName(i)).append(" ");
                        // Drops the trailing ", " left by the loop, e.g. "12, 34, " becomes "12,
                        // 34".
                        if (productNames.length() > 2) {
                            productNames = productNames.substring(0, productNames.length() - 2);
                        }
                        description = Joiner.join(builder, productNames, " ");
                    }
                    productList.setContentDescription(resources.getString(R.string.haf_descr_map_productlines, description));

                    int stationWidth = 0;
                    if (withText && station != null) {
                        stationWidth = station.getMeasuredWidth();
                    }

                    int width = Math.max(maxLineWidth, stationWidth);
                    // Width is capped at 216 density-independent pixels, e.g. 648 px at density
                    // 3.0.
                    width = Math.min(width, (int) (216 * context.getResources().getDisplayMetrics().density));

                    // If rendering returns null, the default marker below is used instead.
                    icon = ViewBitmapRenderer.render(context, view, width);
                }

                // Mode PO shows only the group icons, with no signets or content description; at
                // most one of the two branches runs per location.
                if (l.getViewMode() == TalnolorDataTypes.LocationViewMode.PO && l.getProducts().size() != 0) {
                    int measureSpecWrap = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                    int measureSpecMatchParent = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

                    int resource = withText ? R.layout.haf_view_mobilitymap_product_popup_text : R.layout.haf_view_mobilitymap_product_popup_no_text;
                    View view = View.inflate(context, resource, null);

                    view.findViewById(R.id.view_mobilitymap_popup_background).setBackgroundResource(background);

                    TextView station = view.findViewById(R.id.text_mobilitymap_popup_station);
                    if (withText) {
                        station.setText(l.getName());
                        station.measure(measureSpecWrap, measureSpecMatchParent);
                    }

                    LinearLayout productList = view.findViewById(R.id.list_mobilitymap_popup_products);

                    ProductGroupHelper productGroupHelper = new ProductGroupHelper(context, R.array.haf_prodgroups_line_list, l);
                    for (int i = 0; i < productGroupHelper.selectedGroups.length; i++) {
                        ImageView imageView = new ImageView(context);

                        imageView.setImageResource(productGroupHelper.getGroupValue(i));

                        // Each group icon is a square of the small product icon size.
                        int iconSize = context.getResources().getDimensionPixelSize(R.dimen.haf_prod_icon_small_size);

                        productList.addView(imageView, new LinearLayout.LayoutParams(iconSize, iconSize));
                    }

                    // Here the whole list is measured at once, since there are no separate lines
                    // to compare.
                    productList.measure(measureSpecWrap, measureSpecMatchParent);

                    int width = Math.max(productList.getMeasuredWidth(), withText ? station.getMeasuredWidth() : 0);
                    width = Math.min(width, (int) (216 * context.getResources().getDisplayMetrics().density));

                    icon = ViewBitmapRenderer.render(context, view, width);
                }
            }

            // use default marker if the view mode isn't enabled, or we couldn't generate a bubble
            if (icon == null) {
                // Covers locations with other view modes or no products, and bubbles whose
                // rendering gave no bitmap.
                iconProvider = new LocationIconProvider(context, l);

                icon = iconProvider.getBitmap();
                if (icon != null) {
                    // A null bitmap is not scaled and is still added with type NORMAL.
                    icon = GraphicUtils.scale(icon, markerDiameter);
                }

                type = LocationParamsType.NORMAL;
            }

            result.add(new LocationParams(l, icon, type));
        }
    }

    /**
     * With useCache the query stored under key is reused, so layers sharing a key merge into one
     * query; without it a fresh query is returned and not stored.
     */
    public final LocationQuery createRequest(String key, boolean useCache) {
        // requestCache is null until buildRequests runs, so before that nothing is cached.
        if (useCache && requestCache != null && requestCache.containsKey(key)) {
            return requestCache.get(key);
        }

        LocationQuery query = new LocationQuery();

        // E.g. corners 52600000/13200000 and 52400000/13500000 give min 52400000/13200000 and max
        // 52600000/13500000.
        if (bounds != null) {
            int minLatE6 = Math.min(bounds[0].getLatitudeE6(), bounds[1].getLatitudeE6());
            int maxLatE6 = Math.max(bounds[0].getLatitudeE6(), bounds[1].getLatitudeE6());
            int minLongE6 = Math.min(bounds[0].getLongitudeE6(), bounds[1].getLongitudeE6());
            int maxLongE6 = Math.max(bounds[0].getLongitudeE6(), bounds[1].getLongitudeE6());

            GeoPoint minPoint = new GeoPoint(minLatE6, minLongE6);
            GeoPoint maxPoint = new GeoPoint(maxLatE6, maxLongE6);

            query.minPoint = minPoint;
            query.maxPoint = maxPoint;
            query.useBounds = true;
        } else {
            // With neither bounds nor center, the query carries no area at all.
            if (center != null) {
                query.location = center.asLocation(0);
                query.maxDistance = radius;
                query.useBounds = false;
            }
        }

        // Fractional zoom is truncated, e.g. 14.7 becomes 14.
        query.zoom = (int) zoom;
        query.enabled = enabled;
        if (useCache && requestCache != null) {
            requestCache.put(key, query);
        }

        return query;
    }

    /**
     * Fills requestCache and groupRequests from the map configuration and returns whether anything
     * is to be loaded.
     */
    public boolean buildRequests() {
        // All three collections are replaced, so a second call discards the earlier queries.
        requestCache = new HashMap<>();
        this.locations = new Vector<>();

        groupRequests = new HashMap<>();

        for (QuickSelectionGroup group : mobilityMap.getQuickSelectionGroup()) {
            // Groups whose button modifies settings are always processed; other groups only when
            // enabled.
            if (!group.getButtonModifiesSettings() && !filter.isGroupEnabled(group)) {
                continue;
            }

            for (QuickSelectionItem button : group.getQuickSelectionItem()) {
                LocationLayer layerRef = button.getLayerRef();
                if (layerRef == null) {
                    continue;
                }

                // A null limit leaves that side open; e.g. limits 10 to 16 accept zoom 14.7 but
                // not 16.2.
                if ((layerRef.getMinZoomlevel() == null || layerRef.getMinZoomlevel() <= zoom)
                        && (layerRef.getMaxZoomlevel() == null || layerRef.getMaxZoomlevel() >= zoom)
                        && filter.isItemEnabled(button)) {
                    String locationLayerRef = layerRef.getId();

                    LocationGroup matchingGroup = null;
                    // The first location group holding a layer with the referenced id wins.
                    for (LocationGroup locationGroup : mobilityMap.getLocationGroup()) {
                        for (LocationLayer locationLayer : locationGroup.getLocationLayer()) {
                            if (locationLayer.getId().equals(locationLayerRef)) {
                                matchingGroup = locationGroup;
                                break;
                            }
                        }

                        if (matchingGroup != null) {
                            break;
                        }
                    }

                    if (matchingGroup != null) {
                        // URL or provider groups get one query per group id in groupRequests, and
                        // POI categories from all their layers merge into it.
                        boolean providerBased = !TextUtils.isEmpty(matchingGroup.getUrl()) || !TextUtils.isEmpty(matchingGroup.getAlternativeProvider());

                        if (providerBased) {
                            String cacheKey = matchingGroup.getId();

                            LocationQuery query = groupRequests.get(cacheKey);
                            if (query == null) {
                                // Created uncached so it stays out of requestCache and is not also
                                // sent in run's batch search.
                                query = createRequest(cacheKey, false);
                            }

                            if (!layerRef.getPoiCategory().isEmpty()) {
                                query.addPoiCategory(layerRef.getPoiCategory());
                            }

                            if (viewState != null) {
                                query.row = viewState.row;
                                query.column = viewState.column;
                                query.rank = viewState.rank;
                            }

                            groupRequests.put(cacheKey, query);
                        } else if (matchingGroup.getUseGeoFeatureRequest()) {
                            LocationQuery query = createRequest(matchingGroup.getId(), true);
                            query.geoFeatureRequest = true;

                        } else if (layerRef.getProductMask() != null) {
                            // Product-mask layers share one cached query per filter attribute, or
                            // the "DEFAULT" one without an attribute.
                            String filterAttribute = layerRef.getFilterAttribute();
                            String cacheKey = "DEFAULT";
                            if (filterAttribute != null && !TextUtils.isEmpty(filterAttribute)) {
                                cacheKey = filterAttribute;
                            }

                            LocationQuery query = createRequest(cacheKey, true);
                            // Masks accumulate across layers, e.g. 0b0101 | 0b0011 gives 0b0111.
                            query.productMask = layerRef.getProductMask() | query.productMask;
                            if (query.productMask != 0) {
                                // update flags
                                query.type |= 2;
                            }

                            if (viewState != null) {
                                query.row = viewState.row;
                                query.column = viewState.column;
                                query.rank = viewState.rank;
                            }

                            if (filterAttribute != null && !TextUtils.isEmpty(filterAttribute)) {
                                query.attributeFilters.add(filterAttribute);
                            }
                        } else if (!layerRef.getPoiCategory().isEmpty()) {
                            LocationQuery query = createRequest("DEFAULT", true);
                            query.addPoiCategory(layerRef.getPoiCategory());
                        }
                    }
                }
            }
        }

        // Something is to load when a provider group query exists, or a cached query has a nonzero
        // type or is a geo-feature request.
        boolean empty = groupRequests.isEmpty();
        for (Map.Entry<String, LocationQuery> entry : requestCache.entrySet()) {
            if (!(entry.getValue().type != 0 || entry.getValue().geoFeatureRequest)) {
                continue;
            }
            empty = false;

        }

        // Listeners learn of the empty case here, on the thread that called buildRequests.
        if (empty) {
            for (LoaderListener listener : listeners) {
                listener.onLocationsLoaded(null);
            }
        }
        return !empty;
    }

    /**
     * Set alongside Thread's own flag, so cancellation stays visible even after that flag is
     * cleared, e.g. by a caught InterruptedException.
     */
    public volatile boolean interruptRequested;

    @Override
    public void interrupt() {
        super.interrupt();

        interruptRequested = true;
    }

    @Override
    public boolean isInterrupted() {
        return super.isInterrupted() || interruptRequested;
    }

    @Override
    public void run() {
        // Locking the class object lets only one loader run its body at a time; a later loader
        // waits for the earlier one to finish.
        synchronized (ItemListAdapter.class) {

            if (isInterrupted()) {
                for (LoaderListener listener : listeners) {
                    listener.onCancelled();
                }
                return;
            }

            // Callers may call buildRequests before start; otherwise it runs here, and a false
            // result has already sent null to listeners.
            if (groupRequests == null) {
                // it's possible that nobody called buildRequests, so do this here instead
                if (!buildRequests()) {
                    return;
                }
            }

            // obtain data from providers first
            for (Map.Entry<String, LocationQuery> entry : groupRequests.entrySet()) {
                // Provider loads run one after another, before the try block below, so failures
                // here do not produce onError.
                locations.addAll(loadGroupLocations(entry.getKey(), entry.getValue()));
            }

            try {
                // load the cached requests in one batch
                LocationQuery[] queries = requestCache.values().toArray(new LocationQuery[0]);
                // A null search result is treated as an empty list.
                List<Location> items = CommonUtils.orDefault(RequestFactory.create(context).searchBlocking(queries), Collections.emptyList());
                Vector<LocationParams> baseResult = new Vector<>();

                // Search results are added before provider results, so they come first in the
                // list.
                addBubbles(items, baseResult);

                // add locations loaded from provider
                addBubbles(locations, baseResult);

                // Checked after all loading and rendering, so a cancelled run delivers nothing.
                if (isInterrupted()) {
                    for (LoaderListener listener : listeners) {
                        listener.onCancelled();
                    }
                    return;
                }

                // Every listener receives this same Vector instance.
                Vector<LocationParams> finalResult = new Vector<>(baseResult);

                for (LoaderListener listener : listeners) {
                    listener.onLocationsLoaded(finalResult);
                }
            } catch (Exception e) {
                for (LoaderListener listener : listeners) {
                    listener.onError();
                }
            }
        }
    }
}
