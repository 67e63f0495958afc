/*
 * Builds the settings screen by pairing each SettingsButton in the inflated layout with a
 * SettingsItem subclass. bindItem hides a button whose item is disabled, and otherwise fills in
 * its description, status and click listener. The other rows (feedback, reset, about, tutorial,
 * what's new, privacy) are shown or hidden by AppConfig flags and wired to SettingsClickHandler
 * with distinct integer codes. Once visibility is settled, the privacy and general boxes drop the
 * divider of their last visible row, and the permissions the package requests are grouped into a
 * non-scrolling permission list. Items act in execute, through a dialog or a navigated screen, and
 * report changes by casting the passed callback to ActionDispatcher; onAttach must run first
 * because items read the appConfig field it sets.
 */
package app.journey;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.config.AppConfig;
import app.config.SubscriptionResultListener;
import app.contacts.ViewActionListener;
import app.dataloader.HttpConnection;
import app.dataloader.UrlBuilder;
import app.format.ThreadPools;
import app.format.ToastUtils;
import app.format.ViewUtils;
import app.journey3.HciUtils;
import app.location.input.LocationCallback;
import app.map4.DialogClickHandler;
import app.map.reachability.TaskRunnable;
import melnelio.ActionDispatcher;
import app.navigation.ScreenPage;
import app.push.PushListener;
import app.push3.AboCallback;
import app.push3.PushSyncManager;
import app.push4.PushPrefs;
import app.binding.ToolbarDialogFragment;
import app.startup.DismissListenerAdapter;
import app.suggest.LocationSearchOptions;
import app.ralnevik.RalneVikScreen;
import app.ticketing.TicketWebFragment;
import ticketing.TicketConnectorFactory;
import ticketing.TicketOperation;
import app.ui.callback.SheetCallback;
import app.ui.misc.PermissionItem;
import app.ui.misc.PermissionListAdapter;

import de.talnolor.android.R;
import de.talnolor.app.AppPreferences;
import de.talnolor.app.TalnolorBaseActivity;
import de.talnolor.app.MainConfig;
import de.talnolor.app.ViewNavigator;
import de.talnolor.app.dataflow.FragmentResultManager;
import de.talnolor.app.menu.NavigationAction;
import de.talnolor.app.menu.NavigationActionProvider;
import de.talnolor.app.screennavigation.ScreenNavigation;
import de.talnolor.data.ralnevik.RalneVikItem;
import de.talnolor.data.ralnevik.RalneVikStore;
import de.talnolor.ticketing.TicketEosConnector;
import de.talnolor.tracking.Webbug;
import de.talnolor.ui.view.SettingsButton;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.PermissionUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Fields are public and filled during the lifecycle: appConfig in onAttach, and adapter and
 * homeAddressHelper in onCreateView.
 */
public class SettingsFragment extends ToolbarDialogFragment {
    public static final int DEFAULT_INDEX = 0;
    public AppPreferences appConfig;
    /**
     * Stays null when no requested permission was found or the list view is absent, so onResume
     * checks it before refreshing states.
     */
    public PermissionListAdapter adapter;
    /**
     * Built in onCreateView from the home-address button lookup, which may be null, and the same
     * TakeMeHomeItem that is bound to that button.
     */
    public LocationCallback homeAddressHelper;

    /**
     * A null button means the layout variant has no such row, so the item is left unbound, though
     * its constructor has already run. For an enabled item, the status resource id is pushed
     * together with isChecked; that id is 0 for items without a status. Clicks go to a
     * ViewActionListener that holds both the item and the button.
     */
    public final void bindItem(SettingsButton button, final SettingsItem item) {
        if (button == null) {
            return;
        }

        // GONE rather than INVISIBLE, so the row takes no space and hideLastDivider and the
        // privacy visibility checks treat it as absent.
        if (!item.isEnabled()) {
            button.setVisibility(View.GONE);
            return;
        }

        button.setDescription(item.getDescription());
        button.setStatus(item.getPermissionStatus(), item.isChecked());

        button.setOnClickListener(new ViewActionListener(item, button));
    }

