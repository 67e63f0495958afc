/*
 * One LiveData observer class serves eleven bindings. Each constructor stores an owner, a target
 * and a fixed kind from 0 to 10, and onChanged switches on kind to cast all three back and push
 * the new value into the target. The bindings cover the product filter bar, the location view with
 * a throttled location request, the message list, tariff results, onboarding pages, option
 * visibility, product selection, the line-filter summary, connection notes and permission status.
 * Kind never changes after construction, so the LiveData an observer is attached to must deliver
 * the type its case casts to; otherwise the cast throws ClassCastException.
 */
package app.location.screen;

import android.content.Context;
import android.content.res.Resources;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import de.talnolor.app.MainConfig;
import de.talnolor.common.R;
import de.talnolor.data.Location;
import de.talnolor.data.request.options.ui.OptionUiDefinition;
import de.talnolor.data.request.options.ui.OptionUiGroup;
import de.talnolor.location.LocationScreen;
import de.talnolor.location.stationtable.view.ProductFilterBar;
import de.talnolor.positioning.LocationService;
import de.talnolor.positioning.LocationServiceFactory;
import de.talnolor.positioning.request.NoOpLocationServiceRequest;
import de.talnolor.tariff.TariffUtil;
import de.talnolor.tariff.TariffViewFactory;
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen;
import de.talnolor.ui.view.ComplexButton;
import de.talnolor.ui.view.CustomListView;
import de.talnolor.ui.view.LocationView;
import de.talnolor.ui.view.ProductSelectionView;
import de.talnolor.ui.view.ShowPermissionButton;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.PermissionUtils;

import kotlin.Pair;
import app.config.AppConfig;
import app.connection.request.TripRequest;
import app.format.HtmlImageGetter;
import app.format.ThrottledLocationProvider;
import app.format.TransitTextFormat;
import app.format.ViewUtils;
import app.journey2.Connection;
import app.journey2.ConnectionList;
import app.journey2.JourneyWithSections;
import app.journey3.CommonUtils;
import app.velnono.OnboardingFragment;
import app.velnono.OnboardingPagerAdapter;
import app.locationinfo.LocationInfoFragment;
import app.locationinfo.StationInfoModel;
import app.options.ui.OptionGroupBuilder;
import app.request.RequestParams;
import app.ui.misc.PermissionItem;
import app.ui2.OptionViewBuilder;
import map.callbacks.LastLocationDispatcher;
import tariff.overview.TariffOverviewViewModel;

/*
*   Binding Observer for binding content to their Views.
*   Bindings include: product filters, location views,
*     tariffs, onboarding pages, options,
*     connection notes, permissions.
*/

public final class BindingObserver implements Observer
{
    /**
     * Supplies context or state for the binding; its real type depends on kind, so it is cast back
     * in onChanged.
     */
    public final Object owner;
    /**
     * The object that gets updated. For kinds 3, 6 and 10 this is a view model, an option
     * definition or a permission item rather than a widget.
     */
    public final Object view;
    /**
     * Set once by the chosen constructor and used only to select the branch in onChanged.
     */
    public final int kind;

    /**
     * The constructor overloads differ only in parameter types, and each one pins kind to its own
     * number, so choosing an overload chooses the behaviour of onChanged.
     */
    public BindingObserver(LocationScreen screen, ProductFilterBar productFilterBar)
    {
        this.kind = 0;
        this.owner = screen;
        this.view = productFilterBar;
    }  
    
    public BindingObserver(LocationScreen screen, LocationView locationView)
    {
        this.kind = 1;
        this.owner = screen;
        this.view = locationView;
    }

    public BindingObserver(LocationInfoFragment infoFragment, CustomListView view)
    {
        kind = 2;
        this.owner = infoFragment;
        this.view = view;
    }

    public BindingObserver(LocationInfoFragment infoFragment, TariffOverviewViewModel view)
    {
        kind = 3;
        this.owner = infoFragment;
        this.view = view;
    }

    public BindingObserver(LocationInfoFragment infoFragment, RecyclerView view)
    {
        kind = 4;
        this.owner = infoFragment;
        this.view = view;
    }

    public BindingObserver(OnboardingFragment fragment, OnboardingPagerAdapter view)
    {
        kind = 5;
        this.owner = fragment;
        this.view = view;
    }

    public BindingObserver(ViewGroup viewGroup, OptionUiGroup optionui)
    {
        kind = 6;
        this.owner = viewGroup;
        this.view = optionui;
    }

