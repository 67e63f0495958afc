/*
 * Runs once the planner screen is attached and fills in its headerViewModel and requestActions,
 * which must exist before any configuration is applied. It also replaces the map's selection
 * listener: picking a station sets it as a request location, clears the map selection and opens
 * the planner flyout.
 */
package app.map4

import app.location.input.LocationCallback
import app.map.util.StationFocusListener
import app.planner.ConnectionRequestActions
import de.talnolor.app.MainConfig
import de.talnolor.data.Location
import requestmodel.ConnectionRequestViewModel

internal class PlannerSetupTask(private val planner: MapPlannerScreen): Runnable {
    override fun run() {
        planner.headerViewModel = ConnectionRequestViewModel(planner.requireContext())
        val requestActions = ConnectionRequestActions(planner.headerViewModel, planner, MainConfig.instance.getSearchTrigger(), planner.requireActivity(), planner.getViewNavigator(), planner)
        planner.requestActions = requestActions
        planner.viewModel.selectionListener = StationFocusListener(object : LocationCallback {
            override fun setLocation(location: Location?, id: Int) {
                MapPlannerScreen.getRequestActions(planner).locationResolver.setLocation(location, id)
                planner.viewModel.select(null)
                planner.postDelayedAction(null)
            }
        })
    }
}