    /**
     * Walks the children from last to first and hides the bottom divider of the first child that
     * is visible and has a divider_bottom view, so the group does not end in a line. For rows A, B
     * (GONE), C (no divider), D (GONE), the walk checks D, C and B, then trims A. An empty group
     * is left unchanged. It must run after all rows have their final visibility.
     */
    public final void hideLastDivider(ViewGroup linearLayout) {
        boolean done = false;
        // The done flag ends the loop after the first trimmed divider, so at most one divider is
        // hidden per call.
        for (int i = linearLayout.getChildCount() - 1; !done && i >= 0; i--) {
            View v = linearLayout.getChildAt(i);
            View divider = v.findViewById(R.id.divider_bottom);
            if (v.getVisibility() == View.VISIBLE && divider != null) {
                divider.setVisibility(View.GONE);
                done = true;
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Set here because the items built in onCreateView read this field; ThemeItem's
        // constructor reads it directly, and attach precedes view creation.
        appConfig = AppPreferences.getInstance();
        isReady = true;

        setTitle(context.getString(de.talnolor.common.R.string.haf_nav_title_settings));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to container, because the fragment framework adds the
        // returned root itself.
        final ViewGroup root = (ViewGroup) inflater.inflate(R.layout.haf_screen_settings, container, false);

        SettingsButton ticketButton = root.findViewById(de.talnolor.common.R.id.button_settings_ticket);
        // Every item is constructed even when its button lookup returns null; only the binding is
        // skipped.
        bindItem(ticketButton, new TicketEosItem());

        SettingsButton webTicketButton = root.findViewById(de.talnolor.common.R.id.button_settings_webviewticket);
        bindItem(webTicketButton, new TicketWebItem());

        SettingsButton mainStackButton = root.findViewById(de.talnolor.common.R.id.button_settings_main_stack);
        bindItem(mainStackButton, new MainStackItem());

        SettingsButton themeButton = root.findViewById(de.talnolor.common.R.id.button_settings_theme);
        bindItem(themeButton, new ThemeItem());

        SettingsButton takeMeHomeButton = root.findViewById(de.talnolor.common.R.id.button_settings_take_me_home_address);
        TakeMeHomeItem takeMeHomeItem = new TakeMeHomeItem();
        // The same item instance goes to the callback and to bindItem, and the item's constructor
        // has already registered its result listener when the feature is available.
        homeAddressHelper = new SettingsButtonCallback(this, takeMeHomeButton, takeMeHomeItem);
        bindItem(takeMeHomeButton, takeMeHomeItem);

        SettingsButton ralneVikButton = root.findViewById(de.talnolor.common.R.id.button_ralnevik_addresses);
        bindItem(ralneVikButton, new RalneVikAddressesItem());

        SettingsButton trackingButton = root.findViewById(de.talnolor.common.R.id.button_settings_tracking);
        bindItem(trackingButton, new TrackingItem());

        SettingsButton pushButton = root.findViewById(de.talnolor.common.R.id.button_settings_push);
        bindItem(pushButton, new PushItem());

        SettingsButton crashlyticsButton = root.findViewById(de.talnolor.common.R.id.button_settings_crashlytics);
        bindItem(crashlyticsButton, new CrashlyticsItem());

        SettingsButton languageButton = root.findViewById(de.talnolor.common.R.id.button_settings_language);
        bindItem(languageButton, new SystemLanguageItem());

        // The plain rows below follow one pattern: a config flag decides visibility, and a shown
        // row gets a SettingsClickHandler whose code tells the rows apart: 0 feedback, 1 reset, 2
        // about, 3 tutorial, 4 what's new, 5 privacy. Feedback, reset and privacy default to
        // hidden, and about defaults to shown.
        LinearLayout feedBackButton = root.findViewById(de.talnolor.common.R.id.button_settings_feedback);
        if (feedBackButton != null) {
            if (AppConfig.instance.getBoolean("ELLALIX_SETTING_BUTTON_ENABLED", false)) {
                feedBackButton.setOnClickListener(new SettingsClickHandler(this, 0));
            } else {
                feedBackButton.setVisibility(View.GONE);
            }
        }

        RecyclerView buttonList = root.findViewById(R.id.layout_permission_button_list);
        TextView allowAccessText = root.findViewById(R.id.text_allow_access);

        LinearLayout resetButton = root.findViewById(de.talnolor.common.R.id.button_settings_reset);
        if (resetButton != null) {
            // Visibility is set in both branches, so the layout's own initial state does not
            // matter for this row.
            if (AppConfig.instance.getBoolean("SETTINGS_RESTORE_DEFAULT_SHOW", false)) {
                resetButton.setVisibility(View.VISIBLE);
                resetButton.setOnClickListener(new SettingsClickHandler(this, 1));
            } else {
                resetButton.setVisibility(View.GONE);
            }
        }

        LinearLayout aboutButton = root.findViewById(de.talnolor.common.R.id.button_settings_about);
        if (aboutButton != null) {
            if (AppConfig.instance.getBoolean("SETTINGS_APP_INFO_SHOW", true)) {
                aboutButton.setVisibility(View.VISIBLE);
                aboutButton.setOnClickListener(new SettingsClickHandler(this, 2));
            } else {
                aboutButton.setVisibility(View.GONE);
            }
        }
        LinearLayout tutorialButton = root.findViewById(de.talnolor.common.R.id.button_settings_tutorial);
        if (tutorialButton != null) {
            // Both flags must hold, and the feature flag defaults to false, so with no config the
            // row is hidden even though the settings switch defaults on.
            if (AppConfig.instance.getBoolean("SETTINGS_TUTORIAL_SHOW", true) && AppConfig.instance.getBoolean("TUTORIAL_ENABLED", false)) {
                tutorialButton.setVisibility(View.VISIBLE);
                tutorialButton.setOnClickListener(new SettingsClickHandler(this, 3));
            } else {
                tutorialButton.setVisibility(View.GONE);
            }
        }
        LinearLayout whatsNewButton = root.findViewById(de.talnolor.common.R.id.button_settings_whatsnew);
        if (whatsNewButton != null) {
            // Same two-flag rule as the tutorial row, with what's new switched off by default.
            if (AppConfig.instance.getBoolean("SETTINGS_WHATSNEW_SHOW", true) && AppConfig.instance.getBoolean("WHATS_NEW_ENABLED", false)) {
                whatsNewButton.setVisibility(View.VISIBLE);
                whatsNewButton.setOnClickListener(new SettingsClickHandler(this, 4));
            } else {
                whatsNewButton.setVisibility(View.GONE);
            }
        }
        // Becomes true if any row of the privacy box ends up visible: the privacy link, the
        // tracking button or the push button. The two buttons got their visibility from bindItem
        // above, so these checks must come after the binding.
        boolean showPrivacySettings = false;

        LinearLayout privacy = root.findViewById(de.talnolor.common.R.id.button_settings_privacy);
        if (privacy != null && AppConfig.instance.getBoolean("SETTINGS_PRIVACY_SHOW", false)) {
            privacy.setVisibility(View.VISIBLE);
            privacy.setOnClickListener(new SettingsClickHandler(this, 5));
            showPrivacySettings = true;
        } else if (privacy != null) {
            privacy.setVisibility(View.GONE);
        }

        if (trackingButton != null && trackingButton.getVisibility() == View.VISIBLE) {
            showPrivacySettings = true;
        }
        if (pushButton != null && pushButton.getVisibility() == View.VISIBLE) {
            showPrivacySettings = true;
        }

        LinearLayout privacySettingsBox = root.findViewById(de.talnolor.common.R.id.layout_settings_privacy);
        // The whole box follows showPrivacySettings, and its last divider is trimmed only when the
        // box is shown.
        ViewUtils.setVisible(privacySettingsBox, showPrivacySettings);
        if (showPrivacySettings) {
            hideLastDivider(privacySettingsBox);
        }

        ViewGroup generalSettingsBox = root.findViewById(de.talnolor.common.R.id.layout_settings_general);
        // The general box is trimmed unconditionally, after all its rows have been bound.
        hideLastDivider(generalSettingsBox);

        // Builds the permission rows as arrays, so one row can stand for several permissions. A
        // null context (fragment not attached) or a failed package lookup gives an empty list,
        // which hides the permission section further down.
        Context ctx = getContext();
        List<String[]> permissionList;
        if (ctx == null) {
            permissionList = new ArrayList<>();
        } else {
            ArrayList<String[]> requestedPermissions = new ArrayList<>();
            String packageName = ctx.getPackageName();
            PackageManager packageManager = ctx.getPackageManager();
            PackageInfo info = null;
            try {
                // GET_PERMISSIONS is needed for requestedPermissions to be filled;
                // NameNotFoundException leaves info null, which the next branch handles.
                info = packageManager.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
            } catch (PackageManager.NameNotFoundException ignored) {
            }
            if (info == null) {
                permissionList = new ArrayList<>();
            } else {
                // If the returned package differs or requests nothing, the list stays empty;
                // otherwise the rows follow the order of PermissionUtils.PERMISSIONS, not the
                // manifest.
                if (info.packageName.equals(packageName) && info.requestedPermissions != null) {
                    for (String permission : PermissionUtils.PERMISSIONS) {
                        String[] group;
                        // fine location stands for the whole location group, background location is not listed on its own
                        if (!permission.equals("android.permission.ACCESS_FINE_LOCATION")) {
                            if (permission.equals("android.permission.ACCESS_BACKGROUND_LOCATION")) {
                                continue;
                            }
                            group = new String[]{permission};
                        } else {
                            group = PermissionUtils.LOCATION_PERMISSIONS;
                        }
                        // The check uses the single permission even when a whole group is added,
                        // so the location group appears only when fine location itself is
                        // requested.
                        if (PermissionUtils.isRequested(info, permission)) {
                            requestedPermissions.add(group);
                        }
                    }
                }
                permissionList = requestedPermissions;
            }
        }

        // With at least one group, the list gets a vertical SettingsLayoutManager, which refuses
        // vertical scrolling so that it is left to the enclosing views, and the adapter is kept
        // for onResume. Otherwise only the explanatory text is hidden, and the list view keeps its
        // inflated state.
        if (buttonList != null && permissionList.size() > 0) {
            SettingsLayoutManager layoutManager = new SettingsLayoutManager(this, getContext());
            layoutManager.setOrientation(RecyclerView.VERTICAL);
            buttonList.setLayoutManager(layoutManager);
            adapter = new PermissionListAdapter(permissionList, getContext(), this);
            // The listener is set before setAdapter, so it is already in place when the rows are
            // first bound.
            adapter.listener = new AppRestartListener(this, 0);
            buttonList.setAdapter(adapter);
        } else {
            ViewUtils.setVisible(allowAccessText, false);
        }
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so coming back from a sub-screen is tracked again under the
        // settings-main key.
        Webbug.trackScreen(requireActivity(), "settings-main");

        // States are rechecked on each resume because the user may change permissions in system
        // settings while away; each item's state holder gets the fresh result for its whole group.
        if (adapter != null) {
            for (PermissionItem item : adapter.items) {
                PermissionUtils.PermissionState state = PermissionUtils.checkPermissions(adapter.context, item.permissions);
                item.state.setValue(state);
            }
        }
    }

    /**
     * Contract for one settings row: isEnabled decides visibility, getDescription and
     * getPermissionStatus feed the button, and execute runs on click with a callback that may be
     * null. getKey returns a fixed string per subclass, and the two ticket items share the same
     * key.
     */
    public abstract static class SettingsItem {

        public abstract void execute(ResultCallback resultCallback);

        public abstract String getDescription();

        public abstract boolean isEnabled();

        public abstract String getKey();

        public boolean isChecked() {
            return false;
        }

        /**
         * Only PushItem reports a status through this default; TrackingItem overrides it to return
         * true.
         */
        public boolean hasPermissionStatus() {
            return this instanceof PushItem;
        }

        /**
         * Returns a string resource id, not text. For example, a TrackingItem with tracking
         * enabled gives haf_settings_permissions_on, and an item without a status gives 0.
         */
        public int getPermissionStatus() {
            if (hasPermissionStatus()) {
                return isChecked() ? de.talnolor.common.R.string.haf_settings_permissions_on
                        : de.talnolor.common.R.string.haf_settings_permissions_off;
            }
            return 0;
        }

        /**
         * This interface declares nothing. The items cast a non-null callback to ActionDispatcher
         * before calling onSettingsChanged, so any callback passed in must implement
         * ActionDispatcher.
         */
        public interface ResultCallback {
        }
    }

    public class TicketEosItem extends SettingsItem {

        public TicketEosConnector ticketConnector;
        public TicketOperation ticketFallback;

        public TicketEosItem() {
            // Either lookup may return null; isEnabled depends on the connector alone.
            ticketConnector = TicketConnectorFactory.createConnector(TicketEosConnector.class);
            ticketFallback = TicketConnectorFactory.createConnector(TicketOperation.class);
        }

        @Override
        public void execute(ResultCallback resultCallback) {
            // Prefers the connector's own settings screen and starts the fallback operation only
            // when no connector was created; with neither, the click does nothing.
            if (ticketConnector != null) {
                ticketConnector.showSettingsScreen(getActivity(), true);
            } else if (ticketFallback != null) {
                ticketFallback.onStart();
            }
        }

        @Override
        public String getDescription() {
            return null;
        }

        @Override
        public boolean isEnabled() {
            return ticketConnector != null;
        }

        @Override
        public String getKey() {
            return "ticket-settings";
        }
    }

    public class TicketWebItem extends SettingsItem {

        public String ticketWebUrl;

        public TicketWebItem() {
            AppConfig config = AppConfig.instance;
            // Resolved once here for isEnabled; execute resolves the same setting again at click
            // time.
            ticketWebUrl = UrlBuilder.resolveUrl(config.context, config.settings.getString("TICKETING_WEB_SETTING_URL", ""));
        }

        @Override
        public void execute(ResultCallback resultCallback) {
            ViewNavigator navigator = getViewNavigator();
            AppConfig config = AppConfig.instance;
            String url = UrlBuilder.resolveUrl(config.context, config.settings.getString("TICKETING_WEB_SETTING_URL", ""));
            TicketWebFragment fragment = new TicketWebFragment(url, "", "", null, false);
            ((ScreenNavigation) navigator).showViewAt(fragment, 7);
        }

        @Override
        public String getDescription() {
            return null;
        }

        @Override
        public boolean isEnabled() {
            // Needs a base URL and a non-empty resolved settings URL, otherwise the row is hidden.
            return HciUtils.hasBaseUrl() && !ticketWebUrl.isEmpty();
        }

        @Override
        public String getKey() {
            return "ticket-settings";
        }
    }

    public class MainStackItem extends SettingsItem {
        public final SettingsFragment outer = SettingsFragment.this;

        public List<ScreenPage> mainStackActions = new ArrayList<>();
        public List<String> mainStackTitles = new ArrayList<>();

        /**
         * Keeps the two lists in step: an action and its title are added together, so index i in
         * one list matches index i in the other. Configured values whose action is missing or is
         * not a ScreenPage are dropped; for example, three values where the second has no
         * ScreenPage give lists of two.
         */
        public MainStackItem() {
            String[] mainStackValues = AppConfig.instance.getStringArray("SETTINGS_MAIN_STACK_VALUES", "");
            for (String mainStack : mainStackValues) {
                NavigationAction action = NavigationActionProvider.getAction(mainStack);

                if (action instanceof ScreenPage) {
                    mainStackActions.add((ScreenPage) action);
                    mainStackTitles.add(requireContext().getString(action.getTitle()));
                }
            }

        }

        @Override
        public void execute(ResultCallback resultCallback) {
            final ResultCallback callback = resultCallback;
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

            String title = requireContext().getString(de.talnolor.common.R.string.haf_settings_main_stack);
            builder.setTitle(title);

            String[] titles = new String[mainStackTitles.size()];
            // indexOf returns -1 when the current main action is not offered, and the
            // single-choice dialog then opens with no item checked.
            int i = mainStackActions.indexOf(TalnolorBaseActivity.getMainAction());
            builder.setSingleChoiceItems(mainStackTitles.toArray(titles), i, new DialogClickHandler(this, callback));

            AlertDialog dialog = builder.create();
            dialog.show();
        }

        @Override
        public String getDescription() {
            // Uses the same lookup as execute, so the description is null when the current main
            // action is not in the list.
            int index = mainStackActions.indexOf(TalnolorBaseActivity.getMainAction());
            return index < 0 ? null : mainStackTitles.get(index);
        }

        @Override
        public boolean isEnabled() {
            // A choice needs at least two screens, so one configured screen hides the row even
            // when the flag is on.
            return AppConfig.instance.getBoolean("SETTINGS_MAIN_STACK", false) && mainStackActions.size() > 1;
        }

        @Override
        public String getKey() {
            return "open-with";
        }
    }

    public class SystemLanguageItem extends SettingsItem {

        public SystemLanguageItem() {
        }


        @Override
        public void execute(ResultCallback resultCallback) {
            // Opens the system locale settings; if no activity handles that action, the same
            // intent is switched to the general settings screen, and if that also fails the click
            // does nothing.
            Intent intent = new Intent(Settings.ACTION_LOCALE_SETTINGS);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                intent.setAction(Settings.ACTION_SETTINGS);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException ignored) {
                }
            }
        }

        @Override
        public String getDescription() {
            return getString(de.talnolor.common.R.string.haf_settings_sys_lang_descr);
        }

        @Override
        public boolean isEnabled() {
            return AppConfig.instance.getBoolean("SETTINGS_SHOW_SYSTEM_LANGUAGE_BUTTON", false);
        }

        @Override
        public String getKey() {
            return "change-language";
        }
    }

