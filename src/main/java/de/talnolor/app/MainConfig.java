/*
 * Reads settings from the inherited BaseConfig and turns string and integer entries into typed
 * flags, int codes and enums for the rest of the app. Each constructor call stores the new object
 * in the static instance, so the most recently built config is the one other classes read. String
 * choices map to small int codes through switches whose default branch absorbs unknown or missing
 * values. Enum choices go through valueOf and fall back to a default, with an error log, when the
 * name does not match. The push checks share the ENABLE_PUSH integer as a bit mask.
 */
package de.talnolor.app;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.connection.request.TripRequest;

import de.talnolor.proguard.Keep;
import de.talnolor.proguard.KeepFields;
import de.talnolor.utils.AppUtils;

import app.config.BaseConfig;
import app.request.RequestParams;
import app.search.LocationItem;
import app.config2.HafConfig;
import brirovex.BriroVexUtils;

public class MainConfig extends BaseConfig {
   /**
    * Read directly by LocaleUtils.setupLocale and WebViewActivity.onCreate, so a MainConfig must
    * be constructed before either runs.
    */
   public static MainConfig instance;

   public MainConfig(@Nullable HafConfig cfg) {
      super(cfg);
      instance = this;
   }

   /**
    * Substring test on the raw value: a tab name that occurs inside another listed name also
    * matches. An unset key gives false.
    */
   public final boolean hasStationTableTab(@NonNull String tab) {
      String tabs = this.settings.getString("STATION_TABLE_TABS", null);
      return tabs != null && tabs.contains(tab);
   }

   /**
    * Example: "ABOVE" gives 2 and "UNDER" gives 1; the default "INVISIBLE" and any other text give
    * 3.
    */
   public int getRalneVikBarPosition() {
      String position = this.settings.getString("RALNEVIK_BAR_POSITION", "INVISIBLE");
      switch(position) {
         case "ABOVE":
            return 2;
         case "UNDER":
            return 1;
         default:
            return 3;
      }
   }

   public boolean isHideStopsWithNoTimes() {
      return this.getBoolean("HIDE_STOPS_WITH_NO_TIMES", false);
   }

   /**
    * Only true when NAVIGATION_MODE is BACKGROUND and AppUtils.legacyFlag is false. It can throw
    * through getNavigationMode on an unknown value.
    */
   public boolean isBackgroundNavigation() {
      return this.getNavigationMode() == 2;
   }

   /**
    * Needs RalneVik off, BRING_ME_HOME_AVAIL on (default true), and either a non-empty
    * BASE_QUERYP2W or a search method other than OFFLINE (code 2). Example: SEARCH_METHOD OFFLINE
    * with an empty BASE_QUERYP2W gives false.
    */
   public boolean isBringMeHomeAvailable() {
      return !this.isRalneVikEnabled() && (this.isBaseQueryP2w() || this.getSearchMethod() != 2) && this.getBoolean("BRING_ME_HOME_AVAIL", true);
   }

   public boolean isCombinedConnDepartureEnabled() {
      return this.getBoolean("COMBINED_CONN_DEPARTURE_ENABLED", false);
   }

   public boolean isConsectionSubscriptionEnabled() {
      return this.getBoolean("ENABLE_CONSECTION_SUBSCRIPTION", false);
   }

   /**
    * Inverted reading: PUSH_ACTIVATE_NO_CHANNELS defaults to true, so this is false unless the key
    * is explicitly false.
    */
   public boolean isPushChannelsRequired() {
      return !this.getBoolean("PUSH_ACTIVATE_NO_CHANNELS", true);
   }

   public boolean isPushHideSinglePushOptions() {
      return this.getBoolean("PUSH_HIDE_SINGLE_PUSH_OPTIONS", false);
   }

   public boolean isHomeScreenEditable() {
      return this.getBoolean("HOME_SCREEN_EDITABLE", true);
   }

   /**
    * Tests bit value 2 of ENABLE_PUSH via hasPushFlag.
    */
   public boolean isPushFlagTwo() {
      return this.hasPushFlag(2);
   }

   public boolean isDetailsRemindersEnabled() {
      return this.getBoolean("DETAILS_REMINDERS_ENABLED", false);
   }

   /**
    * Needs bit value 4 in ENABLE_PUSH, and target must equal JOURNEY_PUSH_MODE when that mode is 1
    * or 2. The default mode 0 disables every target. Example: ENABLE_PUSH 5 and mode 2 give true
    * for target 2 and false for target 1.
    */
   public boolean isJourneyPushEnabledFor(int target) {
      int mode = this.settings.getInt("JOURNEY_PUSH_MODE", 0);
      return this.hasPushFlag(4) && (mode == 1 && target == 1 || mode == 2 && target == 2);
   }

