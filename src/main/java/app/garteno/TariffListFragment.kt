/*
 * Shows a tariff screen with filter rows, a header message list, a variant spinner,
 * pull-to-refresh and the tariff list itself. Each constructor queues a runnable that, once the
 * fragment is attached, picks a loader, a screen view model and a header inflater for one kind of
 * source; onAttach and onCreateView read those lateinit fields, so they depend on that runnable
 * having run first. onAttach rebuilds the filter rows whenever the loader's filter state changes,
 * and onCreateView inflates and binds the views and starts loading filters. Both paths end in
 * updateTariffList, and user filter choices come back through onFilterChanged.
 */
package app.garteno

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import app.binding.BindingFragment
import app.config.BaseConfig
import app.databinding.ViewBindings
import app.exceptions.InvalidConfigException
import app.format.ToastUtils
import app.format.ViewUtils
import app.journey2.Connection
import app.journey2.LabelSource
import app.ui2.ViewListAdapter
import app.messages.MessageMappingRegistry
import app.connection.request.TripRequest
import app.tariff.TariffRequestParams
import app.ui.details.MessageDetailClickListener
import app.journey3.CommonUtils
import app.journey3.HciUtils
import tariffs.TariffDialogHelper
import tariffs.TariffClickListener
import tariffs.TariffRadioListener
import de.talnolor.app.MainConfig
import de.talnolor.app.menu.actions.RefreshMenuAction
import de.talnolor.data.Location
import de.talnolor.tariff.TariffListAdapter
import de.talnolor.tariff.TariffViewFactory
import de.talnolor.tariff.TariffUtil.TariffCategory
import de.talnolor.tariff.TariffUtil.TariffSection
import de.talnolor.tariff.filters.config.TariffFilter
import de.talnolor.tariff.filters.config.TariffFilterAppearance
import de.talnolor.tracking.Webbug
import de.talnolor.ui.view.CustomListView
import de.talnolor.ui.view.ExpandableHeaderView

import java.util.Locale

class TariffListFragment : BindingFragment, TariffFilterListener {

    /**
     * Read once when the fragment is created; onCreateView uses it only to choose between the
     * simple and the default tariff theme.
     */
    private val simpleLayout = MainConfig.instance.tariffLayoutMode == MainConfig.TariffLayoutMode.SIMPLE

    /**
     * Set inside the attach runnable of whichever constructor was used; reading it before that
     * runnable has run throws UninitializedPropertyAccessException.
     */
    private lateinit var tariffLoader: TariffViewModelBase2
    lateinit var tariffScreenViewModel: TariffScreenViewModel
    /**
     * Inflated into the header ViewStub only on the first onCreateView, because the layout is kept
     * and reused after that.
     */
    private lateinit var headerAdapter: TariffStubInflater
    /**
     * Inflated on the first onCreateView and kept for the fragment's lifetime; isInitialized is
     * how onCreateView tells a first call from a reuse.
     */
    private lateinit var layout: ViewGroup
    /**
     * Created only the first time showError turns true; the isInitialized check keeps removal from
     * touching an unset property.
     */
    private lateinit var refreshMenuAction: RefreshMenuAction

    // views
    private var filterContainer: ViewGroup? = null
    private var progressBar: ProgressBar? = null
    private var recyclerView: RecyclerView? = null
    private var tariffAdapter: TariffListAdapter? = null
    private var upperMessageList: CustomListView? = null
    /**
     * Latest value from the loader's filterState. While it is null, onFilterChanged records no
     * selection and updateTariffList passes no filter state to the adapter.
     */
    private var tariffState: TariffFilterInfo? = null
    private var swipeRefreshLayout: SwipeRefreshLayout? = null
    private var variantSelectionLayout: LinearLayout? = null
    private var variantSpinner: Spinner? = null

    /**
     * Read only when the location-free request constructor's runnable builds its loader, so it
     * must be set before the fragment attaches for the loader to receive it.
     */
    @JvmField
    var tariffSelectionChanged = false

    /**
     * Called from every constructor, so the title and the ready flag are set before the fragment
     * is attached.
     */
    private fun setupTitle() {
        setTitle(de.talnolor.common.R.string.haf_nav_title_tariff)
        isReady = true
    }