    public class CrashlyticsItem extends SettingsItem {

        public SheetCallback crashlyticsUtils;

        /**
         * Loads the helper class by name through reflection, so any failure to find, instantiate
         * or cast it leaves crashlyticsUtils null, which hides the row through isEnabled.
         */
        public CrashlyticsItem() {
            SheetCallback util = null;
            try {
                Class<?> clazz = Class.forName("de.talnolor.crashlytics.CrashlyticsUtils");
                util = (SheetCallback) clazz.newInstance();
            } catch (Exception ignored) {
            }

            crashlyticsUtils = util;
        }

        @Override
        public void execute(ResultCallback resultCallback) {
            final ResultCallback callback = resultCallback;
            PushListener actionListener = new PushListener() {

                @Override
                public void onDismiss() {

                }

                @Override
                public void onPushToggled(boolean b, int which) {
                    // Choosing the state that is already stored does nothing: no write, no helper
                    // call and no callback.
                    if (b == appConfig.isCrashlyticsEnabled()) {
                        return;
                    }
                    // Stored as the string form of the boolean, "true" or "false", and the helper
                    // then gets the value read back from preferences.
                    appConfig.appSettingsStore.putString("crashlytics", String.valueOf(b));
                    crashlyticsUtils.show(getContext(), AppPreferences.getInstance().isCrashlyticsEnabled());
                    if (callback != null) {
                        ((ActionDispatcher) callback).onSettingsChanged();
                    }
                }
            };

            Context context = getContext();
            String title = getString(de.talnolor.common.R.string.haf_settings_crashlogs);
            // The dialog message is the explanatory text followed directly by the hint text.
            String message = getString(de.talnolor.common.R.string.haf_settings_crashlogs_text)
                    + getString(de.talnolor.common.R.string.haf_settings_crashlogs_hint);
            ConfirmDialog dialog = new ConfirmDialog(context, actionListener, title, message, 0,
                    context.getString(R.string.haf_yes),
                    context.getString(R.string.haf_no));

            dialog.dialog.show();
        }