   public boolean isLinePushEnabled() {
      return this.getBoolean("ENABLE_LINE_PUSH", false);
   }

   public boolean isMultiStationTableEnabled() {
      return this.getBoolean("MULTI_STATIONTABLE_ENABLED", false);
   }

   public boolean isUseRealgraph() {
      return this.getBoolean("USE_REALGRAPH", false);
   }

   /**
    * Trip requests use the connection key and location items use the station table key. Any other
    * type, or null, gives false without reading settings.
    */
   public boolean isProductsDescriptionAlwaysShown(@Nullable RequestParams type) {
      boolean alwaysShown;
      if(type instanceof TripRequest) {
         alwaysShown = this.getBoolean("ALWAYS_SHOW_CONNECTION_PRODUCTS_DESCRIPTION", false);
      } else if(type instanceof LocationItem) {
         alwaysShown = this.getBoolean("ALWAYS_SHOW_STATIONTABLE_PRODUCTS_DESCRIPTION", false);
      } else {
         alwaysShown = false;
      }

      return alwaysShown;
   }

   /**
    * Any non-empty value counts as set. A missing key falls to the empty default and gives false.
    */
   public boolean isBaseQueryP2w() {
      return !"".equals(this.settings.getString("BASE_QUERYP2W", ""));
   }

   public boolean isConnOptionsProfilesEnabled() {
      return this.getBoolean("CONN_OPTIONS_PROFILES", false);
   }

   public boolean isDetailsSwipeHeaderScroll() {
      return this.getBoolean("DETAILS_SWIPE_HEADER_SCROLL", false);
   }

   /**
    * Reads the same DETAILS_SWIPE_HEADER_SCROLL key, so both methods always agree.
    */
   public boolean showDetailsScrollPages() {
      return this.isDetailsSwipeHeaderScroll();
   }

   public boolean isPushChannelManagementEnabled() {
      boolean pushEnabled = false;
      if(this.getBoolean("PUSH_ENABLE_CHANNEL_MANAGEMENT", false)) {
         pushEnabled = true;
      }

      return pushEnabled;
   }

   /**
    * Push counts as enabled when ENABLE_PUSH is non-zero or line push is on. Example: ENABLE_PUSH
    * 0 with ENABLE_LINE_PUSH true gives true.
    */
   public boolean isPushEnabled() {
      boolean enabled;
      if(this.settings.getInt("ENABLE_PUSH", 0) == 0 && !this.isLinePushEnabled()) {
         enabled = false;
      } else {
         enabled = true;
      }

      return enabled;
   }

   /**
    * Bitwise test against ENABLE_PUSH, default 0. A mask with several bits, such as 6, is true if
    * any one of them is set.
    */
   public boolean hasPushFlag(int flag) {
      boolean hasFlag = false;
      if((flag & this.settings.getInt("ENABLE_PUSH", 0)) != 0) {
         hasFlag = true;
      }

      return hasFlag;
   }

   public boolean isPushAlternativesUseSot() {
      return this.getBoolean("PUSH_ALTERNATIVES_USE_SOT", false);
   }

   public boolean isPushShowEmptyGroups() {
      return this.getBoolean("PUSH_SHOW_EMPTY_GROUPS", true);
   }

   public boolean isRalneVikEnabled() {
      return this.getBoolean("RALNEVIK_ENABLED", false);
   }

   public boolean isStationTableRequestOptionsDisabled() {
      return this.getBoolean("DISABLE_STATIONTABLE_REQUEST_OPTIONS", false);
   }

   public boolean isRequestOptionsResetEnabled() {
      return this.getBoolean("ENABLE_REQUEST_OPTIONS_RESET", true);
   }

   public boolean isPushIntervalOverviewShowButtons() {
      return this.getBoolean("PUSH_INTERVAL_OVERVIEW_SHOW_BUTTONS", false);
   }

   public boolean isDbMtFeatured() {
      return this.getBoolean("DB_MT_FEATURED", false);
   }

   public boolean isConnectionWalkInfosDisabled() {
      return this.getBoolean("DISABLE_CONNECTION_WALK_INFOS", false);
   }

   public boolean isUseOfflineStationsOnly() {
      return this.getBoolean("USE_OFFLINE_STATIONS_ONLY", false);
   }

   public boolean isOverviewShowFirstTrainTimes() {
      return this.getBoolean("OVERVIEW_SHOW_FIRST_TRAIN_TIMES", false);
   }