    /**
     * Builds a fresh list adapter from whatever tariff result is current, which may be null. Each
     * call replaces tariffAdapter, so onFilterChanged and the error observer always act on the
     * most recent adapter.
     */
    private fun updateTariffList() {
        val tariffResult = tariffScreenViewModel.tariffResult.getValue()
        val messageContainer = MessageMappingRegistry.getInstance(getContext())
        val upperMessageList = upperMessageList
        if (upperMessageList != null) {
            upperMessageList.setAdapter(
                ViewListAdapter(
                    getContext(),
                    messageContainer.groups["TariffDetailsHeader"],
                    tariffResult
                )
            )
            upperMessageList.setOnItemClickListener(MessageDetailClickListener(getContext()))
        }
        val context = getContext()
        val tariffFilterState = tariffState
        // The filter state reaches the adapter only when the loader reports a valid filter;
        // otherwise the list is built with null.
        val state = if (tariffFilterState != null && tariffFilterState.hasValidFilter
        ) tariffFilterState.tariffFilterState else null

        // The same result is passed as both of the first two arguments. The list mode comes from
        // config and falls back to GROUPED when the key is not set.
        tariffAdapter = TariffListAdapter(
            context,
            tariffResult,
            tariffResult,
            true,
            state,
            TariffViewFactory.TariffLinkListener(requireActivity(), getViewNavigator()),
            MainConfig.instance
                .getTariffListMode("TARIFFSCREEN_TARIFF_LIST_MODE", MainConfig.TariffListMode.GROUPED)
        )
        // recyclerView stays null until onCreateView has inflated the layout; in that case the new
        // adapter is kept in tariffAdapter but is not shown yet.
        if (recyclerView != null) recyclerView?.setAdapter(tariffAdapter)
    }