        @Override
        public String getDescription() {
            return requireContext().getString(AppPreferences.getInstance().isCrashlyticsEnabled()
                    ? de.talnolor.common.R.string.haf_settings_crashlogs_enabled
                    : de.talnolor.common.R.string.haf_settings_crashlogs_disabled);
        }

        @Override
        public boolean isEnabled() {
            return crashlyticsUtils != null;
        }

        @Override
        public String getKey() {
            return "crashreports";
        }

    }

    public class PushItem extends SettingsItem {

        @Override
        public boolean isChecked() {
            // Checked means the stored user agreement is set, which also drives the on or off
            // status shown through the inherited getPermissionStatus.
            return PushPrefs.isUserAgreed(getContext());
        }

        public PushItem() {
        }

        @Override
        public void execute(final ResultCallback resultCallback) {
            int title = de.talnolor.common.R.string.haf_settings_push;
            int question = de.talnolor.common.R.string.haf_settings_push_question;
            final ResultCallback callback = resultCallback;

            PushListener actionListener = new PushListener() {
                @Override
                public void onPushToggled(boolean positive, int which) {
                    // A choice equal to the stored agreement is ignored, so confirming the current
                    // state starts no work.
                    if (positive == PushPrefs.isUserAgreed(getContext())) {
                        return;
                    }

                    // Turning on only stores the agreement and reports the change. Turning off
                    // first runs a PushSyncManager task with its own HTTP connection and a
                    // progress dialog, and the preferences are cleared only when that task
                    // finishes.
                    if (positive) {
                        PushPrefs.setUserAgreement(getContext(), true);

                        if (callback != null) {
                            ((ActionDispatcher) callback).onSettingsChanged();
                        }
                    } else {
                        Context context = getContext();
                        final HttpConnection httpClient = new HttpConnection(context);
                        final ProgressDialog dialog = new ProgressDialog(getActivity());
                        dialog.setMessage(getString(de.talnolor.common.R.string.haf_settings_push_remove_loading));
                        dialog.setOnDismissListener(new DismissListenerAdapter(httpClient));

                        PushSyncManager manager = new PushSyncManager(requireContext(), httpClient);
                        AboCallback aboCallback = new AboCallback() {
                            @Override
                            public void showError(CharSequence sequence) {
                                ToastUtils.showShortToast(getContext(), sequence);
                                // An error shows a toast and posts DialogRunnable code 0 to the UI
                                // thread, while onStarted posts code 1. No preference is changed
                                // here, so after a failure the agreement stays on.
                                AppUtils.runOnUiThread(new DialogRunnable(dialog, 0));
                            }

                            @Override
                            public void onStarted() {
                                AppUtils.runOnUiThread(new DialogRunnable(dialog, 1));
                            }

                            @Override
                            public void onFinished() {
                                // The server registration flag is cleared first, then the
                                // agreement; only then is the change reported and the progress
                                // dialog dismissed.
                                PushPrefs.setRegisteredOnServer(getContext(), false);
                                PushPrefs.setUserAgreement(getContext(), false);

                                if (callback != null) {
                                    ((ActionDispatcher) callback).onSettingsChanged();
                                }

                                dialog.dismiss();
                            }
                        };

                        TaskRunnable runnable = new TaskRunnable(manager, aboCallback);
                        // Runs on the shared executor so the unregistering work is kept off the
                        // thread that handled the dialog answer.
                        ThreadPools.executor.execute(runnable);
                    }
                }

                @Override
                public void onDismiss() {

                }
            };

            Context context = getContext();
            ConfirmDialog dialog = new ConfirmDialog(context, actionListener, title, question, 0);

            dialog.dialog.show();
        }

