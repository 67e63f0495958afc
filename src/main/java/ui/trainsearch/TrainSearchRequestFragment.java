/*
 * Builds the train search form, keeps its state in a JalviTorParams object, and starts the search.
 * Configuration read in the constructor decides which of the stop, date, time and country rows are
 * shown and whether the name field accepts only numbers. The listener classes of this package
 * change searchRequest, and several of them then call updateViews, which copies the request back
 * into the widgets. DateTimeController reads and writes the same searchRequest as its proxy. The
 * inflated root view is kept and reused, so widgets are looked up only once, while listeners are
 * attached again on each onCreateView.
 */
package ui.trainsearch;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import app.binding.ToolbarDialogFragment;
import app.config.AppConfig;
import app.config.AppEnvironment;
import app.config.SubscriptionResultListener;
import app.format.ErrorMessages;
import app.format.ToastUtils;
import app.format.ViewUtils;
import app.journey.ReusableScreen;
import app.journey2.DateTime;
import app.journey3.CommonUtils;
import app.jalvitor.DualSourceSearch;
import app.jalvitor.JourneyMatchTask;
import app.jalvitor.JalviTorParams;
import app.jalvitor.OfflineSearchRequest;
import app.jalvitor.SearchRequestBase;
import app.request.RequestParams;
import app.request.SearchRequest;
import ui.datetime.DateTimeController;
import ui.datetime.DateTimeField;

import de.talnolor.app.MainConfig;
import de.talnolor.app.ViewNavigator;
import de.talnolor.app.dataflow.FragmentResultManager;
import de.talnolor.common.R;
import de.talnolor.data.Location;
import de.talnolor.data.request.RequestError;
import de.talnolor.data.request.ValidationResult;
import de.talnolor.ui.view.DateTimeButton;
import de.talnolor.ui.view.OnlineOfflineSearchButton;

/**
 * A search screen that allows searching for whole trains by their name.
 */
public class TrainSearchRequestFragment extends ToolbarDialogFragment implements ReusableScreen {

    /**
     * Holds the values of the input fields.
     */
    public JalviTorParams searchRequest;
    /**
     * Country filter taken from the settings. A null value hides both the country checkbox and the
     * separator.
     */
    public String uicFilter;
    // all of the visible view components
    public TextView startInput;
    public TextView stopInput;
    public ImageButton clearStopButton;
    public CheckBox dateCheckBox;
    public DateTimeButton dateButtonView;
    public CheckBox timeCheckBox;
    public DateTimeButton timeButtonView;
    public CheckBox countryCheckBox;
    public TextView timeNowButton;
    public DateTimeField dateTimeSelector;
    public OnlineOfflineSearchButton searchButton;
    // the root view is kept and reused when the view is created again
    public ViewGroup rootView = null;
    // listener for the train name input
    public TextWatcher textWatcher;
    // the parts of the ui are made visible according to the configuration
    public boolean stopVisible;
    public boolean dateVisible;
    public boolean timeVisible;
    public static final int DEFAULT_VALUE = View.VISIBLE;
    // only numbers are accepted as train name
    public boolean numbersOnly;

    public TrainSearchRequestFragment(AppEnvironment screen) {
        super(screen);
        setTitle(screen.getContext().getResources().getString(R.string.haf_nav_title_trainsearch));

        // setup visible views
        stopVisible = AppConfig.instance.getBoolean("TRAINSEARCH_STOP_VISIBLE", false);
        dateVisible = AppConfig.instance.getBoolean("TRAINSEARCH_DATE_VISIBLE", false);
        timeVisible = AppConfig.instance.getBoolean("TRAINSEARCH_TIME_VISIBLE", false);
        uicFilter = AppConfig.instance.settings.getString("TRAINSEARCH_UIC_FILTER", "");
        // The filter is dropped when the setting is empty or the country row is configured hidden;
        // an empty setting gives null even when the row is configured visible.
        if (uicFilter.length() == 0 || !AppConfig.instance.getBoolean("TRAINSEARCH_COUNTRY_VISIBLE", false)) {
            uicFilter = null;
        }
        numbersOnly = AppConfig.instance.getBoolean("TRAINSEARCH_NAME_ACCEPT_ONLY_NUMBERS", false);

        // setup the form defaults
        this.searchRequest = new JalviTorParams();
        // The form starts with a new DateTime, date filtering on and time filtering off. The
        // checkboxes are later derived from these skip flags.
        searchRequest.setTime(new DateTime(), false);
        searchRequest.skipDate = false;
        searchRequest.skipTime = true;
        Resources res = getContext().getResources();
        // The default product bits come from a resource integer and pass through
        // CommonUtils.reverseBinaryString before being stored as the products field.
        int requestedProducts = res.getInteger(R.integer.haf_default_trainsearch_request_product_bits);
        searchRequest.setProductsField(CommonUtils.reverseBinaryString(requestedProducts));

        this.isReady = true;
    }