    public BindingObserver(OptionViewBuilder optionViewBuilder, ProductSelectionView selectionView)
    {
        kind = 7;
        this.owner = optionViewBuilder;
        this.view = selectionView;
    }

    public BindingObserver(OptionGroupBuilder optionGroupBuilder, ComplexButton button)
    {
        kind = 8;
        this.owner = optionGroupBuilder;
        this.view = button;
    }

    public BindingObserver(ConnectionDetailsScreen screen, TextView textView)
    {
        kind = 9;
        this.owner = screen;
        this.view = textView;
    }

    /**
     * Kind 10 has no case label of its own and is handled by the default branch of onChanged.
     */
    public BindingObserver(ShowPermissionButton showPermissionButton, PermissionItem item)
    {
        kind = 10;
        this.owner = showPermissionButton;
        this.view = item;
    }

    /**
     * Several kinds accept a null value and leave their view untouched. Each branch reads only the
     * owner and view types that its constructor stored.
     */
    @Override
    public final void onChanged(Object data) {
        switch (kind)
        {
            case 0:
                // Product filter bar visibility and available products
                {
        LocationScreen screen = (LocationScreen) owner;
        ProductFilterBar productFilterBar = (ProductFilterBar) view;
        
        // The value is the count or mask of available products.
        Integer alertData = (Integer) data;
        // A null value is treated as zero products, which also forces the bar to be hidden.
        int availableProducts = alertData != null ? alertData : 0;

        // Whether the filter menu is visible is read at the moment of the change. It is not
        // observed here, so a later change to it alone does not re-run this code.
        Boolean expressFilterData = screen.screenModel.stationTableHandler.filterMenuVisible.getValue();

        // The ternary binds after &&. The bar is shown only when products are available and
        // filterMenuVisible is non-null and true.
        boolean flag = availableProducts > 0 && expressFilterData != null ? expressFilterData : false;

        // For example, a count of 3 with filterMenuVisible true shows the bar; a count of 3 with
        // the value null, or a count of 0, hides it.
        ViewUtils.setVisible(productFilterBar, flag);
        // The products are pushed even when the bar is hidden, together with the product group
        // resource of the screen's filter.
        productFilterBar.setAvailableProducts(availableProducts, screen.screenModel.productFilter.productGroupsResId);
                }
                break;
            case 1:
                // Binds the station info model and looks up the current location
        {
            LocationScreen locationScreen = (LocationScreen) owner;
            LocationView locationView = (LocationView) view;

            StationInfoModel model = (StationInfoModel) data;
            
            // A null model leaves the view as it was and starts no location work.
            if (model != null)
            {
                locationView.setViewModel(model);

                LocationService locationService = LocationServiceFactory.getLocationService(locationScreen.getContext());
                // This listener is built from the model and the view and is handed to
                // getLastLocation below.
                LastLocationDispatcher listener = new LastLocationDispatcher(model, locationView);
                long currentTimeMillis = System.currentTimeMillis();
                // Requests a new location at most every 90 seconds.
                if (ThrottledLocationProvider.lastRequestTime + 90000L < currentTimeMillis)
                {
                    // lastRequestTime is a static field, so the 90 000 ms window is shared by
                    // every observer. For example, after a request at time t, a binding at t+30
                    // 000 ms skips the request, while one at t+95 000 ms requests again and moves
                    // the stamp. The request uses a no-op request object, so its outcome is not
                    // handled here.
                    locationService.requestLocation(NoOpLocationServiceRequest.getInstance());
                    ThrottledLocationProvider.lastRequestTime = currentTimeMillis;
                }
                // This runs for every non-null model, whether or not a fresh request was just
                // made.
                locationService.getLastLocation(listener);
            }
        }
                break;
            case 2:
                // CustomListView: shown only when it has entries for the location
                {
                    LocationInfoFragment infoFragment = (LocationInfoFragment) owner;
                    CustomListView customListView = (CustomListView) view;
                    Location location = (Location) data;

                    // The adapter is refilled and notified before it is counted, so the visibility
                    // check sees the new entries.
                    infoFragment.messageAdapter.setData(location);
                    infoFragment.messageAdapter.notifyChanged();
                    
                    // The list view is hidden when the adapter reports no entries for this
                    // location.
                    boolean hasListViewData = infoFragment.messageAdapter.getCount() > 0;

                    ViewUtils.setVisible(customListView, hasListViewData);
                }
                break;
            case 3:
                // TariffOverviewViewModel, location tab
                {
        LocationInfoFragment locationInfoFragment = (LocationInfoFragment) owner;

        TariffOverviewViewModel model = (TariffOverviewViewModel) view;

        Location location = (Location) data;

        // The tariff result is built from the location's tariff, with the flag true and a null
        // final argument, using the fragment's context.
        TariffUtil.TariffResult tariffResult = TariffUtil.createTariffResult(locationInfoFragment.requireContext(), location.getTariff(), true, null);
        
            // postValue hands the pair to the tariff state from any thread; the second element of
            // the pair is always null here.
            model.getTariffState().postValue(new Pair<>(tariffResult, null));
                } 
                break;
            case 4:
                // RecyclerView accepts TariffResults
                {
                    LocationInfoFragment locationInfoFragment = (LocationInfoFragment) owner;
                    RecyclerView recyclerView = (RecyclerView) view;
                    
                    TariffUtil.TariffResult tariffResult = (TariffUtil.TariffResult) data;
                    // Each new result replaces the adapter with a freshly created one, built with
                    // the fragment's activity, navigator and tariff list mode.
                    recyclerView.setAdapter(TariffViewFactory.createTariffView(locationInfoFragment.requireActivity(), locationInfoFragment.getViewNavigator(), tariffResult, false, null, LocationInfoFragment.TARIFF_LIST_MODE));
        }
                break;
            case 5:
                // Onboarding page selection
                {
                    OnboardingFragment onboardingFragment = (OnboardingFragment) owner;
                    OnboardingPagerAdapter pagerAdapter = (OnboardingPagerAdapter) view;
                    Integer page = (Integer) data;

                    // The index must lie within the adapter's pages. For example, with 4 pages the
                    // values 0 to 3 switch the page, while -1, 4 or null are ignored.
                    if (page != null && page.intValue() >= 0 && page.intValue() < pagerAdapter.getCount())
                    {
                        // The keyboard is hidden before the pager moves to the requested page.
                        AppUtils.hideKeyboard(onboardingFragment.requireContext(), onboardingFragment.pager);
                        onboardingFragment.pager.setCurrentItemIgnoreDisabled(page.intValue());
                    }
                }
                break;
            case 6:
                // Option group visibility for the current request
                {
                    ViewGroup viewGroup = (ViewGroup) owner;
        // The group is used through its OptionUiDefinition type, whose isVisible decides from the
        // request parameters.
        OptionUiDefinition optionUiDefinition = (OptionUiGroup) view;
        
        RequestParams params = (RequestParams) data;

        // Null parameters leave the group's visibility unchanged.
        if (params != null)
        {
            ViewUtils.setVisible(viewGroup, optionUiDefinition.isVisible(params));
        }
                }
                break;
            case 7:
                {
                    OptionViewBuilder optionViewBuilder = (OptionViewBuilder) owner;
                    ProductSelectionView productSelectionView = (ProductSelectionView) view;

                    RequestParams requestParams = (RequestParams) data;
        
        if (requestParams != null)
        {
            // The product string is parsed as a binary bit mask. For example, a result of 5
            // (binary 101) selects two product bits.
            int selectedProducts = CommonUtils.parseBinary(requestParams.getProductsOrDefault());
            // A mask of 0 means nothing was selected, so the app's default request product bits
            // are shown instead.
            productSelectionView.setSelectedProducts(selectedProducts == 0 ? AppConfig.instance.connectionRequestProductBits : selectedProducts);
        }
                }
                break;
            case 8:
                // Line filter summary
                {
                    OptionGroupBuilder optionGroupBuilder = (OptionGroupBuilder) owner;
                    ComplexButton complexButton = (ComplexButton) view;
                    TripRequest tripRequest = (TripRequest) data;

                    String filter;

                    // There are three outcomes: a null request shows the default-filter text, a
                    // request without lines shows an empty summary, and a request with lines gets
                    // the built text.
                    if (tripRequest != null)
                    {
                        Context appContext = optionGroupBuilder.context;

                        // A null or empty line array counts as having no lines.
                        String[] lines = tripRequest.journeyFilterLines;

            if (lines != null && lines.length != 0)
            {
                StringBuilder builder = new StringBuilder();
                // The summary is the inclusive or exclusive word, the label, and then the lines
                // joined by commas. For example, lines ["1","2"] with include set give "<inclusive
                // word> <label> 1,2".
                builder.append(tripRequest.journeyFilterLinesInclude ? appContext.getString(R.string.haf_option_line_filter_inclusive) : appContext.getString(R.string.haf_option_line_filter_exclusive));
                builder.append(" ");
                builder.append(appContext.getString(R.string.haf_option_line_filter_label));
                builder.append(" ");
                builder.append(CommonUtils.joinWithSeparator(lines, ","));
                filter = builder.toString();
            }
            else
            {
                filter = "";
            }
                    }
                    else
                    {
                        filter = optionGroupBuilder.context.getString(R.string.haf_option_line_filter_default);
                    }

        // The summary is set in every case, so an earlier filter text never survives a change.
        complexButton.setSummaryText(filter);
                }
                break;
            case 9:
                // Notes below the connection details
                {
                    ConnectionDetailsScreen connectionDetailsScreen = (ConnectionDetailsScreen) owner;
        TextView journeyTextView = (TextView) view;
        
        Boolean sectionDetails = (Boolean) data;

        // The context comes from requireContext, so this branch expects the screen to be attached.
        Context appContext = connectionDetailsScreen.requireContext();
        Connection connection = connectionDetailsScreen.connection;
        ConnectionList connectionList = connectionDetailsScreen.connectionList;
        // The observed Boolean is unboxed here and decides whether the no-tariff note is added.
        boolean isTicketless = sectionDetails;
        Resources resources = appContext.getResources();

        String note = "";

        if (isTicketless) {
            note += resources.getString(R.string.haf_note_content_format, resources.getString(R.string.haf_note_no_tariff));
        }

        // The realtime hint needs the config flag to be true and either no connection list or a
        // non-empty one.
        if (connectionList == null || !connectionList.isEmpty()) {
            // DISPLAY_NO_RT_HINT defaults to false when it is missing from the config.
            boolean enableRtHint = MainConfig.instance.getBoolean("DISPLAY_NO_RT_HINT", false);
            if (enableRtHint) {
                note += resources.getString(R.string.haf_note_content_format, resources.getString(R.string.haf_note_no_realtime));
            }
        }

        if (resources.getString(R.string.haf_note_without_liability).length() > 0) {
            note += resources.getString(R.string.haf_note_content_format, resources.getString(R.string.haf_note_without_liability));
        }

        if (resources.getString(R.string.haf_note_no_guarantee).length() > 0) {
            note += resources.getString(R.string.haf_note_content_format, resources.getString(R.string.haf_note_no_guarantee));
        }
        if (resources.getString(R.string.haf_note_copyright).length() > 0) {
            note += resources.getString(R.string.haf_note_content_format, resources.getString(R.string.haf_note_copyright, AppUtils.getBuildYear()));
        }

        // The cancellation note is added at most once, because the loop stops at the first journey
        // section that has any cancelled stop.
        for (int i = 0; i < connection.getSectionCount(); i++) {
            if (connection.getSection(i) instanceof JourneyWithSections) {
                JourneyWithSections journey = (JourneyWithSections) connection.getSection(i);

                if (TransitTextFormat.hasAnyCanceled(journey)) {
                    note += resources.getString(R.string.haf_note_content_format, resources.getString(R.string.haf_stop_cancelled_html));
                    break;
                }
            }
        }

        // The heading is prepended only when at least one note exists, so with no notes the text
        // view is set to empty text.
        if (note.length() > 0) {
            note = resources.getString(R.string.haf_note_head_format, resources.getString(R.string.haf_note_head)) + note;
        }

        // The HTML is parsed with an image getter for inline images and no tag handler.
        Spanned htmlNote = Html.fromHtml(note, new HtmlImageGetter(appContext), null);
        journeyTextView.setText(htmlNote);

        // Links in the notes become clickable.
        Object[] urlSpans = htmlNote.getSpans(0, htmlNote.length(), URLSpan.class);
        if (urlSpans.length != 0) {
            journeyTextView.setMovementMethod(LinkMovementMethod.getInstance());
        }
                }
                break;
            default:
                //  SettingsButton, shows the permission status
                {
                    ShowPermissionButton permissionButton = (ShowPermissionButton) owner;
                    PermissionItem permissionItem = (PermissionItem) view;

                    PermissionUtils.PermissionState status = (PermissionUtils.PermissionState) data;

                    // A null state leaves the button's status unchanged.
                    if (status != null)
                    {
                        // Ordinal 0 shows the granted text and ordinal 2 the foreground text, both
                        // with true. Every other ordinal shows the denied text with false.
                        int ordinal = status.ordinal();
                        if (ordinal == 0)
                        {
                            permissionButton.setStatus(permissionItem.grantedTextRes, true);
                        }
                        else if (ordinal == 2)
                        {
                            permissionButton.setStatus(permissionItem.foregroundTextRes, true);
                        }
                        else
                        {
                            permissionButton.setStatus(permissionItem.deniedTextRes, false);
                        }
                    }
                }
        }
    }
}