    /**
     * Registers the back callback with this fragment as its lifecycle owner; the callback starts
     * disabled. The filter observer is tied to the fragment lifecycle rather than the view
     * lifecycle, so it is registered once per attach and not on each view recreation.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        val activity: ComponentActivity = requireActivity()
        activity.onBackPressedDispatcher.addCallback(this, backPressCallback)

        tariffLoader.filterState.observe(
            this,
            Observer { tariffFilterInfo ->
                // when the filters changes rebuild the tariff list
                tariffState = tariffFilterInfo

                // Filter rows are rebuilt only when a tariff result exists; with no result the
                // observer skips straight to updateTariffList.
                tariffScreenViewModel.tariffResult.value?.let { result ->
                    // extract filter information
                    val filterSets = result.fareSets
                    val filterConfig = tariffFilterInfo.config
                    val dialogHelper = TariffDialogHelper(
                        filterSets,
                        filterConfig,
                        tariffFilterInfo.tariffFilterState,
                        this@TariffListFragment
                    )
                    val filterViewContainer = filterContainer
                    // Filters are built only when the first fare set's first ticket has
                    // attributes. For example, a result with one fare set whose first ticket has
                    // no attributes gives false and hides the filter header.
                    val showFilters = if (filterSets.isNotEmpty()
                        && !filterSets[0].tickets.isEmpty()
                        && !filterSets[0].tickets[0].attributes.isEmpty()
                    ) {
                        // Existing rows are removed first, so repeated filter-state emissions
                        // replace the rows instead of adding duplicates.
                        filterViewContainer!!.removeAllViews()
                        val inflater = LayoutInflater.from(filterViewContainer.getContext())
                        var hasVisibleFilters = false
                        // Each non-empty inner list becomes one row. hasVisibleFilters turns true
                        // once any row is added, even if that row's filters all have an appearance
                        // that adds no view.
                        for (filterList in filterConfig.filters) {
                            if (filterList.isEmpty()) {
                                continue
                            }
                            val rowContainer =
                                inflater.inflate(
                                    de.talnolor.android.R.layout.haf_tariff_filter_row,
                                    filterViewContainer,
                                    false
                                ) as ViewGroup
                            for (filter in filterList) {
                                when (filter.appearance) {
                                    // A selection filter shows its label and the text of the
                                    // currently selected option; the click listener receives the
                                    // value view and the labels so it can update the text after a
                                    // choice.
                                    TariffFilterAppearance.SELECTION -> {
                                        val view = inflater.inflate(
                                            de.talnolor.android.R.layout.haf_tariff_filter_selection,
                                            rowContainer,
                                            false
                                        )
                                        rowContainer.addView(view)
                                        val label =
                                            view.findViewById<TextView>(de.talnolor.common.R.id.text_tariff_filter_label)
                                        label.text = CommonUtils.getTariffFilterLabel(
                                            label.getContext(),
                                            filter
                                        )
                                        val labels = CommonUtils.getTariffFilterOptionLabels(
                                            inflater.context,
                                            filter
                                        )
                                        val value =
                                            view.findViewById<TextView>(de.talnolor.common.R.id.text_tariff_filter_value)
                                        value.text =
                                            labels[dialogHelper.indexer.getSelectedIndex(filter)]
                                        view.setOnClickListener(
                                            TariffClickListener(
                                                dialogHelper,
                                                filter,
                                                value,
                                                labels
                                            )
                                        )
                                    }

                                    TariffFilterAppearance.SWITCH -> {
                                        val radioGroup =
                                            inflater.inflate(
                                                de.talnolor.android.R.layout.haf_tariff_filter_switch,
                                                rowContainer,
                                                false
                                            ) as RadioGroup
                                        rowContainer.addView(radioGroup)
                                        // A switch needs exactly one option per radio id, because
                                        // option i is mapped to the button with radioIds[i]; any
                                        // other count throws InvalidConfigException with code 1.
                                        if (filter.options.size != TariffDialogHelper.radioIds.size)
                                            throw InvalidConfigException("filter " + filter.category + " has an invalid number of options for appearance SWITCH", 1)
                                        val labels = CommonUtils.getTariffFilterOptionLabels(
                                            inflater.context,
                                            filter
                                        )
                                        for (i in TariffDialogHelper.radioIds.indices) {
                                            val radioButton =
                                                radioGroup.findViewById<RadioButton>(
                                                    TariffDialogHelper.radioIds[i]
                                                )
                                            radioButton.text = labels[i]
                                            // Builds a resource name from category and option,
                                            // lowercased with the root locale. For example,
                                            // category "ZONE" and option "A" give
                                            // "haf_tariff_filter_option_desc_zone_a". The -1 is
                                            // passed as the fallback to HciUtils when no such
                                            // resource exists.
                                            val optionContentDescription =
                                                HciUtils.getResourceStringByName(
                                                    radioButton.getContext(),
                                                    String.format(
                                                        "haf_tariff_filter_option_desc_%s_%s",
                                                        filter.category,
                                                        filter.options[i]
                                                    ).lowercase(Locale.ROOT),
                                                    -1
                                                )
                                            radioButton.contentDescription =
                                                optionContentDescription
                                        }
                                        // The current option is checked before the listener is
                                        // attached, so this initial check does not report a change
                                        // back to the dialog helper.
                                        radioGroup.check(TariffDialogHelper.radioIds[dialogHelper.indexer.getSelectedIndex(filter)])
                                        radioGroup.setOnCheckedChangeListener(
                                            TariffRadioListener(
                                                dialogHelper,
                                                filter
                                            )
                                        )
                                    }

                                    else -> {}
                                }
                            }
                            // The row is attached only after all its filter views are added, so
                            // the container never holds a half-built row.
                            filterViewContainer.addView(rowContainer)
                            hasVisibleFilters = true
                        }
                        hasVisibleFilters
                    } else {
                        false
                    }

                    // show container if any filter is to be shown
                    val filterInfoContainer =
                        layout.findViewById<View>(de.talnolor.common.R.id.header_tariff_filters)
                    // The filter header is hidden whenever no row was added or the first ticket
                    // has no attributes.
                    ViewUtils.setVisibleOrGone(filterInfoContainer, showFilters)
                }
                // Runs on every filter-state emission, including those with no tariff result, so
                // the list always reflects the newest filter state.
                updateTariffList()
            })
    }

    /**
     * Returns the same layout object on every call; the observers and bindings below use
     * viewLifecycleOwner, so each view lifetime gets its own set and the old ones end when the
     * view is destroyed.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The theme is applied to the context's theme before inflating, so the views in the
        // inflated layout pick up the chosen tariff style.
        if (!this::layout.isInitialized) {
            // apply tariff theme
            requireContext().theme.applyStyle(
                if (simpleLayout) de.talnolor.android.R.style.HaConTheme_SimpleTariff else de.talnolor.android.R.style.HaConTheme_DefaultTariff,
                true
            )
            layout =
                inflater.inflate(de.talnolor.android.R.layout.haf_screen_tariff_list, container, false) as ViewGroup
            recyclerView = layout.findViewById(de.talnolor.common.R.id.list_tariff_view)
            progressBar = layout.findViewById(de.talnolor.common.R.id.progress_load_tariffs)
            filterContainer = layout.findViewById(de.talnolor.common.R.id.container_tariff_filters)
            upperMessageList = layout.findViewById(de.talnolor.android.R.id.rt_upper_message_list)
            swipeRefreshLayout = layout.findViewById(de.talnolor.common.R.id.swipe_refresh)
            variantSelectionLayout = layout.findViewById(de.talnolor.common.R.id.tariff_variant_selection)
            variantSpinner = layout.findViewById(de.talnolor.common.R.id.spinner_selected_tariff_variant)
            val expandableHeader =
                layout.findViewById<ExpandableHeaderView>(de.talnolor.common.R.id.header_tariff_filters)
            // The header listeners are added only on first inflation, so reusing the layout does
            // not register them twice.
            expandableHeader.listeners.add(ExpandableHeaderView.ScrollToTopListener(recyclerView))
            expandableHeader.listeners.add(ExpandStateListener())

            // activate header loader
            headerAdapter.inflate(layout.findViewById<ViewStub>(de.talnolor.android.R.id.header_container))
        } else {
            // the layout was previously inflated, reuse this
            if (layout.getParent() != null) {
                (layout.getParent() as ViewGroup).removeView(layout)
            }
        }

        // connect tariff result with the list
        val tariffScreenViewModel = this.tariffScreenViewModel
        // Any new tariff result rebuilds the list adapter.
        tariffScreenViewModel.tariffResult.observe(viewLifecycleOwner) {
            updateTariffList()
        }

        // bind the visibility of the views to the view model
        progressBar?.let { ViewBindings.bindVisibleOrGone(it, this, tariffScreenViewModel.isLoading) }

        // The list is visible only while hasFilterState is true.
        recyclerView?.let { ViewBindings.bindVisibleOrGone(it, this, tariffScreenViewModel.hasFilterState) }

        variantSelectionLayout?.let { ViewBindings.bindVisibleOrGone(it, this, tariffScreenViewModel.hasSingleTariff) }

        // bind the enabled state of swipe refresh
        swipeRefreshLayout?.let { ViewBindings.bindEnabled(it, this, tariffScreenViewModel.isRefreshing) }

        tariffScreenViewModel.showProgress.observe(viewLifecycleOwner) { isVisible: Boolean ->
            swipeRefreshLayout?.setRefreshing(isVisible)
        }

        // Pull-to-refresh reloads through the screen view model's parent loader, not through
        // tariffLoader directly.
        swipeRefreshLayout?.setOnRefreshListener {
            tariffScreenViewModel.parent.loadFilters()
        }

        // inform view model of events
        variantSpinner?.setOnItemSelectedListener(TariffSelectionListener(tariffScreenViewModel))

        // load the filters
        tariffLoader.loadFilters()

        // show error action
        tariffScreenViewModel.showError.observe(viewLifecycleOwner) { showAction: Boolean? ->
            val hasAction = this::refreshMenuAction.isInitialized
            if (showAction == true) {
                if (!hasAction) {
                    // create the action on first use
                    refreshMenuAction = RefreshMenuAction(0, ReloadTask(this@TariffListFragment))
                }
                addMenuAction(refreshMenuAction)
            } else if (hasAction) {
                // hide menu action
                removeMenuAction(refreshMenuAction)
            }
        }

        // propagate error message to list
        tariffScreenViewModel.errorMessage.observe(viewLifecycleOwner) { message: String? ->
            tariffAdapter?.noResultsMessage = message
            tariffAdapter?.buildItems()
            if (tariffAdapter != null && tariffAdapter!!.hasItems && message != null && message.length > 0)
                ToastUtils.showToastWithDefaults(
                    requireContext(),
                    message,
                    Toast.LENGTH_SHORT,
                    2
                )
        }

        // add a list of groups (can be null)
        tariffScreenViewModel.tariffGroups.observe(viewLifecycleOwner) { tariffGroups: List<LabelSource?>? ->
            if (tariffGroups != null && tariffGroups.any { x: LabelSource? -> x?.label == null }) {
                // select the entry without a label
                val index = tariffGroups.indexOfFirst { x: LabelSource? -> x?.label == null }
                // The spinner lists the groups themselves, so each row shows what each entry's
                // toString returns.
                val adapter =
                    ArrayAdapter(
                        requireContext(),
                        android.R.layout.simple_spinner_dropdown_item,
                        tariffGroups
                    )
                variantSpinner?.setAdapter(adapter)
                // Preselects the unlabeled entry, which TariffSelectionListener ignores, so
                // filling the spinner does not trigger a reload.
                variantSpinner?.setSelection(index)
            }
        }

        variantSpinner?.let { ViewBindings.bindVisibleOrGone(it, this, tariffScreenViewModel.hasNoTariffs) }

        val errorHeader =
            layout.findViewById<View>(de.talnolor.android.R.id.text_variant_selection_error)
        // The header is looked up with findViewById, which can return null; it is bound only when
        // the view exists.
        errorHeader?.let { ViewBindings.bindVisibleOrGone(it, this, tariffScreenViewModel.canShowList) }
        return layout
    }

    override fun onResume() {
        super.onResume()
        // Reports the screen on every resume, not only on first display.
        Webbug.trackScreen(requireActivity(), "tariff-overview")
    }

    /**
     * Starts disabled, so back keeps its default behaviour until enableCloseOnBack is called.
     */
    private val backPressCallback = BackPressCallback(false)