   @Override
   public int getMaxProductBits() {
      // Returns the MAX_ANTI_VIAS setting, default 0, under this inherited method name.
      return this.settings.getInt("MAX_ANTI_VIAS", 0);
   }

   /**
    * Push interval limits in minutes: maximum 120, minimum 5 and default 60 unless configured.
    */
   public int getPushMaxIntervalMinutes() {
      return this.settings.getInt("PUSH_MAX_INTERVALL_MINUTES", 120);
   }

   public int getPushMinIntervalMinutes() {
      return this.settings.getInt("PUSH_MIN_INTERVALL_MINUTES", 5);
   }

   public int getPushIntervalMinutes() {
      return this.settings.getInt("PUSH_DEFAULT_INTERVALL_MINUTES", 60);
   }

   @Override
   public int getAdditionalProductBits() {
      // Returns the MAX_VIAS setting, default 2, under this inherited method name.
      return this.settings.getInt("MAX_VIAS", 2);
   }

   /**
    * Example: "TABBED_GROUPS" gives 3 and "EXPANDABLE_GROUPS" gives 2; the empty default and any
    * other text give 1.
    */
   public int getConnectionGroupMode() {
      String groupMode = this.settings.getString("CONNECTION_GROUP_MODE", "");
      switch(groupMode) {
         case "TABBED_GROUPS":
            return 3;
         case "EXPANDABLE_GROUPS":
            return 2;
         default:
            return 1;
      }
   }

   public int getPushConsectionInfoTextMode() {
      String mode = this.settings.getString("PUSH_CONSECTION_SUBSCRIPTION_INFO_TEXT", "");
      int textMode;
      // Exact, case-sensitive match: only "POSITIVE" gives 1. Unset or any other text gives 2.
      if(mode.equals("POSITIVE")) {
         textMode = 1;
      } else {
         textMode = 2;
      }

      return textMode;
   }

   public int getNavigationMode() {
      // The legacy flag forces code 1 before the setting is read, so no exception can occur in
      // that case.
      if(AppUtils.legacyFlag) {
         return 1;
      }
      String currentNavMode = this.settings.getString("NAVIGATION_MODE", "OFF");
      // BACKGROUND gives 2 and OFF, the default, gives 1. Any other configured value throws, which
      // also reaches isBackgroundNavigation.
      switch(currentNavMode) {
         case "BACKGROUND":
            return 2;
         case "OFF":
            return 1;
         default:
            throw new RuntimeException("Illegal config value for NAVIGATION_ENABLED: " + this.settings.getString("NAVIGATION_MODE", null));
      }
   }

   public int getDelayedTimeFormat() {
      String currentTimeFormat = this.settings.getString("DELAYED_TIME_FORMAT", "SCHEDULED_DELAY");
      // SCHEDULED_REAL gives 2 and REAL_ICON gives 3. The default SCHEDULED_DELAY, and any unknown
      // text, give 1.
      switch(currentTimeFormat) {
         case "SCHEDULED_REAL":
            return 2;
         case "REAL_ICON":
            return 3;
         default:
            return 1;
      }
   }

   public int getOnHistoryItemSelected() {
      String currentSetting = this.settings.getString("ON_HISTORY_ITEM_SELECTED", "SEARCH_KEEP_TIME");
      // SEARCH gives 2 and FILL gives 3. The default SEARCH_KEEP_TIME, and any unknown text, give
      // 1.
      switch(currentSetting) {
         case "SEARCH":
            return 2;
         case "FILL":
            return 3;
         default:
            return 1;
      }
   }

   public int getConnectionRequestDropDown() {
      String currentSetting = this.settings.getString("CONNECTION_REQUEST_DROP_DOWN", "DISABLE");
      // ABOVE gives 2 and UNDER gives 1. The default DISABLE, and any unknown text, give 3.
      switch(currentSetting) {
         case "ABOVE":
            return 2;
         case "UNDER":
            return 1;
         default:
            return 3;
      }
   }

   public int getSearchMethod() {
      String searchMethod = this.settings.getString("SEARCH_METHOD", "ONLINE");
      // OFFLINE gives 2 and HYBRID gives 3; ONLINE and unknown text give 1. isBringMeHomeAvailable
      // and isUseOfflineData compare against these codes.
      switch(searchMethod) {
         case "OFFLINE":
            return 2;
         case "HYBRID":
            return 3;
         default:
            return 1;
      }
   }

   public boolean isUseOfflineData() {
      // Offline data needs both the flag and a non-ONLINE search method. Example: USE_OFFLINE_DATA
      // true with SEARCH_METHOD ONLINE gives false.
      return this.getBoolean("USE_OFFLINE_DATA", false) && this.getSearchMethod() != 1;
   }