        @Override
        public String getDescription() {
            return requireContext().getString(de.talnolor.common.R.string.haf_settings_push_description);
        }

        @Override
        public boolean isEnabled() {
            // Requires some form of push (hasPushFlag with Integer.MAX_VALUE, or line push) and
            // also the config flag that asks for a user agreement; without that flag the row is
            // hidden.
            return (MainConfig.instance.hasPushFlag(Integer.MAX_VALUE) || MainConfig.instance.isLinePushEnabled())
                    && MainConfig.instance.getBoolean("PUSH_USER_AGREEMENT_REQUIRED", false);
        }

        @Override
        public String getKey() {
            return "push-useragreement";
        }
    }

    public class TrackingItem extends SettingsItem {

        @Override
        public boolean isChecked() {
            return appConfig.isTrackingEnabled();
        }

        public TrackingItem() {
        }

        @Override
        public void execute(final ResultCallback resultCallback) {
            int title = de.talnolor.common.R.string.haf_settings_tracking;
            int question = de.talnolor.common.R.string.haf_settings_tracking_question;
            PushListener actionListener = new PushListener() {
                @Override
                public void onPushToggled(boolean positive, int which) {
                    // Matching the current state does nothing, so the session is neither restarted
                    // nor ended.
                    if (positive == appConfig.isTrackingEnabled()) {
                        return;
                    }

                    // Stored as "1" or "0", and the tracking session is then started with the
                    // application context or force-ended to match the new value.
                    appConfig.appSettingsStore.putString("tracking", positive ? "1" : "0");
                    if (positive) {
                        Webbug.startSession(requireContext().getApplicationContext());
                    } else {
                        Webbug.forceEndSession();
                    }

                    ResultCallback callback = resultCallback;
                    if (callback != null) {
                        ((ActionDispatcher) callback).onSettingsChanged();
                    }
                }

                @Override
                public void onDismiss() {

                }
            };

            Context context = getContext();
            ConfirmDialog dialog = new ConfirmDialog(context, actionListener, title, question, 0);
            dialog.dialog.show();
        }