    /**
     * Enables the back press callback, so back closes the whole activity.
     */
    fun enableCloseOnBack() {
        backPressCallback.isEnabled = true
    }

    /**
     * Stores the chosen option for the filter's category, and also in storage when the filter is
     * persistent. For example, selectedIndex 1 with options A and B stores B. When no filter state
     * has arrived yet, nothing is stored, but the event is still tracked and the list rebuilt.
     */
    override fun onFilterChanged(filter: TariffFilter, selectedIndex: Int) {
        val state = tariffState?.tariffFilterState
        if (state != null) {
            val selectedOption = filter.options[selectedIndex]
            val category = filter.category
            state.selectedOptions.put(category, selectedOption)
            if (filter.isPersistent) {
                state.storage.put(category, selectedOption)
            }
        }
        // The category is lowercased with the default locale for the tracking parameter only; the
        // stored maps keep the original category.
        val category = filter.category.lowercase(Locale.getDefault())
        Webbug.trackEvent("tarifffilter-selected", Webbug.Parameter("type", category))
        // Rebuilds the items of the current adapter instead of creating a new one.
        tariffAdapter?.buildItems()
    }

    /**
     * creates the fragment so that it loads the tariffs of a connection
     *
     * @param connection connection
     * @param request    request of the connection
     */
    constructor(connection: Connection, request: TripRequest?) : super() {
        // The loader needs a context and the view navigator, so creation waits until the fragment
        // is attached.
        runWhenAttached(Runnable {
            tariffLoader = TariffRefreshViewModel(
                this,
                requireContext(),
                getViewNavigator(),
                connection
            )
            headerAdapter = GarteNoStubBinder(connection, request)
            tariffScreenViewModel = TariffSummaryItem(tariffLoader)
        })
        // The title is set at construction time, before the attach runnable has run.
        setupTitle()
    }