   /**
    * True when offline data is in use but BriroVexUtils.updatePlanDirectory found no plan.
    */
   public boolean isBriroVexMissing() {
      // Reads the static planDir at call time, so the answer changes once the plan directory is
      // updated.
      return isUseOfflineData() && BriroVexUtils.planDir == null;
   }

   /**
    * Logs a missing plan while offline data is in use.
    *
    * @return true when the plan is missing
    */
   public boolean checkBriroVex() {
      boolean missing = isBriroVexMissing();
      if (missing) {
         Log.e("Config", "USE_OFFLINE_DATA is set for SEARCH_METHOD " + this.settings.getString("SEARCH_METHOD", "ONLINE") + ", but no offline plan was found");
      }
      return missing;
   }

   public boolean isPassengerFeedbackEnabled() {
      return this.getBoolean("ENABLE_PASSENGER_FEEDBACK", false);
   }

   public boolean isAnabShowDepArrTabs() {
      return this.getBoolean("ANAB_SHOW_DEP_ARR_TABS", true);
   }

   public boolean isAnabOptDirectionOnly() {
      return this.getBoolean("ANAB_OPT_DIRECTION_ONLY", false);
   }

   /**
    * valueOf needs the exact constant name, case included. Any failure logs and yields OFF rather
    * than propagating.
    */
   @NonNull
   public RequestInitCurrentPosMode getRequestInitCurrentPosMode() {
      try {
         String mode = this.settings.getString("REQUEST_INIT_CURRENT_POS_AS_START", "OFF");
         return RequestInitCurrentPosMode.valueOf(mode);
      } catch (Exception e) {
         Log.e("Config", "Illegal value for REQUEST_INIT_CURRENT_POS_AS_START", e);
         return RequestInitCurrentPosMode.OFF;
      }
   }

   @NonNull
   public SearchTrigger getSearchTrigger() {
      String searchTrigger = this.settings.getString("SEARCH_TRIGGER", "MANUAL_ONLY");
      return this.parseSearchTrigger(searchTrigger);
   }

   @NonNull
   public SearchTrigger parseSearchTrigger(@NonNull String searchTrigger) {
      // Public so other string sources can be parsed the same way. Unknown text falls to
      // MANUAL_ONLY.
      switch(searchTrigger) {
         case "LOCATION_INPUT":
            return SearchTrigger.LOCATION_INPUT;
         case "ANY_INPUT":
            return SearchTrigger.ANY_INPUT;
         default:
            return SearchTrigger.MANUAL_ONLY;
      }
   }

   public int getShowRatingReminderStarts() {
      int starts = 0;
      // Checks the raw property map first, so an absent key returns 0 without parsing.
      if(!this.settings.properties.containsKey("SHOW_RATING_REMINDER_STARTS")) {
         return 0;
      } else {
         String s = this.settings.getString("SHOW_RATING_REMINDER_STARTS", (String)null);

         try {
            // Example: "3" gives 3; "three" leaves starts at 0. A negative number is returned as
            // is.
            starts = Integer.parseInt(s);
         } catch (NumberFormatException e) {
            // not a number: no reminder
         }

         return starts;
      }
   }

   @NonNull
   public TariffLayoutMode getTariffLayoutMode() {
      try {
         String tariffLayoutMode = this.settings.getString("TARIFF_LAYOUT_MODE", "DEFAULT");
         // Names other than DEFAULT or SIMPLE log an error and return DEFAULT.
         return TariffLayoutMode.valueOf(tariffLayoutMode);
      } catch (Exception e) {
         Log.e("Config", "Illegal value for TARIFF_LAYOUT_MODE", e);
         return TariffLayoutMode.DEFAULT;
      }
   }

   @NonNull
   public TariffRefreshMode getTariffRefreshMode() {
      try {
         // an unset value makes valueOf fail and falls back to OFF
         String refreshMode = this.settings.getString("TARIFF_REFRESH_MODE", (String)null);
         return TariffRefreshMode.valueOf(refreshMode);
      } catch (Exception e) {
         Log.e("Config", "Illegal value for TARIFF_REFRESH_MODE", e);
         return TariffRefreshMode.OFF;
      }
   }

   @NonNull
   public final TariffListMode getTariffListMode(@NonNull String configName, @NonNull TariffListMode def) {
      TariffListMode mode;
      try {
         // The default enum's name is passed as the string default, so an unset key parses back to
         // def. Example: "GROUPED" gives GROUPED, while "grouped" logs and returns def.
         mode = TariffListMode.valueOf(this.settings.getString(configName, def.name()));
      } catch (IllegalArgumentException e) {
         Log.e("Config", "Illegal value for " + configName, e);
         mode = def;
      }

      return mode;
   }

