/*
 * Builds, once at construction, the full list of rows for a mobility map settings list and serves
 * them by position through the ListAdapterBase overrides. The init block walks the configured
 * quick selection groups and emits a header, one row per item and a spacer for each group. It then
 * appends checkboxes for products that no item claimed. Layer rows come from createCheckBox, which
 * also sets isOutOfZoom; a toggle reaches ItemCheckListener through the view tag and is forwarded
 * to the controller and the view model. Settings items become a walk circle switch, a traffic
 * control or a view mode checkbox.
 */
package app.maps.offline

import app.ui2.ListAdapterBase
import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Resources
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Space
import android.widget.TextView
import de.talnolor.android.map.R
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.maps.data.LiveMapState
import de.talnolor.maps.data.MapConfiguration
import de.talnolor.maps.pojo.LiveMapProduct
import de.talnolor.maps.pojo.QuickSelectionItem
import de.talnolor.ui.view.ProductCheckBox
import de.talnolor.ui.view.TrafficSettingsControl
import de.talnolor.utils.AppUtils
import de.talnolor.utils.GraphicUtils
import androidx.lifecycle.LiveData
import app.map2.MobilityMapController
import app.format.ProductGroupHelper
import app.format.ProductIconProvider
import java.util.LinkedList
import kotlin.math.roundToInt

/**
 * Every inflate call in this class passes a null parent, so the lint warning for that pattern is
 * suppressed for the whole class.
 */