    /**
     * Copies the request into the widgets. startInput, dateCheckBox and timeCheckBox are used
     * without null checks, so this must run after onCreateView has looked them up; it is called
     * from onResume and from the listeners.
     */
    public final void updateViews() {
        startInput.setText(searchRequest.getProductName());
        dateCheckBox.setChecked(!searchRequest.skipDate);
        timeCheckBox.setChecked(!searchRequest.skipTime);
        // Each picker button follows its checkbox, so unchecking a filter disables its button.
        if (dateButtonView != null)
            dateButtonView.setEnabled(dateCheckBox.isChecked());
        if (timeButtonView != null)
            timeButtonView.setEnabled(timeCheckBox.isChecked());
        // The picker buttons are refreshed only while the request holds a requestTime.
        if (dateTimeSelector != null && searchRequest.requestTime != null)
            dateTimeSelector.refresh();
        String stopName = searchRequest.startLocation != null ? searchRequest.startLocation.getName() : "";
        if (stopInput != null)
            stopInput.setText(stopName);
        // The box is checked only when a country filter is configured and is currently applied to
        // the request.
        if (countryCheckBox != null)
            countryCheckBox.setChecked(uicFilter != null && searchRequest.uicFilter != null);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Results posted under "trainsearchRequest", the key OpenStopSearchListener gives the
        // location search, reach this screen through SubscriptionResultListener.
        FragmentResultManager.instance.registerListener("trainsearchRequest", this, new SubscriptionResultListener(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        // Inflation, view lookup and creation of the DateTimeController, which uses searchRequest
        // as its proxy, happen only on the first call.
        if (rootView == null) {
            // inflate views
            rootView = (ViewGroup) inflater.inflate(de.talnolor.android.R.layout.haf_screen_trainsearch_request, container, false);
            startInput = rootView.findViewById(R.id.trainsearch_input_start);
            // With numbersOnly, the name field switches to a numeric keyboard that also allows
            // decimal and signed input.
            if (numbersOnly && startInput != null)
                startInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL
                        | InputType.TYPE_NUMBER_FLAG_SIGNED);
            stopInput = rootView.findViewById(R.id.trainsearch_input_stop);
            clearStopButton = rootView.findViewById(R.id.trainsearch_button_clear_stop);
            ViewUtils.setVisible(rootView.findViewById(R.id.trainsearch_layout_stop), stopVisible);
            dateCheckBox = rootView.findViewById(R.id.trainsearch_checkbox_date);
            dateButtonView = rootView.findViewById(R.id.button_date);
            ViewUtils.setVisible(rootView.findViewById(R.id.trainsearch_layout_date), dateVisible);
            timeCheckBox = rootView.findViewById(R.id.trainsearch_checkbox_time);
            timeButtonView = rootView.findViewById(R.id.button_time);
            ViewUtils.setVisible(rootView.findViewById(R.id.trainsearch_layout_time), timeVisible);
            timeNowButton = rootView.findViewById(R.id.trainsearch_button_time_now);
            // The reset button is shown only when both the date row and the time row are shown.
            ViewUtils.setVisible(timeNowButton, dateVisible && timeVisible);
            // The separator appears only when a date or time row and the country checkbox are both
            // shown.
            ViewUtils.setVisible(rootView.findViewById(R.id.trainsearch_separator_date_time),
                    (dateVisible || timeVisible) && uicFilter != null);
            countryCheckBox = rootView.findViewById(R.id.trainsearch_checkbox_country);
            ViewUtils.setVisible(countryCheckBox, uicFilter != null);
            searchButton = rootView.findViewById(R.id.trainsearch_button_search);
            // set up the date and time button actions
            dateTimeSelector = new DateTimeController(this.talnolorContext, this, searchRequest);
        } else {
            // A reused root view can still be attached to its earlier parent, so it is detached
            // before it is returned for the new container.
            if (rootView.getParent() != null)
                ((ViewGroup) rootView.getParent()).removeView(rootView);
        }

        // set listener, search request actions
        if (textWatcher == null) {
            textWatcher = new SearchTextWatcher(this);
        }
        // Removing the watcher before adding it keeps a single watcher on the field when
        // onCreateView runs again with the same view.
        startInput.removeTextChangedListener(textWatcher);
        startInput.addTextChangedListener(textWatcher);
        // New listeners are created on every call, each holding this fragment. The null checks
        // cover layouts whose optional rows were not found.
        if (stopInput != null) stopInput.setOnClickListener(new OpenStopSearchListener(this));
        if (clearStopButton != null) clearStopButton.setOnClickListener(new ClearStopListener(this));
        if (dateCheckBox != null) dateCheckBox.setOnClickListener(new DateToggleListener(this));
        if (timeCheckBox != null) timeCheckBox.setOnClickListener(new TimeToggleListener(this));
        if (timeNowButton != null) timeNowButton.setOnClickListener(new ResetDateTimeListener(this));
        if (countryCheckBox != null) countryCheckBox.setOnClickListener(new CountryToggleListener(this));
        if (searchButton != null) searchButton.setOnSearchListener(new SearchClickListener(this));

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Brings the widgets back in line with searchRequest each time the screen resumes.
        updateViews();
    }

    /**
     * Shows validation errors and opens the result screen when a request succeeded.
     */
    public class SearchResultHandler implements SearchRequest.Callback {

        public final Context context;
        public final ViewNavigator screen;
        /**
         * Whether the user started the offline search.
         */
        public final boolean offline;

        public SearchResultHandler(Context context, ViewNavigator nav, boolean offline) {
            this.offline = offline;
            this.context = context;
            this.screen = nav;
        }

        @Override
        public void notify(RequestParams params, ValidationResult e, Location loc) {
            // An empty validation message produces no toast.
            String t = ErrorMessages.getValidationMessage(context, e, loc);
            if (!TextUtils.isEmpty(t))
                ToastUtils.showToast(context, t, Toast.LENGTH_LONG);
        }

        @Override
        public void onSearchSuccess(RequestParams params) {
            // open the results for a request
            TrainSearchOverviewFragment screen = new TrainSearchOverviewFragment(talnolorContext);
            this.screen.showViewAt(screen, 7);
            JalviTorParams r = (JalviTorParams) params;
            boolean offline = this.offline;
            screen.searchRequest = r;
            Context ctx = screen.getContext();
            SearchRequestBase task;
            // The search method is mapped to an int: 1 runs OfflineSearchRequest, 0 and 2 run
            // JourneyMatchTask, and any other value throws.
            int method = androidx.constraintlayout.motion.widget.EnumInts.ordinal(MainConfig.instance.getSearchMethod());
            switch (method) {
                case 1:
                    task = new OfflineSearchRequest(ctx, r);
                    break;
                case 2:
                    MainConfig.instance.isUseOfflineData();
                    task = new JourneyMatchTask(ctx, r);
                    break;
                case 0:
                    task = new JourneyMatchTask(ctx, r);
                    break;
                default:
                    throw new UnsupportedOperationException("search method not specified");
            }
            // hint at the offline fallback when the online search fails because the device is offline
            if (task instanceof DualSourceSearch) {
                DualSourceSearch dual = (DualSourceSearch) task;
                // select chooses the source for the user's choice and returns its status. If the
                // user asked for online, that status is DEVICE_OFFLINE, and select(true) reports
                // ok, a short toast hints at the offline fallback.
                RequestError result = dual.select(offline);
                if (!offline && result.code == RequestError.ErrorCode.DEVICE_OFFLINE) {
                    if (dual.select(true).isOk()) {
                        String text = screen.getContext().getResources().getString(R.string.haf_offline_fallback_hint);
                        ToastUtils.showShortToast(screen.getContext(), text);
                    }
                }
                // The overview's offline notice follows the source the task is left on, not the
                // button the user pressed.
                screen.showOffline = (dual.current == dual.secondary);
            }
            // The overview's callback is attached before the task starts, and its progress
            // indicator is switched on last.
            task.addListener(screen.searchCallback);
            task.start();
            screen.setProgress(true);
        }

    }

}