        @Override
        public String getDescription() {
            return requireContext().getString(appConfig.isTrackingEnabled() ? de.talnolor.common.R.string.haf_settings_tracking_enabled
                    : de.talnolor.common.R.string.haf_settings_tracking_disabled);
        }

        @Override
        public boolean isEnabled() {
            return AppConfig.instance.getBoolean("TRACKING_AVAILABLE", false);
        }

        @Override
        public String getKey() {
            return "usage-tracking";
        }

        @Override
        public boolean hasPermissionStatus() {
            return true;
        }
    }

    public class RalneVikAddressesItem extends SettingsItem {

        public RalneVikAddressesItem() {
        }

        @Override
        public void execute(ResultCallback resultCallback) {
            ViewNavigator navigator = getViewNavigator();
            RalneVikScreen screen = new RalneVikScreen();
            // The new screen gets the same callback object, which may be null.
            screen.resultCallback = resultCallback;
            ((ScreenNavigation) navigator).showViewAt(screen, 7);
        }

        @Override
        public String getDescription() {
            // Joins the names of the non-null stored entries with ", ". For example, entries A,
            // null and B give "A, B", and an empty store gives an empty description.
            String desc = "";

            RalneVikStore store = RalneVikStore.getInstance();
            for (int i = 0; i < store.getItemCount(); i++) {
                RalneVikItem item = store.getItem(i);
                if (item != null) {
                    if (desc.length() > 0) {
                        desc += ", ";
                    }
                    desc += item.getName();
                }
            }

            return desc;
        }

