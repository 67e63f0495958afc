/*
 * Builds the header of a connection request screen from a layout picked by app configuration, then
 * wires it up in two later steps. setActions attaches click, search, swipe and location-state
 * listeners, all built from one ConnectionRequestActions. setViewModel binds each found view to
 * LiveData in ConnectionRequestViewModel under a lifecycle owner. Every child reference is
 * nullable because the chosen layout may lack that view, so each step skips absent views.
 * setOptionFlags posts to the view model stored by setViewModel, so it has an effect only after
 * that call.
 */
package de.talnolor.ui.planner.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewStub
import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import app.planner.actions.CancelClickListener
import app.planner.actions.ClearClickListener
import app.planner.actions.ConnectionRequestHeaderListener
import app.planner.actions.LocationPermissionClickListener
import app.planner.actions.NowClickListener
import app.planner.actions.RefreshClickListener
import app.planner.actions.ResetClickListener
import app.planner.actions.SearchButtonCheckedListener
import app.planner.actions.SwipeDeleteListener
import app.planner.actions.SwitchDirectionsClickListener
import app.config.AppConfig
import app.databinding.ActivatedObserver
import app.databinding.bindAccessibilityEvent
import app.databinding.bindContentDescription
import app.databinding.bindDisabled
import app.databinding.bindSelected
import app.databinding.bindTag
import app.databinding.bindText
import app.databinding.bindVisibleOrGone
import de.talnolor.android.R
import de.talnolor.common.R.id as IdResources
import de.talnolor.ui.view.ComplexButton
import de.talnolor.ui.view.OnlineOfflineSearchButton
import de.talnolor.ui.view.OptionDescriptionView
import de.talnolor.utils.GraphicUtils
import app.format.ViewUtils.setVisible
import requestmodel.ConnectionRequestViewModel
import app.ui.picker.ComplexButtonSummaryBinder
import app.ui.picker.OptionDescriptionBinder
import app.ui.picker.SwipeEnabledBinder
import app.planner.ConnectionRequestActions

