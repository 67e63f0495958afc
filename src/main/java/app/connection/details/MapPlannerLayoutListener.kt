/*
 * Turns marker views inside a container into anchor points for the fragment's draggable panel each
 * time the container's height changes. Each anchor is a marker's distance above the container's
 * bottom. The panel is then placed at a stored anchor index, the map padding and search trigger
 * follow that index, and snapping is handed to a DragOrderListener that shares the same store.
 */
package app.connection.details

import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import app.config.AppConfig
import app.format.ViewUtils
import app.map4.ExpandableMapScreen
import app.storage.PrefsStorage
import app.storage.StorageFactory
import de.talnolor.android.R
import de.talnolor.app.MainConfig
import de.talnolor.common.R as CommonR
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.utils.AppUtils

class MapPlannerLayoutListener(
    val fragment: ConnectionFragment,
    val container: ViewGroup
) : ViewTreeObserver.OnGlobalLayoutListener {

    var lastHeight = 0

    override fun onGlobalLayout() {
        val height = container.height
        // onGlobalLayout runs on every layout pass, and this guard stops passes with an unchanged
        // height from resetting the panel's translation.
        if (height != lastHeight) {
            lastHeight = height
            val resIds = AppUtils.getResourceIds(
                fragment.requireContext(), R.array.map_based_planner_anchors, 0
            )
            val initAnchorPoints = ConnectionFragment.dropDownInitExpand
            val anchors = ArrayList<Float>()
            for (resId in resIds) {
                // Markers missing from the container are skipped, so anchors can be shorter than
                // resIds.
                val view = container.findViewById<View>(resId) ?: continue
                ViewUtils.VISIBILITIES
                val rootView = view.rootView
                // Sum of the top offsets up to the container or up to a direct child of the root view
                var result = 0
                var current: View = view
                // Example: a marker at top 300 inside a child at top 100 sums to 400, so a 1000 px
                // container gives anchor 600; the container's own top is never added.
                while (current !== container && current.parent !== rootView) {
                    result += current.top
                    current = current.parent as View
                }
                anchors.add(container.height.toFloat() - result)
            }

            val storage = StorageFactory.createStore("map_planner_state")
            val preferences = (storage as PrefsStorage).prefs
            // The stored index is kept as a string; without it the
            // MAP_BASED_PLANNER_INITIAL_ANCHOR setting, default 0, is used.
            val lastAnchor = if (preferences.contains("last_anchor")) {
                Integer.parseInt(preferences.getString("last_anchor", null))
            } else {
                AppConfig.instance.settings.getInt("MAP_BASED_PLANNER_INITIAL_ANCHOR", 0)
            }

            // An index not below anchors.size falls back to the first anchor.
            val initAnchor = anchors[if (lastAnchor < anchors.size) lastAnchor else 0]
            fragment.expandedTranslation = initAnchor
            fragment.draggableContainer.setAnchorPoints(anchors)
            fragment.draggableContainer.translationY = initAnchor
            fragment.draggableContainer.updateExpandIcon()

            // With the map expanded, the panel is pushed down by its full height; otherwise the
            // map's bottom padding equals the visible panel height, which is the container height
            // minus the anchor.
            if (fragment.mapExpanded) {
                fragment.draggableContainer.translationY = fragment.draggableContainer.height.toFloat()
            } else {
                (fragment.mapHolder.mapViewModel as MapViewModel).setMapPadding(0, 0, 0, (container.height - initAnchor).toInt())
            }

            val searchTrigger = fragment.resources.getStringArray(R.array.map_based_planner_search_triggers)

            // Triggers count only when there is one per anchor resource id; the entry at the
            // restored index then becomes the presenter's trigger.
            val hasValidSearchTriggerSetup = searchTrigger.isNotEmpty() && searchTrigger.size == resIds.size
            if (hasValidSearchTriggerSetup && lastAnchor < searchTrigger.size) {
                fragment.presenter.searchTrigger =
                    MainConfig.instance.parseSearchTrigger(searchTrigger[lastAnchor])
            }

            var stickiedView = (fragment.mapHolder.fragment as ExpandableMapScreen).view
                ?.findViewById<View>(CommonR.id.group_map_buttons)
            if (stickiedView != null) {
                fragment.draggableContainer.setStickiedView(stickiedView)
            }
            fragment.draggableContainer.snapListener = DragOrderListener(
                this,
                storage,
                stickiedView,
                container,
                hasValidSearchTriggerSetup,
                searchTrigger
            )
            fragment.onDropDownSlide(fragment.expandedTranslation, container)
        }
    }
}