    /**
     * creates the fragment so that it loads the tariff of a location
     *
     * @param location    location
     */
    constructor(location: Location) : super() {
        // location.getTariff() must be non-null when the fragment attaches, or the !! throws.
        runWhenAttached(Runnable {
            tariffLoader = TariffViewModelBase(
                requireContext(),
                getViewNavigator(),
                location.getTariff()!!
            )
            headerAdapter = GarteNoStubBinder(requireContext(), location)
            tariffScreenViewModel = TariffDetailItem(tariffLoader)
        })
        setupTitle()
    }

    /**
     * shows the tariffs of a tariff info box
     *
     * @param tariffInfoBox the data set shown in the source
     * @param tariffCategory optional tariff category, only used if swipable boxes are enabled
     */
    constructor(tariffInfoBox: TariffSection, tariffCategory: TariffCategory?) : super() {
        // The tariff category reaches the header only when TARIFFSCREEN_SWIPABLE_BOXES is true,
        // and that flag defaults to false.
        runWhenAttached(Runnable {
            val infoBoxHeader =
                TariffInfoBoxHeader(
                    tariffInfoBox,
                    if (BaseConfig.instance
                            .getBoolean("TARIFFSCREEN_SWIPABLE_BOXES", false)
                    ) tariffCategory else null)
            // The loader and the screen view model both use the info box taken from the header
            // object, so all three share the same data set.
            tariffLoader = TariffListViewModel(requireContext(), infoBoxHeader.infoBox)
            tariffScreenViewModel = TariffInfoBoxItem(tariffLoader, infoBoxHeader.infoBox)
            headerAdapter = infoBoxHeader
        })
        setupTitle()
    }