class ConnectionRequestHeaderView constructor(context: Context, attrs: AttributeSet?) :
    LinearLayout(context, attrs) {

    /**
     * Each reference is fixed once in init. Null means the chosen layout or the configuration left
     * that view out, and every later method skips it.
     */
    private val optionsTextView: TextView?
    private val optionsButton: Button?
    private val startInput: TextView?
    private val targetInput: TextView?
    private val startDivider: View?
    private val targetDivider: View?
    private val currentPositionButton: ImageButton?
    private val switchDirectionButton: ImageButton?
    private val nowButton: TextView?
    private val optionsComplexButton: ComplexButton?
    private val searchButton: OnlineOfflineSearchButton?
    private val descriptionView: OptionDescriptionView?
    private val datetimeButton: View?

    private var viewModel: ConnectionRequestViewModel? = null

    /**
     * All configuration flags are read before any inflation, so the layout choice and the options
     * branch below use the same values for the life of this view.
     */
    init {
        val useCompactStyle = AppConfig.instance.getBoolean("REQUEST_COMPACT_STYLE", false)
        val isOptionsSectionHidden =
            AppConfig.instance.getBoolean("DISABLE_CONNECTION_REQUEST_OPTIONS", false)
        val showOptionsInline = AppConfig.instance.getBoolean("REQUEST_OPTIONS_IN_SCREEN", false)
        val showComplexOptionsButton =
            AppConfig.instance.getBoolean("REQUEST_OPTION_BUTTON_AS_COMPLEX", false)
        val showOptionsButtonAsIcon =
            AppConfig.instance.getBoolean("REQUEST_OPTION_BUTTON_AS_ICON", true)
        val showOptionsButtonAsToggle =
            AppConfig.instance.getBoolean("REQUEST_OPTION_BUTTON_AS_TOGGLE", true)
        val isCurrentPositionButtonVisible =
            AppConfig.instance.getBoolean("REQUEST_START_CURRENT_POS", true)
        val isOptionsSectionResettable = AppConfig.instance.isRequestOptionsResetEnabled
        val searchType = AppConfig.instance.searchMethod

        orientation = VERTICAL
        layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT
        )

        if (useCompactStyle) {
            // The compact style is applied to the theme before inflating, because view attributes
            // are resolved at inflation time. Applying it afterwards would leave the views already
            // created unstyled. applyStyle modifies the context's theme object itself, so later
            // inflations with the same context also see it.
            context.theme.applyStyle(R.style.HaConTheme_CompactStyle, true)
            LayoutInflater.from(context)
                .inflate(R.layout.haf_view_connection_request_header_compact, this, true)
        } else {
            LayoutInflater.from(context).inflate(R.layout.haf_view_connection_request_header, this,
                true)
        }

        // The options control is a ViewStub whose layout is chosen here. When the stub is missing,
        // or the options section is disabled, nothing is inflated and both options fields stay
        // null.
        val optionsPlaceholder = findViewById<ViewStub>(IdResources.button_options)
        if (optionsPlaceholder != null && !isOptionsSectionHidden) {
            // The icon variant takes precedence over the toggle, and the toggle over the text
            // button. With the defaults (icon true, toggle true) the icon is used. Only when both
            // flags are false is a TextView inflated, in a compact or normal variant that matches
            // the header style.
            if (showOptionsButtonAsIcon) {
                optionsPlaceholder.layoutResource = R.layout.haf_view_imagebutton_options
                optionsButton = optionsPlaceholder.inflate() as Button
                optionsTextView = null
            } else if (showOptionsButtonAsToggle) {
                optionsPlaceholder.layoutResource = R.layout.haf_view_togglebutton_options
                val v = optionsPlaceholder.inflate()
                // The inflated root of the toggle layout is not cast. Instead, the Button is
                // searched inside it by the same id the stub used.
                optionsButton = v.findViewById(IdResources.button_options)
                optionsTextView = null
            } else {
                optionsPlaceholder.layoutResource =
                    if (useCompactStyle) R.layout.haf_view_button_options_compact else R.layout.haf_view_button_options
                optionsTextView = optionsPlaceholder.inflate() as TextView
                optionsButton = null
            }
        } else {
            // Kotlin requires both vals to be assigned on every path, so the no-options case sets
            // them to null explicitly.
            optionsButton = null
            optionsTextView = null
        }

        // These lookups run only after inflation and stub replacement. Any id missing from the
        // chosen layout yields null.
        startInput = findViewById(IdResources.input_start)
        targetInput = findViewById(IdResources.input_target)
        startDivider = findViewById(IdResources.input_start_divider)
        targetDivider = findViewById(IdResources.input_target_divider)
        currentPositionButton = findViewById(IdResources.button_current_position)
        switchDirectionButton = findViewById(IdResources.button_switch_direction)
        nowButton = findViewById(IdResources.button_now)
        optionsComplexButton = findViewById(IdResources.button_options_complex)
        searchButton = findViewById(IdResources.button_search)
        descriptionView = findViewById(IdResources.options_description)
        datetimeButton = findViewById(IdResources.button_datetime)

        GraphicUtils.applyTintToImageView(currentPositionButton)

        //options
        if (showComplexOptionsButton) {
            // The complex button replaces every other options control: its divider and button are
            // shown, while the text, plain button and description are hidden. setVisible is called
            // on nullable references here, so absent views are tolerated, but the divider lookup
            // has no separate null check.
            findViewById<View>(IdResources.divider_options_complex).setVisible(true)
            optionsComplexButton.setVisible(true)
            optionsTextView.setVisible(false)
            optionsButton.setVisible(false)
            descriptionView.setVisible(false)
        } else {
            // Without the complex button, the text options control is shown only when options are
            // configured inline. The description's reset button follows the reset-enabled setting.
            optionsTextView.setVisible(showOptionsInline)
            descriptionView?.run {
                setResetButtonVisibility(if (isOptionsSectionResettable) VISIBLE else GONE)
            }
        }

        //start location
        if (isCurrentPositionButtonVisible == false || searchType == 2) {
            // INVISIBLE rather than GONE keeps the button's space, so the inputs keep their
            // positions. This applies when the config turns the button off or when searchType
            // equals 2.
            currentPositionButton?.visibility = INVISIBLE
        }
    }

    /**
     * Every listener receives the same actions object, and views missing from the layout get none.
     * No step here depends on setViewModel having run.
     */
    fun setActions(actions: ConnectionRequestActions) {
        searchButton?.let {
            it.setOnSearchListener(SearchButtonCheckedListener(actions))
        }
        startInput?.let {
            it.setOnClickListener(ResetClickListener(actions))
        }
        targetInput?.let {
            it.setOnClickListener(RefreshClickListener(actions))
        }
        currentPositionButton?.let {
            it.setOnClickListener(LocationPermissionClickListener(actions))
        }
        switchDirectionButton?.let {
            it.setOnClickListener(SwitchDirectionsClickListener(actions))
        }
        nowButton?.let {
            it.setOnClickListener(NowClickListener(actions))
        }
        // The resolver keeps a reference to this header through the listener and replaces any
        // state listener set before.
        actions.locationResolver.stateListener = ConnectionRequestHeaderListener(this)
        // One listener instance is shared by all four options controls (text, button, complex
        // button, description), so whichever one the layout shows leads to the same handling.
        val optionsClickListener = CancelClickListener(actions)
        optionsTextView?.let {
            it.setOnClickListener(optionsClickListener)
        }
        optionsButton?.let {
            it.setOnClickListener(optionsClickListener)
        }

        optionsComplexButton?.run {
            setOnClickListener(optionsClickListener)
        }

        // Besides the click, the description gets a reset listener and a swipe listener. Whether
        // swiping is possible is driven by swipeEnabled in setViewModel.
        descriptionView?.let {
            it.setOnClickListener(optionsClickListener)
            it.setResetClickListener(ClearClickListener(actions))
            it.setOnSwipeListener(SwipeDeleteListener(actions))
        }
    }

    /**
     * Stores the model for setOptionFlags, then binds each present view to its LiveData. Observers
     * registered through observe follow the owner's lifecycle and are removed when the owner is
     * destroyed.
     */
    fun setViewModel(viewModel: ConnectionRequestViewModel, owner: LifecycleOwner) {
        this.viewModel = viewModel
        startInput?.run {
            bindText(owner, viewModel.startText)
            bindTag(owner, viewModel.startTag)
            bindContentDescription(owner, viewModel.startContentDescription)
            bindSelected(owner, viewModel.startSelected)
            // The one disabled flag is bound to every input and button except the complex options
            // button and the description. A single change therefore locks or unlocks nearly the
            // whole header.
            bindDisabled(owner, viewModel.disabled)
        }
        startDivider?.run {
            // Each divider shares the selected state of its input, so a field and its divider are
            // highlighted together.
            bindSelected(owner, viewModel.startSelected)
        }
        targetInput?.run {
            bindText(owner, viewModel.targetText)
            bindTag(owner, viewModel.targetTag)
            bindContentDescription(owner, viewModel.targetContentDescription)
            bindSelected(owner, viewModel.targetSelected)
            bindAccessibilityEvent(owner, viewModel.targetAccessibilityEvent)
            bindDisabled(owner, viewModel.disabled)
        }
        targetDivider?.run {
            bindSelected(owner, viewModel.targetSelected)
        }
        currentPositionButton?.run {
            bindDisabled(owner, viewModel.disabled)
            bindTag(owner, viewModel.currentPositionTag)
        }
        switchDirectionButton?.run {
            bindDisabled(owner, viewModel.disabled)
            bindVisibleOrGone(owner, viewModel.switchDirectionVisible)
        }
        nowButton?.run {
            bindDisabled(owner, viewModel.disabled)
            bindVisibleOrGone(owner, viewModel.nowVisible)
        }
        optionsTextView?.run {
            bindDisabled(owner, viewModel.disabled)
        }
        optionsButton?.run {
            bindDisabled(owner, viewModel.disabled)
            viewModel.optionsActivated.observe(owner, ActivatedObserver<Boolean>(this))
            bindContentDescription(owner, viewModel.optionsContentDescription)
        }
        optionsComplexButton?.run {
            // optionsSummary feeds both the complex button and the description. init may hide
            // either one, but each stays observed while it is present in the layout.
            viewModel.optionsSummary.observe(owner, ComplexButtonSummaryBinder<CharSequence>(this))
        }
        searchButton?.run {
            bindDisabled(owner, viewModel.disabled)
            bindVisibleOrGone(owner, viewModel.searchVisible)
        }
        descriptionView?.run {
            viewModel.optionsSummary.observe(owner, OptionDescriptionBinder<CharSequence>(this))
            bindVisibleOrGone(owner, viewModel.descriptionVisible)
            viewModel.swipeEnabled.observe(owner, SwipeEnabledBinder<Boolean>(this))
        }
        datetimeButton?.run {
            bindAccessibilityEvent(owner, viewModel.dateTimeAccessibilityEvent)
            bindDisabled(owner, viewModel.disabled)
        }
    }

    companion object {
        /**
         * Java callers get overloads that default both flags to false. isAnyChanged goes to
         * targetAccessibilityEvent and isResettable to dateTimeAccessibilityEvent. postValue can
         * be called from any thread and delivers on the main thread. Before setViewModel, the safe
         * calls make this do nothing.
         */
        @JvmOverloads
        @JvmStatic
        fun setOptionFlags(
            view: ConnectionRequestHeaderView,
            isAnyChanged: Boolean = false,
            isResettable: Boolean = false,
        ) {
            view.viewModel?.targetAccessibilityEvent?.postValue(isAnyChanged)
            view.viewModel?.dateTimeAccessibilityEvent?.postValue(isResettable)
        }
    }
}