@SuppressLint("InflateParams")
class MobilityMapSettingsAdapter(
    val context: Context,
    val mapConfiguration: MapConfiguration?,
    val filterState: MobilityMapController?,
    val productSource: LiveMapState?,
    val trafficState: LiveData<Float>?,
    mapViewModel: MapViewModel
) : ListAdapterBase() {
    /**
     * Filled only in init; its order is the display order, and getCount and getView read from it.
     */
    val views: MutableList<View> = LinkedList()
    /**
     * Declared above the init block so it is already filled when the quick selection loop removes
     * the products it claims; whatever is left afterwards gets its own checkbox row.
     */
    val products: MutableList<LiveMapProduct>? = productSource?.products?.toMutableList()

    /**
     * Flags if this settings list contains some items that are not showed due
     * to exceeding the zoom range of the item
     */
    var isOutOfZoom: Boolean = false

    val viewModel: MapViewModel = mapViewModel

    /**
     * Rows are added strictly in list order: for each group a header (when its name resolves),
     * then the item rows, then a spacer; the leftover product rows come last.
     */
    init {
        val lstGroups = mapConfiguration?.mobilityMapConfiguration?.quickSelectionGroup
        // One listener instance is shared by every product checkbox; it tells rows apart only by
        // their tag.
        val l: ProductCheckBox.ProductCheckListener
        l = ItemCheckListener()
        // Resources and the package name are used to turn configured key strings into resource ids
        // with getIdentifier.
        val resources = context.getResources()
        val packagename = context.getApplicationInfo().packageName
        // Reset before any createCheckBox call, because those calls can only set it to true.
        this.isOutOfZoom = false
        if (lstGroups != null) {
            for (qsg in lstGroups) {
                // Groups meant only for the quick filter get no header, rows or spacer in this
                // list.
                if (qsg.showOnlyInQuickFilter) {
                    continue
                }
                val tvGroup = LayoutInflater.from(this.context)
                    .inflate(
                        R.layout.haf_view_mobilitymap_settings_group,
                        null) as TextView
                val nameKey = qsg.nameKey
                if (nameKey != null) {
                    val nameKeyId = resources.getIdentifier(nameKey, "string", packagename)
                    // getIdentifier returns 0 for an unknown key, and then the header is dropped
                    // while the group's rows are still added.
                    if (nameKeyId != 0) {
                        tvGroup.setText(nameKeyId)
                        views.add(tvGroup)
                    }
                }
                for (qsi in qsg.quickSelectionItem) {
                    val layerRef = qsi.layerRef
                    if (layerRef != null) {
                        // A missing mask becomes -1, which createCheckBox treats as "no product
                        // icon lookup"; missing zoom bounds become -1 and Int.MAX_VALUE, which
                        // accept any zoom level of -1 or above.
                        val productMask = layerRef.productMask ?: -1
                        val minZoomlevel = layerRef.minZoomlevel ?: -1
                        val maxZoomlevel = layerRef.maxZoomlevel ?: Int.MAX_VALUE
                        var p: LiveMapProduct? = null
                        val prodbits = qsi.layerRef?.productMask
                        if (prodbits != null) {
                            p = productSource?.products
                                ?.firstOrNull { it.prodBitsDecimal and prodbits > 0 }
                            if (p != null) {
                                // products covered by a quick selection item are not listed again below
                                products?.remove(p)
                            }
                        }
                        // The product stays null when no mask is set or no product matches; the
                        // item is still shown.
                        val cbic = CheckedItem(qsi, p)
                        // Without a controller every layer row starts unchecked.
                        val checkedItem = filterState?.isItemEnabled(qsi) ?: false
                        views.add(createCheckBox(
                            resources, cbic, checkedItem, l,
                            layerRef.iconKey, layerRef.nameKey, productMask, minZoomlevel, maxZoomlevel,
                            filterState?.pendingIndex ?: -1,
                            layerRef.poiCategory
                        ))
                    }
                    val sRef = qsi.settingsRef
                    if (sRef != null) {
                        // Settings ids other than the three constants produce no view.
                        when (sRef.id) {
                            FILTER_WALK_CIRCLES -> {
                                val checkView =
                                    LayoutInflater.from(this.context)
                                        .inflate(
                                            R.layout.haf_view_mobilitymap_checkbox,
                                            null) as ProductCheckBox
                                // Tagged with the bare QuickSelectionItem, not a CheckedItem, and
                                // handled by its own WalkCircleCheckListener rather than the
                                // shared listener.
                                checkView.setTag(R.id.tag_mobilitymap_settings_data, qsi)
                                checkView.setChecked(
                                    filterState?.walkCirclesEnabled ?: false
                                )
                                checkView.setText(R.string.haf_map_walk_circle_switch)
                                checkView.setProductIcon(
                                    GraphicUtils.getIconResIdByName(
                                        checkView.getContext(),
                                        mapConfiguration?.walkCircles?.iconResName,
                                        0)
                                )
                                val walkCircleCheckListener = WalkCircleCheckListener(
                                    this,
                                    qsi, filterState
                                )
                                checkView.setOnCheckedChangeListener(walkCircleCheckListener)

                                views.add(checkView)

                            }

                            TRAFFIC_ID -> {
                                val traffic: TrafficSettingsControl
                                traffic = TrafficSettingsControl(this.context)
                                if (filterState != null) {
                                    traffic.setMode(filterState.trafficLevel)
                                }
                                traffic.setIcon(
                                    GraphicUtils.getDrawableByName(
                                        traffic.getContext(),
                                        sRef.iconKey
                                    )
                                )
                                // Mode changes are handed to ProgressLambda together with the
                                // controller, the settings reference and the resources.
                                traffic.setOnTrafficSituationModeChanged(
                                    ProgressLambda(
                                        filterState, sRef, resources
                                    )
                                )
                                // The default elevation dimension goes through AppUtils' dpToPx
                                // extension on the control's context, and the result is converted
                                // to a float for setElevation.
                                traffic.setElevation(
                                    with(AppUtils) {
                                        traffic.getContext().dpToPx(
                                            resources.getDimension(
                                                R.dimen.haf_material_elevation_default)
                                        )
                                    }.toFloat()
                                )
                                traffic.setBackgroundColor(
                                    resources.getColor(R.color.haf_background_content, null)
                                )
                                views.add(traffic)
                            }

                            VIEW_MODE_FILTER -> {
                                val checkViewable =
                                    LayoutInflater.from(this.context)
                                        .inflate(
                                            R.layout.haf_view_mobilitymap_checkbox, null
                                        ) as ProductCheckBox
                                checkViewable.setTag(
                                    R.id.tag_mobilitymap_settings_data,
                                    qsi
                                )
                                // Tagged with the QuickSelectionItem, like the walk circle row,
                                // but given the shared listener; that listener acts only on
                                // CheckedItem tags.
                                checkViewable.setChecked(
                                    filterState?.isItemEnabled(qsi) ?: false
                                )
                                checkViewable.setText(R.string.haf_mobilitymap_view_mode)
                                checkViewable.setProductIcon(R.drawable.haf_ic_plus)
                                checkViewable.setOnCheckedChangeListener(l)
                                views.add(checkViewable)
                            }
                        }
                    }

                }
                // The spacer after each group uses the haf_large dimension, cut down to whole
                // pixels.
                val space = Space(this.context)
                val d = resources.getDimension(R.dimen.haf_large)
                space.setLayoutParams(ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, d.toInt()))
                views.add(space)
            }
        }
        if (products != null) {
            for (p in products) {
                // Leftover products have no quick selection item, so toggling them updates only
                // the view model.
                val cbic = CheckedItem(null, p)
                val checkView = createCheckBox(
                    resources, cbic, p.enabled, l,
                    p.iconKey, p.nameKey, p.prodBitsDecimal,
                    p.minZoomlevel, Int.MAX_VALUE, trafficState?.value?.roundToInt() ?: -1, null
                )
                views.add(checkView)
            }
        }
    }

    override fun getCount(): Int {
        return views.size
    }

    override fun getHeaderView(parent: ViewGroup): View? {
        return null
    }

    /**
     * Returns null rather than throwing for a position outside the built list.
     */
    override fun getView(position: Int, parent: ViewGroup): View? {
        return views.getOrNull(position)
    }

    fun createCheckBox(
        res: Resources,
        data: CheckedItem, checkedItem: Boolean,
        l: ProductCheckBox.ProductCheckListener,
        iconKey: String?,
        nameKey: String?,
        productMask: Int,
        minZoomLevel: Int,
        maxZoomLevel: Int,
        currentZoomLevel: Int,
        poiCategories: List<String>?
    ): ProductCheckBox {
        // A row is out of range unless min ≤ current ≤ max. For example, min 10, max Int.MAX_VALUE
        // and current 8 give true, so the label gets " *" and isOutOfZoom becomes true.
        val outOfRange = !(minZoomLevel <= currentZoomLevel && maxZoomLevel >= currentZoomLevel)

        if (outOfRange) {
            this.isOutOfZoom = true
        }
        val checkView =
            LayoutInflater.from(this.context).inflate(R.layout.haf_view_mobilitymap_checkbox, null) as ProductCheckBox
        val nameKeyId = res.getIdentifier(nameKey, "string", checkView.getContext().applicationInfo.packageName)
        // A key that does not resolve leaves the checkbox text as inflated.
        if (nameKeyId > 0) {
            checkView.setText(res.getString(nameKeyId) + (if (outOfRange) " *" else ""))
        }
        var iconKeyId: Int
        if (iconKey != null) {
            iconKeyId = checkView.getContext().resources.getIdentifier(iconKey, "drawable", checkView.getContext().packageName)
        } else {
            iconKeyId = 0
        }
        // Icon order: an explicit drawable key, then the map drawable of the first product group
        // matching the mask, then a POI icon. With a positive mask the POI branch is skipped even
        // when no group matches.
        if (iconKeyId == 0 && productMask > 0) {
            val pgh = ProductGroupHelper(
                checkView.getContext(), R.array.haf_prodgroups_default,
                productMask
            )
            if (pgh.selectedGroups.size > 0) {
                val iph = ProductIconProvider(
                    checkView.getContext(),
                    pgh.getLocalizedArray(de.talnolor.common.R.array.haf_prodgroup_keys)[0]
                )
                iconKeyId = iph.getMapDrawableId()
            }
        } else if (iconKeyId == 0 && poiCategories != null && !poiCategories.isEmpty()) {
            // Builds the name from the first category, for example "haf_map_loc_" plus the first
            // entry, and falls back to haf_loc_poi when no such icon exists.
            iconKeyId = GraphicUtils.getIconResIdByName(
                this.context, "haf_map_loc_" + poiCategories.get(0), R.drawable.haf_loc_poi
            )
        }
        if (iconKeyId != 0) {
            checkView.setProductIcon(iconKeyId)
        }
        // The tag is how ItemCheckListener later recovers the item and the product for this row.
        checkView.setTag(R.id.tag_mobilitymap_settings_data, data)
        checkView.setChecked(checkedItem)
        checkView.setOnCheckedChangeListener(l)
        return checkView
    }

    inner class ItemCheckListener : ProductCheckBox.ProductCheckListener {
        /**
         * Ignores any view whose tag is not a CheckedItem. The controller is updated only when the
         * row has a quick selection item, while the view model always receives the product, which
         * may be null.
         */
        override fun onChecked(view: View, `is`: Boolean) {
            val `object` = view.getTag(R.id.tag_mobilitymap_settings_data)
            if (`object` is CheckedItem) {
                if (`object`.item != null)
                    filterState?.setItemEnabled(`object`.item, `is`)
                viewModel.setLiveMapProductEnabled(`object`.product, `is`)
            }
        }
    }

    /**
     * Pairs a row's quick selection item with its matched product; either one may be null, but the
     * init block never creates both as null.
     */
    class CheckedItem(val item: QuickSelectionItem?, val product: LiveMapProduct?)

    /**
     * Compared against settingsRef.id to choose which settings view to build.
     */
    companion object {
        private const val FILTER_WALK_CIRCLES = "WALK_CIRCLES"
        private const val VIEW_MODE_FILTER = "VIEW_MODE"
        private const val TRAFFIC_ID = "TRAFFIC"
    }
}
