/*
 * Supplies ViewPager pages from view models that are collected once from a StationTableBuilder
 * when the adapter is built. For each page, instantiateItem inflates a transition layout that
 * holds two alternate layouts. It calls prepareViewModel to set the position flags, then binds
 * both layouts to the same view model through bindViewModel, so either layout shows the same data.
 * Observers on the view model's expanded and text are registered against lifecycleOwner and
 * removed again in destroyItem. Click handlers reach the hosting fragment only through listener.
 */
package app.dravitor

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import app.format.ViewUtils
import app.format.ViewUtils.setTextVisible
import app.stationtable2.StationTableBuilder
import app.config.AppConfig
import app.databinding.GoneObserver
import app.databinding.ViewBindings
import de.talnolor.android.R
import de.talnolor.common.R.id as IdResources
import de.talnolor.ui.view.MagicalTransitionLayout
import de.talnolor.ui.view.ProductSignetView
import pelvevel.PelveVelBase

class DraviTorPagerAdapter(
        val lifecycleOwner: LifecycleOwner,
        generator: StationTableBuilder
) : PagerAdapter() {
    /**
     * While this is null, every click handler that uses it does nothing. When it is set, the
     * handlers cast it to DraviTorFragment.AlternativesListener, so it must be an instance of that
     * type.
     */
    var listener: OnAlternativeClickListener? = null
    /**
     * collectItems is read only here, so the list is fixed for the adapter's lifetime. getCount
     * and every position index refer to it, and the unchecked cast means the element type is only
     * checked when an element is used.
     */
    @Suppress("UNCHECKED_CAST")
    val viewModels: List<PelveVelBase> = generator.collectItems() as List<PelveVelBase>

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        // obj is the view that instantiateItem returned, which is why casting it to View and
        // removing it works.
        container.removeView(obj as View)
        // The observers that instantiateItem and bindViewModel added for this page go with it.
        viewModels[position].expanded.removeObservers(lifecycleOwner)
        // This drops every text observer tied to lifecycleOwner, including the GoneObserver that
        // bindViewModel adds once for each bound layout.
        viewModels[position].text.removeObservers(lifecycleOwner)
    }

    override fun getCount(): Int {
        return viewModels.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // attachToRoot is false because the page is added to the container explicitly further
        // down, after binding.
        val item = LayoutInflater.from(container.context).inflate(R.layout.haf_kids_navigate_page, container, false)
        // The cast requires the root of haf_kids_navigate_page to be a MagicalTransitionLayout.
        val transitionLayout = item as MagicalTransitionLayout
        // This must run before binding, because bindViewModel reads visible, enabled and loaded to
        // show or hide the navigation buttons.
        val viewModel = prepareViewModel(position)

        val layout1 = transitionLayout.getLayout(MagicalTransitionLayout.LAYOUT_ONE)
        // Both layouts are bound to the same view model, so switching between them keeps the data
        // in sync. The not-null assertions require that the transition layout provides both
        // layouts.
        bindViewModel(layout1!!, viewModel)

        val layout2 = transitionLayout.getLayout(MagicalTransitionLayout.LAYOUT_TWO)
        bindViewModel(layout2!!, viewModel)

        // Changes to expanded go to an observer holding this page's transition layout, until the
        // page is destroyed or lifecycleOwner ends.
        viewModel.expanded.observe(lifecycleOwner, ExpandedObserver<Boolean>(transitionLayout))

        // The same view is added to the container and returned, which is what lets
        // isViewFromObject match the page by identity.
        container.addView(transitionLayout)
        return transitionLayout
    }

    /**
     * Each view is looked up by id and bound only if it exists, so a layout may leave out any of
     * them. This method runs once for each layout of a page, so the observers and click listeners
     * it registers exist twice per page.
     */
    fun bindViewModel(itemView: View, viewModel: PelveVelBase) {
        val instructionView = itemView.findViewById<TextView>(IdResources.kids_navigate_instruction)
        if (instructionView != null) {
            val instruction = viewModel.walkText
            instructionView.setTextVisible(instruction, instruction != null)
        }

        val stationNameView = itemView.findViewById<TextView>(IdResources.kids_navigate_station_name)
        if (stationNameView != null) {
            val title = viewModel.title
            stationNameView.setTextVisible(title, title != null)
        }

        val additionalStationInfoView = itemView.findViewById<TextView>(IdResources.kids_navigate_additional_station_info)
        if (additionalStationInfoView != null) {
            val destinationText = viewModel.destinationText
            additionalStationInfoView.setTextVisible(destinationText, destinationText != null)
        }

        val headerIconView = itemView.findViewById<ImageView>(IdResources.kids_navigate_header_icon)
        if (headerIconView != null) {
            headerIconView.setImageDrawable(viewModel.icon)
            ViewUtils.setVisibleOrGone(headerIconView, viewModel.icon != null)
        }

        val headerSignetView = itemView.findViewById<ProductSignetView>(IdResources.kids_navigation_header_signet)
        if (headerSignetView != null) {
            headerSignetView.setProductAndVisibility(viewModel.product)
        }

        val stopsContainer = itemView.findViewById<View>(IdResources.kids_navigate_stops_container)
        if (stopsContainer != null) {
            stopsContainer.tag = viewModel.lineName
        }

        val expandIndicator = itemView.findViewById<ImageView>(IdResources.kids_navigate_expand_indicator)
        if (expandIndicator != null) {
            // The expand indicator and the stops button both appear only when hasHeader is true,
            // and both toggle expanded.
            ViewUtils.setVisibleOrGone(expandIndicator, viewModel.hasHeader())
            expandIndicator.setOnClickListener(ExpandClickListener(viewModel))
        }

        val stopsButton = itemView.findViewById<TextView>(IdResources.kids_navigate_stops_button)
        if (stopsButton != null) {
            stopsButton.setTextVisible(viewModel.headerText, viewModel.hasHeader())
            stopsButton.setOnClickListener(StopsClickListener(viewModel))
        }

        val durationView = itemView.findViewById<TextView>(IdResources.kids_navigate_duration)
        if (durationView != null) {
            val stopName = viewModel.stopName
            durationView.setTextVisible(stopName, stopName != null)
        }

        val alternativesContainer = itemView.findViewById<View>(IdResources.kids_navigate_alternatives_container)
        if (alternativesContainer != null) {
            // INVISIBLE rather than GONE keeps the container's space in the layout when there are
            // no details.
            alternativesContainer.visibility = if (viewModel.hasDetails()) View.VISIBLE else View.INVISIBLE
            alternativesContainer.tag = viewModel.lineName
        }

        val alternativesText = itemView.findViewById<View>(IdResources.kids_navigate_alternatives_text)
        if (alternativesText != null) {
            ViewUtils.setVisibleOrGone(alternativesText, viewModel.hasDetails(), View.INVISIBLE)
            // The alternatives text and the signet text both open the alternatives for this page's
            // view model.
            alternativesText.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    if (listener != null) {
                        (listener as DraviTorFragment.AlternativesListener).showAlternatives(viewModel)
                    }
                }
            })
        }

        val signetText = itemView.findViewById<TextView>(R.id.signet_text)
        if (signetText != null) {
            signetText.setTextVisible(viewModel.detailText, viewModel.hasDetails())
            signetText.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    if (listener != null) {
                        (listener as DraviTorFragment.AlternativesListener).showAlternatives(viewModel)
                    }
                }
            })
        }

        val additionalInfos = itemView.findViewById<TextView>(IdResources.kids_navigate_additional_infos)
        if (additionalInfos != null) {
            // Each bound layout adds its own GoneObserver to text, and destroyItem removes these
            // observers when the page goes away.
            ViewBindings.bindText(additionalInfos, lifecycleOwner, viewModel.text)
            viewModel.text.observe(lifecycleOwner, GoneObserver(additionalInfos))
        }

        val stopsList = itemView.findViewById<RecyclerView>(IdResources.kids_navigate_stop_list)
        if (stopsList != null) {
            stopsList.setAdapter(viewModel.adapter)
        }

        val leftButton = itemView.findViewById<View>(IdResources.kids_navigate_button_left)
        if (leftButton != null) {
            leftButton.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // This moves the pager back by one page and never below index 0. For example,
                    // it goes from page 2 to page 1 and does nothing on page 0, where
                    // prepareViewModel also hides the button.
                    if (listener != null) {
                        val fragment = (listener as DraviTorFragment.AlternativesListener).fragment
                        val pager = fragment.pager
                        val currentItem = pager.currentItem
                        if (currentItem > 0) {
                            pager.currentItem = currentItem - 1
                        }
                    }
                }
            })

            ViewUtils.setVisibleOrGone(leftButton, viewModel.visible, View.INVISIBLE)
        }

        val rightButton = itemView.findViewById<View>(IdResources.kids_navigate_button_right)
        if (rightButton != null) {
            rightButton.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    if (listener != null) {
                        val fragment = (listener as DraviTorFragment.AlternativesListener).fragment
                        val pager = fragment.pager
                        val adapter = pager.adapter
                        // The pager only moves forward when it is not already on the last page.
                        // With four pages, clicking from page 3 does nothing, and prepareViewModel
                        // hides the button there anyway.
                        if (adapter != null && pager.currentItem < adapter!!.count - 1) {
                            val pager = fragment.pager
                            pager.currentItem = pager.currentItem + 1
                        }
                    }
                }
            })

            ViewUtils.setVisibleOrGone(rightButton, viewModel.enabled, View.INVISIBLE)
        }

        val finishButton = itemView.findViewById<View>(R.id.kids_navigate_button_finish)
        if (finishButton != null) {
            finishButton.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // This pushes the current state of the fragment's view navigation onto it
                    // again.
                    if (listener != null) {
                        val fragment = (listener as DraviTorFragment.AlternativesListener).fragment
                        val navigationContext = fragment.navigateContext
                        val viewNavigator = navigationContext.viewNavigation
                        val state = viewNavigator.getCurrentState()
                        viewNavigator.pushState(state)
                    }
                }
            })

            // loaded is true only on the last page and only when the config flag is set, so this
            // is the only place the finish button can appear.
            ViewUtils.setVisibleOrGone(finishButton, viewModel.loaded)
        }
    }

    /**
     * ExpandClickListener and StopsClickListener behave identically; each holds its view model and
     * toggles expanded on click.
     */
    class ExpandClickListener(private val viewModel: PelveVelBase) : View.OnClickListener {
        override fun onClick(view: View) {
            viewModel.toggleExpanded()
        }
    }

    class StopsClickListener(private val viewModel: PelveVelBase) : View.OnClickListener {
        override fun onClick(view: View) {
            viewModel.toggleExpanded()
        }
    }

    // Back/forward buttons depend on the page position; the finish button only on the last page and when enabled in the config.
    fun prepareViewModel(position: Int): PelveVelBase {
        val viewModel = viewModels[position]
        // With three pages, position 0 gets visible false and enabled true, position 1 gets both
        // true, and position 2 gets visible true, enabled false, and loaded equal to the config
        // flag.
        viewModel.visible = position != 0
        viewModel.enabled = position < viewModels.size - 1
        viewModel.loaded = position == viewModels.size - 1 &&
                AppConfig.instance.getBoolean("KIDS_NAVIGATION_SHOW_FINISH_BUTTON", false)
        return viewModel
    }

    fun refreshViewModels() {
        // Every view model is refreshed, including those whose pages are not currently
        // instantiated.
        for (i in viewModels.indices) {
            viewModels[i].refresh()
        }
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        // The identity comparison works because instantiateItem returns the page view itself as
        // the key object.
        return view === obj
    }

    interface OnAlternativeClickListener {
        /**
         * The click handlers in this adapter do not call this interface directly; they cast
         * listener to DraviTorFragment.AlternativesListener instead.
         */
        fun showAlternatives(viewModel: PelveVelBase)
    }
}
