/*
 * Map screen that hosts the trip planner in a flyout. PlannerSetupTask, run once the screen is
 * attached, creates the request view model and actions; a Configuration2 passed to configure is
 * applied at once if the screen is resumed, and otherwise later from setupScreenComponents.
 * Opening the planner fades the trip-search button out and, 130 ms later, either runs a pending
 * action on an already open planner flyout or builds and shows a new PlannerFlyoutPage. The button
 * fades back in when that page reveals itself, or when a flyout of another kind is shown.
 */
package app.map4

import android.os.Handler
import android.os.Looper
import android.view.View
import app.core.TaskWorker
import app.format.ViewUtils
import app.lormetor.PlannerFlyoutPage
import app.navigation.ScreenPage
import app.planner.ConnectionRequestActions
import app.search2.Configuration2
import app.search2.ExtendedConfiguration
import app.search2.NavigationTarget
import de.talnolor.app.menu.navigationactions.ConnectionSearch
import de.talnolor.map.screen.MapScreen
import de.talnolor.maps.flyout.Flyout
import de.talnolor.tracking.Webbug
import de.talnolor.trm.TrmScreen
import journeymap.FlyoutConfig
import requestmodel.ConnectionRequestViewModel

class MapPlannerScreen : MapScreen(), NavigationTarget {
    /**
     * Must be set through configure before setupScreenComponents runs, because
     * applyPlannerConfiguration reads it without a check and an unset lateinit throws.
     */
    lateinit var plannerConfiguration: Configuration2
    /**
     * Assigned by PlannerSetupTask once the screen is attached; reading it or requestActions
     * before then throws.
     */
    lateinit var headerViewModel: ConnectionRequestViewModel
    lateinit var requestActions: ConnectionRequestActions
    var tripSearchButton: View? = null

    companion object {
        fun getRequestActions(screen: MapPlannerScreen) = screen.requestActions
    }

    init {
        // Deferred because the task needs the screen's context and activity.
        runWhenAttached(PlannerSetupTask(this))
    }

    override fun getNavigationView(): TaskWorker<*, *> = TaskWorker<Any, Any>(TrmScreen.CONNECTION_REQUEST)

    override fun configure(configuration: Configuration2) {
        plannerConfiguration = configuration
        // When the screen is not resumed, the configuration is applied later from
        // setupScreenComponents.
        if (isResumed) applyPlannerConfiguration()
    }

    override fun getScreenConfig(): ScreenPage = ConnectionSearch.INSTANCE

    override fun onResume() {
        super.onResume()
        Webbug.trackScreen(requireActivity(), "mapplanner")
    }

    override fun closeFlyoutIfOpen(): Boolean {
        // The pending request is reset even when no flyout is open.
        requestActions.resetRequest()
        return super.closeFlyoutIfOpen()
    }

    override fun setupScreenComponents() {
        super.setupScreenComponents()

        tripSearchButton = viewScreen.findViewById(de.talnolor.common.R.id.button_map_trip_search)
        // Alpha 0 when a planner flyout is already open, so the button stays hidden behind it.
        tripSearchButton?.alpha = if (flyout?.state != Flyout.FlyoutState.CLOSED && flyout?.activeProvider is PlannerFlyoutPage) 0f else 1f

        applyPlannerConfiguration()
    }

    override fun openStartScreen() {
        Webbug.trackEvent("show-mapplanner-pressed")
        postDelayedAction(null)
    }

    /**
     * Fades the button out, then after 130 ms opens the planner flyout or, if one is already open,
     * runs action; a null action only opens the flyout.
     */
    fun postDelayedAction(action: (() -> Unit)?) {
        val activeButton = tripSearchButton
        if (activeButton != null) {
            ViewUtils.animateAlpha(activeButton, false)
        }
        Handler(Looper.getMainLooper()).postDelayed(FlyoutOpenTask(action), 130)
    }

    private inner class FlyoutOpenTask(private val action: (() -> Unit)?) : Runnable {
        override fun run() {
            // An already open planner flyout is reused, so the action runs at once and no second
            // page is built.
            if (flyout?.state != Flyout.FlyoutState.CLOSED && flyout?.activeProvider is PlannerFlyoutPage) {
                action?.invoke()
                return
            }
            val flyoutPage = PlannerFlyoutPage(requireContext(), headerViewModel)
            flyoutPage.requestActions = getRequestActions(this@MapPlannerScreen)
            // The !! relies on requestActions having been assigned on the line above.
            flyoutPage.headerView.value?.setActions(flyoutPage.requestActions!!)
            flyoutPage.revealAction = ButtonRevealAction()
            // For a new page the action is not run now; it runs when the page closes, and the
            // close action clears itself first so it fires at most once.
            flyoutPage.closeAction = FlyoutCloseAction(flyoutPage)
            viewModel.showFlyout(flyoutPage)
        }

        private inner class ButtonRevealAction : (() -> Unit) {
            override fun invoke() {
                val activeButton = tripSearchButton
                if (activeButton != null) {
                    activeButton.postDelayed(ViewFadeInTask(activeButton), 150)
                }
            }
        }

        private inner class FlyoutCloseAction(private val flyoutPage: PlannerFlyoutPage) : (() -> Unit) {
            override fun invoke() {
                flyoutPage.closeAction = null
                action?.invoke()
            }
        }
    }

    private fun applyPlannerConfiguration() {
        requestActions.setResultId(plannerConfiguration.limit)
        if (plannerConfiguration.showTime) {
            // The request is triggered through postDelayedAction, so it runs at once only when the
            // planner flyout is already open; otherwise it waits for the new page to close.
            postDelayedAction {
                getRequestActions(this).triggerRequest(plannerConfiguration.showSearch)
            }
        }
        // Example: showTime false on a plain Configuration2 gives true here, so
        // postDelayedAction(null) below opens the planner; with showTime true the flyout was
        // already opened above.
        var hideFlyout = !plannerConfiguration.showTime
        if (plannerConfiguration is ExtendedConfiguration) {
            val extendedConfiguration = plannerConfiguration as ExtendedConfiguration
            // When a location is given it is selected on the map, and the value computed above is
            // kept.
            if (extendedConfiguration.location != null) {
                viewModel.select(extendedConfiguration.location, true, extendedConfiguration.keepAlive)
            } else {
                // With no location and showTitle false, the planner is not opened by the step at
                // the end.
                if (!extendedConfiguration.showTitle) {
                    hideFlyout = false
                }
                val builder = extendedConfiguration.zoomPositionBuilder
                if (builder != null) {
                    viewModel.requestZoom(builder)
                }
            }
        }
        if (hideFlyout) {
            postDelayedAction(null)
        }
    }

    override fun showFlyoutProvider(config: FlyoutConfig?) {
        super.showFlyoutProvider(config)
        val activeButton = tripSearchButton
        // Planner pages fade the button in through ButtonRevealAction, so here only other flyout
        // providers trigger the fade-in.
        if (activeButton != null && config != null && config.flyoutViewProvider !is PlannerFlyoutPage) {
            activeButton.postDelayed(ViewFadeInTask(activeButton), 150)
        }
    }
}