   @NonNull
   public TariffListMode getDetailsTariffListMode() {
      return this.getTariffListMode("DETAILS_TARIFF_LIST_MODE", TariffListMode.UNGROUPED);
   }

   public boolean isLocationInfoShowFeederAndFetcher() {
      return this.getBoolean("LOCATIONINFO_SHOW_FEEDER_AND_FETCHER", false);
   }

   // Always throws a NullPointerException.
   public boolean isUnavailable() {
      throw null;
   }

   public boolean isDeviationSectionDisplayed() {
      return this.getBoolean("DISPLAY_DEVIATION_SECTION_FROM_ATTRIBUTES", false);
   }

   public boolean isRequestShowOptionDescription() {
      return this.getBoolean("REQUEST_SHOW_OPTION_DESCRIPTION", false);
   }

   public boolean isPullToRefreshOrHybrid() {
      String mode = this.settings.getString("REFRESH_MODE", "");
      // HYBRID_REFRESH makes this and isHybridOrButtonRefresh both true. PULL_TO_REFRESH_ONLY only
      // this one, and an unset mode neither.
      return mode.equals("PULL_TO_REFRESH_ONLY") || mode.equals("HYBRID_REFRESH");
   }

   public boolean isHybridOrButtonRefresh() {
      String mode = this.settings.getString("REFRESH_MODE", "");
      // BUTTON_REFRESH_ONLY is true only here; HYBRID_REFRESH is shared with
      // isPullToRefreshOrHybrid.
      return mode.equals("HYBRID_REFRESH") || mode.equals("BUTTON_REFRESH_ONLY");
   }

   public boolean isDetailsSwipeHeader() {
      return this.getBoolean("DETAILS_SWIPE_HEADER", false);
   }

   public boolean isUseLormeTor() {
      // Backed by the USE_MAP_FLYOUT key.
      return this.getBoolean("USE_MAP_FLYOUT", false);
   }

   public boolean isPreventTripSearchCall() {
      return this.getBoolean("PREVENT_TRIPSEARCH_CALL", false);
   }

   public boolean isPreventStationTableCall() {
      return this.getBoolean("PREVENT_STATIONTABLE_CALL", false);
   }

   public boolean useCompactHeader() {
      return this.getBoolean("DETAILS_COMPACT_HEADER", false);
   }

   public boolean isSubscriptionHintDisabled() {
      return this.getBoolean("PUSH_SUBSCRIPTION_HINT_DISABLED", false);
   }

   public boolean hideAlertSettings() {
      return this.getBoolean("PUSH_HIDE_ALERT_SETTINGS", false);
   }

   public boolean isCommuterAlertEnabled() {
      return this.getBoolean("PUSH_COMMUTER_ALERT_ENABLED", false);
   }

   public boolean isLocationInfoMenuEnabled() {
      return this.getBoolean("LOCATION_INFO_MENU_ENABLED", false);
   }

   public boolean isTakeLocationAsStartDisabled() {
      return this.getBoolean("TAKE_LOCATION_AS_START_DISABLED", false);
   }

   public boolean isRefreshOnlyIncomplete() {
      return this.getBoolean("JOURNEY_REFRESH_ONLY_INCOMPLETE", false);
   }

   public boolean isStationTableMerged() {
      return this.getBoolean("STATIONTABLE_MERGED", false);
   }

   @KeepFields
   public static enum RequestInitCurrentPosMode {
      OFF,
      APP_START,
      ON_DEMAND;

      private RequestInitCurrentPosMode() {
      }
   }

   @KeepFields
   public static enum TariffRefreshMode {
      OFF,
      CON_DETAILS,
      TARIFF_SCREEN;

      private TariffRefreshMode() {
      }
   }

   @Keep
   public static enum TariffLayoutMode {
      DEFAULT,
      SIMPLE;

      private TariffLayoutMode() {
      }
   }

   @Keep
   public static enum TariffListMode {
      OFF,
      UNGROUPED,
      GROUPED,
      EXPANDABLE,
      AUTO_EXPAND_FIRST;

      private TariffListMode() {
      }
   }

   /**
    * Parsed by the switch in parseSearchTrigger, not by valueOf, so a new constant also needs a
    * case there.
    */
   public static enum SearchTrigger {
      MANUAL_ONLY,
      LOCATION_INPUT,
      ANY_INPUT;
   }
}