    /**
     * load a tariff result from a search request
     *
     * @param evvoBexRequestParams the parameter from which to load the tariff entries
     */
    constructor(evvoBexRequestParams: TariffRequestParams) : super() {
        // This source uses HiddenGarteNo as its header inflater, unlike the other constructors,
        // and builds its loader with the activity rather than the context.
        runWhenAttached(Runnable {
            headerAdapter = HiddenGarteNo()
            tariffLoader = EvvoBexViewModel(
                requireActivity(),
                getViewNavigator(),
                evvoBexRequestParams,
                tariffSelectionChanged
            )
            tariffScreenViewModel = TariffFilterItem(tariffLoader)
        })
        setupTitle()
    }

    /**
     * When enabled, back finishes the whole activity instead of popping this fragment.
     */
    private inner class BackPressCallback(enabled: Boolean) : OnBackPressedCallback(enabled) {
        override fun handleOnBackPressed() {
            requireActivity().finish()
        }
    }

    /**
     * Changes the request's tariff context when the user picks a spinner entry, then reloads.
     */
    class TariffSelectionListener(private val tariffScreenViewModel: TariffScreenViewModel) : AdapterView.OnItemSelectedListener {
        /**
         * When tariffGroups has no value, unselectedIndex and label are both null. The label check
         * then compares the stored tariff context against null, and a non-null context is replaced
         * by null and reloaded.
         */
        override fun onItemSelected(adapterView: AdapterView<*>?, view: View?, i: Int, l: Long) {
            // ignore the entry without a label
            val unselectedIndex = tariffScreenViewModel.tariffGroups.value?.indexOfFirst { x -> x?.label == null }
            if (i == unselectedIndex) {
                return
            }
            val label = tariffScreenViewModel.tariffGroups.value?.get(i)?.label

            val parent = tariffScreenViewModel.parent
            // Only a request-based parent has a tariff context to change; for every other parent a
            // selection does nothing.
            if (parent is EvvoBexViewModel) {
                // determine if an update is necessary
                if (parent.requestParams.tariffContext != label) {
                    // update parameters
                    parent.requestParams.tariffContext = tariffScreenViewModel.tariffGroups.value?.get(i)?.label

                    // trigger refresh
                    tariffScreenViewModel.parent.loadFilters()
                }
            }
        }

        /**
         * Nothing is selected only when the adapter empties, which leaves the current request
         * unchanged.
         */
        override fun onNothingSelected(adapterView: AdapterView<*>?) {
            // ignore
        }
    }

    /**
     * Sends one tracking event per header toggle, with the new state as a parameter.
     */
    private class ExpandStateListener : ExpandableHeaderView.HeaderStateListener {
        override fun onExpanded() {
            Webbug.trackEvent("tarifffilter-expand-pressed", Webbug.Parameter("state", "expanded"))
        }

        override fun onCollapsed() {
            Webbug.trackEvent("tarifffilter-expand-pressed", Webbug.Parameter("state", "collapsed"))
        }
    }
}
