/*
 * Maps Android layout resources to data-binding objects for the androidx DataBinderMapper
 * contract. Given a layout resource id and its inflated root view or views, it returns a new
 * binding of the class that belongs to that layout. getDataBinder first turns the resource id into
 * a private small-integer code through INTERNAL_LAYOUT_ID_LOOKUP. It then checks that the root
 * view's tag equals the expected "layout/<name>_0" string before building the binding. getLayoutId
 * goes the other way, from such a tag back to the resource id, and convertBrIdToString turns a
 * bindable-property id into its name. All three tables are filled once in static initializers and
 * only read afterward.
 */
package de.talnolor.android;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import de.talnolor.android.databinding.HafDraviTorButtonFinishBindingImpl;
import de.talnolor.android.databinding.HafDraviTorPageBindingImpl;
import de.talnolor.android.databinding.HafDraviTorPageExpandedBindingImpl;
import de.talnolor.android.databinding.HafDraviTorPageNotExpandedBindingImpl;
import de.talnolor.android.databinding.HafNavigateSwipeCardProductLineBindingImpl;
import de.talnolor.android.databinding.HafScreenAppInfoBindingImpl;
import de.talnolor.android.databinding.HafScreenGlobalMessagesBindingImpl;
import de.talnolor.android.databinding.HafScreenMessagesBindingImpl;
import de.talnolor.android.databinding.HafScreenNewsFeedBindingImpl;
import de.talnolor.android.databinding.HafScreenNewsFeedListBindingImpl;
import de.talnolor.android.databinding.HafScreenNewsItemBindingImpl;
import de.talnolor.android.databinding.HafScreenPushCenterMainBindingImpl;
import de.talnolor.android.databinding.HafScreenSubscriptionsBindingImpl;
import de.talnolor.android.databinding.HafScreenRalnevikItemEditBindingImpl;
import de.talnolor.android.databinding.HafScreenRalnevikItemEditCalrotroBindingImpl;
import de.talnolor.android.databinding.HafScreenRalnevikItemEditOnboardingBindingImpl;
import de.talnolor.android.databinding.HafViewHomeModuleDashboardBindingImpl;
import de.talnolor.android.databinding.HafViewHomeModuleRssItemBindingImpl;
import de.talnolor.android.databinding.HafViewCalrotroJourneyBindingImpl;
import de.talnolor.android.databinding.HafViewCalrotroStartTripBindingImpl;
import de.talnolor.android.databinding.HafViewCalrotroStopBindingImpl;
import de.talnolor.android.databinding.HafViewCalrotroTransferBindingImpl;
import de.talnolor.android.databinding.HafViewNewsFeedBindingImpl;
import de.talnolor.android.databinding.HafViewNewsItemSummaryBindingImpl;
import de.talnolor.android.databinding.HafViewPushChannelEntryBindingImpl;
import de.talnolor.android.databinding.HafViewPushMessageBindingImpl;
import de.talnolor.android.databinding.HafViewShowPermissionButtonBindingImpl;
import de.talnolor.android.databinding.HafViewSubscriptionEntryBindingImpl;
import de.talnolor.android.databinding.HafViewSubscriptionGroupBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Handles 29 layouts. Each one appears once in INTERNAL_LAYOUT_ID_LOOKUP, once as a case in the
 * single-view getDataBinder and once in LayoutTagLookup. Adding or removing a layout therefore
 * means changing all three places, and for the two subscription layouts also the View[] overload.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * The internal codes run from 1 to 29 without gaps, and none may be 0. SparseIntArray.get
   * returns 0 for an absent resource id, and getDataBinder reads 0 as a layout this mapper does
   * not handle.
   */
  private static final int LAYOUT_HAFKIDSNAVIGATEBUTTONFINISH = 1;

  private static final int LAYOUT_HAFKIDSNAVIGATEPAGE = 2;

  private static final int LAYOUT_HAFKIDSNAVIGATEPAGEEXPANDED = 3;

  private static final int LAYOUT_HAFKIDSNAVIGATEPAGENOTEXPANDED = 4;

  private static final int LAYOUT_HAFNAVIGATESWIPECARDPRODUCTLINE = 5;

  private static final int LAYOUT_HAFSCREENAPPINFO = 6;

  private static final int LAYOUT_HAFSCREENGLOBALMESSAGES = 7;

  private static final int LAYOUT_HAFSCREENMESSAGES = 8;

  private static final int LAYOUT_HAFSCREENNEWSFEED = 9;

  private static final int LAYOUT_HAFSCREENNEWSFEEDLIST = 10;

  private static final int LAYOUT_HAFSCREENNEWSITEM = 11;

  private static final int LAYOUT_HAFSCREENPUSHCENTERMAIN = 12;

  private static final int LAYOUT_HAFSCREENSUBSCRIPTIONS = 13;

  /**
   * Code 14 is paired with R.layout.haf_screen_ralnevik_item_edit in the table below and selects
   * HafScreenRalnevikItemEditBindingImpl in the switch. Codes 15 and 16 do the same for the
   * calrotro and onboarding variants.
   */
  private static final int LAYOUT_HAFSCREENTAKEMETHEREITEMEDIT = 14;

  private static final int LAYOUT_HAFSCREENTAKEMETHEREITEMEDITKIDSAPP = 15;

  private static final int LAYOUT_HAFSCREENTAKEMETHEREITEMEDITONBOARDING = 16;

  private static final int LAYOUT_HAFVIEWHOMEMODULEDASHBOARD = 17;

  private static final int LAYOUT_HAFVIEWHOMEMODULERSSITEM = 18;

  /**
   * Codes 19 to 22 are paired with the four haf_view_calrotro layouts. The table and the switch
   * both use these constants, so the pairing stays the same in both places.
   */
  private static final int LAYOUT_HAFVIEWKIDSAPPJOURNEY = 19;

  private static final int LAYOUT_HAFVIEWKIDSAPPSTARTTRIP = 20;

  private static final int LAYOUT_HAFVIEWKIDSAPPSTOP = 21;

  private static final int LAYOUT_HAFVIEWKIDSAPPTRANSFER = 22;

  private static final int LAYOUT_HAFVIEWNEWSFEED = 23;

  private static final int LAYOUT_HAFVIEWNEWSITEMSUMMARY = 24;

  private static final int LAYOUT_HAFVIEWPUSHCHANNELENTRY = 25;

  private static final int LAYOUT_HAFVIEWPUSHMESSAGE = 26;

  private static final int LAYOUT_HAFVIEWSHOWPERMISSIONBUTTON = 27;

  /**
   * Codes 28 and 29 are the only ones also handled by the View[] overload of getDataBinder. Their
   * bindings are always built from an array of views, even when a single view is passed in.
   */
  private static final int LAYOUT_HAFVIEWSUBSCRIPTIONENTRY = 28;

  private static final int LAYOUT_HAFVIEWSUBSCRIPTIONGROUP = 29;

  /**
   * Initial capacity 29 matches the number of entries put in the static block.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(29);

  static {
    // The order of the puts has no effect on lookups. A resource id put twice would keep only the
    // later code, and the earlier layout would then never be recognised.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.haf_kids_navigate_button_finish, LAYOUT_HAFKIDSNAVIGATEBUTTONFINISH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.haf_kids_navigate_page, LAYOUT_HAFKIDSNAVIGATEPAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.haf_kids_navigate_page_expanded, LAYOUT_HAFKIDSNAVIGATEPAGEEXPANDED);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.haf_kids_navigate_page_not_expanded, LAYOUT_HAFKIDSNAVIGATEPAGENOTEXPANDED);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.haf_navigate_swipe_card_product_line, LAYOUT_HAFNAVIGATESWIPECARDPRODUCTLINE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.haf_screen_app_info, LAYOUT_HAFSCREENAPPINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.haf_screen_global_messages, LAYOUT_HAFSCREENGLOBALMESSAGES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.haf_screen_messages, LAYOUT_HAFSCREENMESSAGES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.haf_screen_news_feed, LAYOUT_HAFSCREENNEWSFEED);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.haf_screen_news_feed_list, LAYOUT_HAFSCREENNEWSFEEDLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.haf_screen_news_item, LAYOUT_HAFSCREENNEWSITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.haf_screen_push_center_main, LAYOUT_HAFSCREENPUSHCENTERMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.haf_screen_subscriptions, LAYOUT_HAFSCREENSUBSCRIPTIONS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.haf_screen_ralnevik_item_edit, LAYOUT_HAFSCREENTAKEMETHEREITEMEDIT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.haf_screen_ralnevik_item_edit_calrotro, LAYOUT_HAFSCREENTAKEMETHEREITEMEDITKIDSAPP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.haf_screen_ralnevik_item_edit_onboarding, LAYOUT_HAFSCREENTAKEMETHEREITEMEDITONBOARDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.haf_view_home_module_dashboard, LAYOUT_HAFVIEWHOMEMODULEDASHBOARD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.haf_view_home_module_rss_item, LAYOUT_HAFVIEWHOMEMODULERSSITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.haf_view_calrotro_journey, LAYOUT_HAFVIEWKIDSAPPJOURNEY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.haf_view_calrotro_start_trip, LAYOUT_HAFVIEWKIDSAPPSTARTTRIP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.haf_view_calrotro_stop, LAYOUT_HAFVIEWKIDSAPPSTOP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.haf_view_calrotro_transfer, LAYOUT_HAFVIEWKIDSAPPTRANSFER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.haf_view_news_feed, LAYOUT_HAFVIEWNEWSFEED);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.haf_view_news_item_summary, LAYOUT_HAFVIEWNEWSITEMSUMMARY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.haf_view_push_channel_entry, LAYOUT_HAFVIEWPUSHCHANNELENTRY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.haf_view_push_message, LAYOUT_HAFVIEWPUSHMESSAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.haf_view_show_permission_button, LAYOUT_HAFVIEWSHOWPERMISSIONBUTTON);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.haf_view_subscription_entry, LAYOUT_HAFVIEWSUBSCRIPTIONENTRY);
    // This is the last of the 29 puts. A layout missing from this block makes getDataBinder return
    // null for it, even though its case exists in the switch.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.haf_view_subscription_group, LAYOUT_HAFVIEWSUBSCRIPTIONGROUP);
  }

  /**
   * Returns a binding for a single inflated root view. It gives null when layoutId is not one of
   * the 29 layouts, a new binding of the matching class when the tag fits, and an exception when
   * the tag is missing or wrong. Example: R.layout.haf_screen_news_item looks up to 11, the tag
   * must equal "layout/haf_screen_news_item_0", and a HafScreenNewsItemBindingImpl is returned.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // An unknown resource id yields 0 here. The test below then skips everything and the method
    // falls through to return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read only for known layouts. An untagged view of an unknown layout therefore
      // still gets null rather than an exception.
      final Object tag = view.getTag();
      if(tag == null) {
        // A missing tag raises a plain RuntimeException, while a known layout with the wrong tag
        // raises IllegalArgumentException in its case below.
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_HAFKIDSNAVIGATEBUTTONFINISH: {
          // equals is called on the literal, so any tag object can be tested without a cast. A tag
          // that is not an equal String never matches and falls through to the throw.
          if("layout/haf_kids_navigate_button_finish_0".equals(tag)) {
            return new HafDraviTorButtonFinishBindingImpl(component, view);
          }
          // Reaching this line means the layout id was recognised but the tag names some other
          // layout or variant. The message includes the received tag to show which one.
          throw new IllegalArgumentException("The tag for haf_kids_navigate_button_finish is invalid. Received: " + tag);
        }
        case  LAYOUT_HAFKIDSNAVIGATEPAGE: {
          if("layout/haf_kids_navigate_page_0".equals(tag)) {
            return new HafDraviTorPageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for haf_kids_navigate_page is invalid. Received: " + tag);
        }
        case  LAYOUT_HAFKIDSNAVIGATEPAGEEXPANDED: {
          if("layout/haf_kids_navigate_page_expanded_0".equals(tag)) {
            return new HafDraviTorPageExpandedBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for haf_kids_navigate_page_expanded is invalid. Received: " + tag);
        }
        case  LAYOUT_HAFKIDSNAVIGATEPAGENOTEXPANDED: {
          if("layout/haf_kids_navigate_page_not_expanded_0".equals(tag)) {
            return new HafDraviTorPageNotExpandedBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for haf_kids_navigate_page_not_expanded is invalid. Received: " + tag);
        }
        case  LAYOUT_HAFNAVIGATESWIPECARDPRODUCTLINE: {
          if("layout/haf_navigate_swipe_card_product_line_0".equals(tag)) {
            return new HafNavigateSwipeCardProductLineBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for haf_navigate_swipe_card_product_line is invalid. Received: " + tag);
        }
        case  LAYOUT_HAFSCREENAPPINFO: {
          if("layout/haf_screen_app_info_0".equals(tag)) {
            return new HafScreenAppInfoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for haf_screen_app_info is invalid. Received: " + tag);
        }
        case  LAYOUT_HAFSCREENGLOBALMESSAGES: {
          if("layout/haf_screen_global_messages_0".equals(tag)) {
            return new HafScreenGlobalMessagesBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for haf_screen_global_messages is invalid. Received: " + tag);
        }
        case  LAYOUT_HAFSCREENMESSAGES: {
          if("layout/haf_screen_messages_0".equals(tag)) {
            return new HafScreenMessagesBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for haf_screen_messages is invalid. Received: " + tag);
        }
        case  LAYOUT_HAFSCREENNEWSFEED: {
          if("layout/haf_screen_news_feed_0".equals(tag)) {
            return new HafScreenNewsFeedBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for haf_screen_news_feed is invalid. Received: " + tag);
        }
        case  LAYOUT_HAFSCREENNEWSFEEDLIST: {
          if("layout/haf_screen_news_feed_list_0".equals(tag)) {
            return new HafScreenNewsFeedListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for haf_screen_news_feed_list is invalid. Received: " + tag);
        }
        case  LAYOUT_HAFSCREENNEWSITEM: {
          if("layout/haf_screen_news_item_0".equals(tag)) {
            return new HafScreenNewsItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for haf_screen_news_item is invalid. Received: " + tag);
        }
        case  LAYOUT_HAFSCREENPUSHCENTERMAIN: {
          if("layout/haf_screen_push_center_main_0".equals(tag)) {
            return new HafScreenPushCenterMainBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for haf_screen_push_center_main is invalid. Received: " + tag);
        }
        case  LAYOUT_HAFSCREENSUBSCRIPTIONS: {
          if("layout/haf_screen_subscriptions_0".equals(tag)) {
            return new HafScreenSubscriptionsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for haf_screen_subscriptions is invalid. Received: " + tag);
        }
        // Codes 14 to 16 share the haf_screen_ralnevik_item_edit prefix. Each one still needs its
        // own exact tag: a view tagged "layout/haf_screen_ralnevik_item_edit_0" passed with the
        // calrotro layout id is rejected.
        case  LAYOUT_HAFSCREENTAKEMETHEREITEMEDIT: {
          if("layout/haf_screen_ralnevik_item_edit_0".equals(tag)) {
            return new HafScreenRalnevikItemEditBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for haf_screen_ralnevik_item_edit is invalid. Received: " + tag);
        }
        case  LAYOUT_HAFSCREENTAKEMETHEREITEMEDITKIDSAPP: {
          if("layout/haf_screen_ralnevik_item_edit_calrotro_0".equals(tag)) {
            return new HafScreenRalnevikItemEditCalrotroBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for haf_screen_ralnevik_item_edit_calrotro is invalid. Received: " + tag);
        }
        case  LAYOUT_HAFSCREENTAKEMETHEREITEMEDITONBOARDING: {
          if("layout/haf_screen_ralnevik_item_edit_onboarding_0".equals(tag)) {
            return new HafScreenRalnevikItemEditOnboardingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for haf_screen_ralnevik_item_edit_onboarding is invalid. Received: " + tag);
        }
        case  LAYOUT_HAFVIEWHOMEMODULEDASHBOARD: {
          if("layout/haf_view_home_module_dashboard_0".equals(tag)) {
            return new HafViewHomeModuleDashboardBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for haf_view_home_module_dashboard is invalid. Received: " + tag);
        }
        case  LAYOUT_HAFVIEWHOMEMODULERSSITEM: {
          if("layout/haf_view_home_module_rss_item_0".equals(tag)) {
            return new HafViewHomeModuleRssItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for haf_view_home_module_rss_item is invalid. Received: " + tag);
        }
        case  LAYOUT_HAFVIEWKIDSAPPJOURNEY: {
          if("layout/haf_view_calrotro_journey_0".equals(tag)) {
            return new HafViewCalrotroJourneyBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for haf_view_calrotro_journey is invalid. Received: " + tag);
        }
        case  LAYOUT_HAFVIEWKIDSAPPSTARTTRIP: {
          if("layout/haf_view_calrotro_start_trip_0".equals(tag)) {
            return new HafViewCalrotroStartTripBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for haf_view_calrotro_start_trip is invalid. Received: " + tag);
        }
        case  LAYOUT_HAFVIEWKIDSAPPSTOP: {
          if("layout/haf_view_calrotro_stop_0".equals(tag)) {
            return new HafViewCalrotroStopBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for haf_view_calrotro_stop is invalid. Received: " + tag);
        }
        case  LAYOUT_HAFVIEWKIDSAPPTRANSFER: {
          if("layout/haf_view_calrotro_transfer_0".equals(tag)) {
            return new HafViewCalrotroTransferBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for haf_view_calrotro_transfer is invalid. Received: " + tag);
        }
        case  LAYOUT_HAFVIEWNEWSFEED: {
          if("layout/haf_view_news_feed_0".equals(tag)) {
            return new HafViewNewsFeedBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for haf_view_news_feed is invalid. Received: " + tag);
        }
        case  LAYOUT_HAFVIEWNEWSITEMSUMMARY: {
          if("layout/haf_view_news_item_summary_0".equals(tag)) {
            return new HafViewNewsItemSummaryBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for haf_view_news_item_summary is invalid. Received: " + tag);
        }
        case  LAYOUT_HAFVIEWPUSHCHANNELENTRY: {
          if("layout/haf_view_push_channel_entry_0".equals(tag)) {
            return new HafViewPushChannelEntryBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for haf_view_push_channel_entry is invalid. Received: " + tag);
        }
        case  LAYOUT_HAFVIEWPUSHMESSAGE: {
          if("layout/haf_view_push_message_0".equals(tag)) {
            return new HafViewPushMessageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for haf_view_push_message is invalid. Received: " + tag);
        }
        case  LAYOUT_HAFVIEWSHOWPERMISSIONBUTTON: {
          if("layout/haf_view_show_permission_button_0".equals(tag)) {
            return new HafViewShowPermissionButtonBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for haf_view_show_permission_button is invalid. Received: " + tag);
        }
        // The two subscription layouts wrap the one view in a one-element array, because their
        // bindings are built from a View array. The other 27 cases pass the view itself.
        case  LAYOUT_HAFVIEWSUBSCRIPTIONENTRY: {
          if("layout/haf_view_subscription_entry_0".equals(tag)) {
            return new HafViewSubscriptionEntryBindingImpl(component, new View[]{view});
          }
          throw new IllegalArgumentException("The tag for haf_view_subscription_entry is invalid. Received: " + tag);
        }
        case  LAYOUT_HAFVIEWSUBSCRIPTIONGROUP: {
          if("layout/haf_view_subscription_group_0".equals(tag)) {
            return new HafViewSubscriptionGroupBindingImpl(component, new View[]{view});
          }
          throw new IllegalArgumentException("The tag for haf_view_subscription_group is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for unknown layout ids. Each of the 29 codes has a case that either returns or
    // throws.
    return null;
  }

  /**
   * Handles layouts whose binding takes several root views. Only codes 28 and 29 have cases here,
   * so any other known layout id returns null, but only after the tag check. For example, code 11
   * with an untagged views[0] still throws RuntimeException.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views,
                                       int layoutId) {
    // A null or empty array returns null before views[0] is read, since reading it would otherwise
    // throw.
    if(views == null || views.length == 0) {
      return null;
    }
    // The same 0-means-unknown rule as in the single-view overload applies.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag decides the binding. The later elements reach the binding
      // constructor without any tag check.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_HAFVIEWSUBSCRIPTIONENTRY: {
          if("layout/haf_view_subscription_entry_0".equals(tag)) {
            // The whole array is handed to the binding, not just views[0].
            return new HafViewSubscriptionEntryBindingImpl(component, views);
          }
          throw new IllegalArgumentException("The tag for haf_view_subscription_entry is invalid. Received: " + tag);
        }
        case  LAYOUT_HAFVIEWSUBSCRIPTIONGROUP: {
          if("layout/haf_view_subscription_group_0".equals(tag)) {
            return new HafViewSubscriptionGroupBindingImpl(component, views);
          }
          throw new IllegalArgumentException("The tag for haf_view_subscription_group is invalid. Received: " + tag);
        }
      }
    }
    // Reached for unknown layout ids and for the 27 known layouts that have no multi-view case
    // here.
    return null;
  }

  /**
   * Turns a tag back into a resource id. For example, "layout/haf_screen_messages_0" gives
   * R.layout.haf_screen_messages. A null tag or a tag not in the table gives 0, the same "none"
   * value INTERNAL_LAYOUT_ID_LOOKUP uses.
   */
  @Override
  public int getLayoutId(String tag) {
    // The null check comes first, before the tag is used as a HashMap key.
    if(tag == null) {
      return 0;
    }
    // The first call here starts LayoutTagLookup's static initializer, so the tag table is only
    // built once a tag is first looked up.
    Integer tmpVal = LayoutTagLookup.layoutIdsByTag.get(tag);
    // The Integer is unboxed only after the null test. Returning it directly for an unknown tag
    // would throw NullPointerException.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Returns the property name for a bindable id. For example, 13 gives "model" and 0 gives "_all".
   * An id not in the table gives null, which SparseArray.get returns for absent keys.
   */
  @Override
  public String convertBrIdToString(int localizedId) {
    // The first call starts BrIdStringLookup's static initializer, which builds the 79 names.
    return BrIdStringLookup.brIdNames.get(localizedId);
  }

  /**
   * Builds a new single-element list on every call. The list holds a new instance of the base
   * adapters mapper from androidx.databinding.library.baseAdapters, listed as this mapper's only
   * dependency.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 1 fits the single entry added below.
    ArrayList<DataBinderMapper> result = new ArrayList<>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Holder for the tag table. Java initializes this nested class only on the first access to
   * layoutIdsByTag, so the 29 string keys are created lazily and once.
   */
  private static class LayoutTagLookup {
    /**
     * Every key is "layout/" plus the layout name plus "_0", the same literals getDataBinder
     * compares against. Changing a key in one place but not the other breaks the round trip from
     * tag to resource id to binding.
     */
    static final HashMap<String, Integer> layoutIdsByTag = new HashMap<>(29);

    static {
      // Each of these resource ids is also a key in INTERNAL_LAYOUT_ID_LOOKUP. So any nonzero id
      // that getLayoutId returns has a case in the single-view getDataBinder.
      layoutIdsByTag.put("layout/haf_kids_navigate_button_finish_0", R.layout.haf_kids_navigate_button_finish);
      layoutIdsByTag.put("layout/haf_kids_navigate_page_0", R.layout.haf_kids_navigate_page);
      layoutIdsByTag.put("layout/haf_kids_navigate_page_expanded_0", R.layout.haf_kids_navigate_page_expanded);
      layoutIdsByTag.put("layout/haf_kids_navigate_page_not_expanded_0", R.layout.haf_kids_navigate_page_not_expanded);
      layoutIdsByTag.put("layout/haf_navigate_swipe_card_product_line_0", R.layout.haf_navigate_swipe_card_product_line);
      layoutIdsByTag.put("layout/haf_screen_app_info_0", R.layout.haf_screen_app_info);
      layoutIdsByTag.put("layout/haf_screen_global_messages_0", R.layout.haf_screen_global_messages);
      layoutIdsByTag.put("layout/haf_screen_messages_0", R.layout.haf_screen_messages);
      layoutIdsByTag.put("layout/haf_screen_news_feed_0", R.layout.haf_screen_news_feed);
      layoutIdsByTag.put("layout/haf_screen_news_feed_list_0", R.layout.haf_screen_news_feed_list);
      layoutIdsByTag.put("layout/haf_screen_news_item_0", R.layout.haf_screen_news_item);
      layoutIdsByTag.put("layout/haf_screen_push_center_main_0", R.layout.haf_screen_push_center_main);
      layoutIdsByTag.put("layout/haf_screen_subscriptions_0", R.layout.haf_screen_subscriptions);
      layoutIdsByTag.put("layout/haf_screen_ralnevik_item_edit_0", R.layout.haf_screen_ralnevik_item_edit);
      layoutIdsByTag.put("layout/haf_screen_ralnevik_item_edit_calrotro_0", R.layout.haf_screen_ralnevik_item_edit_calrotro);
      layoutIdsByTag.put("layout/haf_screen_ralnevik_item_edit_onboarding_0", R.layout.haf_screen_ralnevik_item_edit_onboarding);
      layoutIdsByTag.put("layout/haf_view_home_module_dashboard_0", R.layout.haf_view_home_module_dashboard);
      layoutIdsByTag.put("layout/haf_view_home_module_rss_item_0", R.layout.haf_view_home_module_rss_item);
      layoutIdsByTag.put("layout/haf_view_calrotro_journey_0", R.layout.haf_view_calrotro_journey);
      layoutIdsByTag.put("layout/haf_view_calrotro_start_trip_0", R.layout.haf_view_calrotro_start_trip);
      layoutIdsByTag.put("layout/haf_view_calrotro_stop_0", R.layout.haf_view_calrotro_stop);
      layoutIdsByTag.put("layout/haf_view_calrotro_transfer_0", R.layout.haf_view_calrotro_transfer);
      layoutIdsByTag.put("layout/haf_view_news_feed_0", R.layout.haf_view_news_feed);
      layoutIdsByTag.put("layout/haf_view_news_item_summary_0", R.layout.haf_view_news_item_summary);
      layoutIdsByTag.put("layout/haf_view_push_channel_entry_0", R.layout.haf_view_push_channel_entry);
      layoutIdsByTag.put("layout/haf_view_push_message_0", R.layout.haf_view_push_message);
      layoutIdsByTag.put("layout/haf_view_show_permission_button_0", R.layout.haf_view_show_permission_button);
      // These two subscription tags are the only ones the View[] overload of getDataBinder
      // accepts.
      layoutIdsByTag.put("layout/haf_view_subscription_entry_0", R.layout.haf_view_subscription_entry);
      layoutIdsByTag.put("layout/haf_view_subscription_group_0", R.layout.haf_view_subscription_group);
    }
  }

  /**
   * Holder for bindable-property names, initialized on the first call to convertBrIdToString. The
   * ids form one contiguous run from 0 to 78.
   */
  private static class BrIdStringLookup {
    /**
     * Initial capacity 80 leaves room for the 79 entries put below.
     */
    static final SparseArray<String> brIdNames = new SparseArray<>(80);

    static {
      // Id 0 is "_all", the androidx data-binding id for a change that affects every property. Ids
      // 1 to 78 each name one property.
      brIdNames.put(0, "_all");
      brIdNames.put(1, "headerContentDescription");
      brIdNames.put(2, "checkInputMode");
      brIdNames.put(3, "locationText");
      brIdNames.put(4, "additionalText");
      brIdNames.put(5, "durationTextVisible");
      brIdNames.put(6, "intervalPushAvailable");
      brIdNames.put(7, "stationButtonText");
      brIdNames.put(8, "messageIconResource");
      brIdNames.put(9, "rssPushAvailable");
      brIdNames.put(10, "imageResource");
      brIdNames.put(11, "action");
      brIdNames.put(12, "pageDescription");
      // The keys are plain ints. Reordering these puts leaves every lookup unchanged, but changing
      // a key changes the name convertBrIdToString reports for that id.
      brIdNames.put(13, "model");
      brIdNames.put(14, "productIcon");
      brIdNames.put(15, "productResourceProvider");
      brIdNames.put(16, "nameHint");
      brIdNames.put(17, "info");
      brIdNames.put(18, "segmentBackgroundColor");
      brIdNames.put(19, "remindersAvailable");
      brIdNames.put(20, "instructionTextVisible");
      brIdNames.put(21, "upperPerlStyle");
      brIdNames.put(22, "destinationText");
      brIdNames.put(23, "currentSectionModel");
      brIdNames.put(24, "subText");
      brIdNames.put(25, "productLineVisible");
      brIdNames.put(26, "alarmPaused");
      brIdNames.put(27, "entry");
      brIdNames.put(28, "lowerPerlStyle");
      brIdNames.put(29, "name");
      brIdNames.put(30, "mainImageVisible");
      brIdNames.put(31, "signetProduct");
      brIdNames.put(32, "departure");
      brIdNames.put(33, "messageConnectionDescription");
      brIdNames.put(34, "actions");
      brIdNames.put(35, "productSignetVisible");
      brIdNames.put(36, "deleteAvailable");
      brIdNames.put(37, "changed");
      brIdNames.put(38, "journeyPushAvailable");
      brIdNames.put(39, "instructionText");
      brIdNames.put(40, "durationText");
      brIdNames.put(41, "markerColor");
      brIdNames.put(42, "arrival");
      brIdNames.put(43, "unreadIconDescription");
      brIdNames.put(44, "stationNameVisible");
      brIdNames.put(45, "showMessageBadge");
      brIdNames.put(46, "icon");
      brIdNames.put(47, "regionPushAvailable");
      brIdNames.put(48, "stationButtonVisible");
      brIdNames.put(49, "additionalTextVisible");
      brIdNames.put(50, "expanded");
      brIdNames.put(51, "hideHint");
      brIdNames.put(52, "alarmStateText");
      brIdNames.put(53, "hasSubText");
      brIdNames.put(54, "statusTextVisible");
      brIdNames.put(55, "permissionData");
      brIdNames.put(56, "onOffColor");
      brIdNames.put(57, "stationName");
      brIdNames.put(58, "locationHint");
      brIdNames.put(59, "onOff");
      brIdNames.put(60, "lowerPerlColor");
      brIdNames.put(61, "singlePushAvailable");
      brIdNames.put(62, "product");
      brIdNames.put(63, "locationName");
      brIdNames.put(64, "markerStyle");
      brIdNames.put(65, "afterStationText");
      brIdNames.put(66, "inputComplete");
      brIdNames.put(67, "mainImage");
      brIdNames.put(68, "nextSectionModel");
      brIdNames.put(69, "sectionVisible");
      brIdNames.put(70, "lastEntry");
      brIdNames.put(71, "upperPerlColor");
      brIdNames.put(72, "afterStationTextVisible");
      brIdNames.put(73, "regionChannelData");
      brIdNames.put(74, "statusText");
      brIdNames.put(75, "pushMessage");
      brIdNames.put(76, "alternativeButtonVisible");
      brIdNames.put(77, "alternativeButtonSignets");
      // 78 is the highest id. convertBrIdToString returns null for 79 and above and for any
      // negative id.
      brIdNames.put(78, "alternativesAvailable");
    }
  }
}