        @Override
        public boolean isEnabled() {
            return AppConfig.instance.isRalneVikEnabled();
        }

        @Override
        public String getKey() {
            return "myaddresses";
        }
    }

    public class TakeMeHomeItem extends SettingsItem {

        /**
         * Registers under settingsTakeMeHomeLocation, the same key execute passes to the search
         * screen, so results sent under that key reach a SubscriptionResultListener wrapping this
         * item. Registration is skipped when the feature is unavailable, matching isEnabled.
         */
        public TakeMeHomeItem() {
            if (AppConfig.instance.isBringMeHomeAvailable()) {
                FragmentResultManager resultManager = FragmentResultManager.instance;
                String key = "settingsTakeMeHomeLocation";
                resultManager.registerListener(key, SettingsFragment.this, new SubscriptionResultListener(this));
            }
        }

        @Override
        public void execute(ResultCallback resultCallback) {
            LocationSearchFragment search = new LocationSearchFragment();

            LocationSearchOptions options = new LocationSearchOptions();
            // Prefills the search with the current home name, or with no filter when no home
            // location is set.
            options.nameFilter = appConfig.getHomeLocation() != null ? appConfig.getHomeLocation().getName() : null;
            HciUtils.applyLocationSearchArgs(search, options, "settingsTakeMeHomeLocation", null);

            ((ScreenNavigation) getViewNavigator()).showViewAt(search, 7);
        }

        @Override
        public String getDescription() {
            // Shows the placeholder text while no home location is stored, and otherwise the
            // stored location's name.
            return appConfig.getHomeLocation() == null ? requireContext()
                    .getString(de.talnolor.common.R.string.haf_settings_take_me_home_address_placeholder)
                    : appConfig.getHomeLocation().getName();
        }

        @Override
        public boolean isEnabled() {
            return AppConfig.instance.isBringMeHomeAvailable();
        }

        @Override
        public String getKey() {
            return "takemehome-address";
        }
    }

    public class ThemeItem extends SettingsItem {
        public final SettingsFragment outer = SettingsFragment.this;
        public final List<AppPreferences.Theme> themes;
        public final List<String> themeDescriptions;

        /**
         * Theme ids that findThemeByName does not recognise are skipped, while the description
         * array is taken whole; execute and getDescription match the two lists by index.
         */
        public ThemeItem() {
            AppPreferences preferences = appConfig;
            String[] themeIds = requireContext().getResources().getStringArray(de.talnolor.common.R.array.haf_theme_ids);
            ArrayList<AppPreferences.Theme> availableThemes = new ArrayList<>();
            for (String themeId : themeIds) {
                AppPreferences.Theme theme = preferences.findThemeByName(themeId);
                if (theme != null) {
                    availableThemes.add(theme);
                }
            }
            themes = availableThemes;
            themeDescriptions = Arrays.asList(requireContext().getResources().getStringArray(de.talnolor.common.R.array.haf_theme_description));
        }

        @Override
        public void execute(final ResultCallback resultCallback) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

            builder.setTitle(requireContext().getString(de.talnolor.common.R.string.haf_settings_theme));

            // The current theme's position in themes preselects the dialog entry, and -1 leaves no
            // entry checked.
            int index = themes.indexOf(appConfig.getTheme(requireContext()));
            builder.setSingleChoiceItems(themeDescriptions.toArray(new String[0]), index, new DialogClickHandler(this, resultCallback));

            builder.create().show();
        }

        @Override
        public String getDescription() {
            int index = themes.indexOf(appConfig.getTheme(requireContext()));
            return themeDescriptions.get(index);
        }

        @Override
        public boolean isEnabled() {
            // Visibility depends only on this flag, not on how many themes were found.
            return AppConfig.instance.getBoolean("THEME_MODE_AVAILABLE", false);
        }

        @Override
        public String getKey() {
            return "change-theme";
        }
    }
}
