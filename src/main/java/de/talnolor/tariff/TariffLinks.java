/*
 * Turns the encoded tariff entries of a journey leg into ExternalLink objects, and later opens
 * those links by showing a screen, launching an app or browser, or handing them to a ticketing
 * connector. buildLink Base64-decodes an entry's label and picks a link type from the entry's
 * content type and from the ticketing systems the connector factory reports. When no type fits, it
 * falls back to the next stop entry of the parent leg, removing that entry from its list as it
 * goes. dispatchLink switches on the link type, records a tracking event, optionally clears the
 * navigator's views, and returns true only when some screen or action was started; openLink calls
 * it with view position 7 and no clearing. The web ticketing provider map is rebuilt from numbered
 * config keys on every call.
 */
package de.talnolor.tariff;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Pair;
import android.widget.Toast;

import app.booking.tier.BaseBookingFragment;
import app.booking.tier.EmobilBookingFragment;
import app.booking.tier.NextbikeBookingFragment;
import app.booking.tier.TaxiBookingFragment;
import app.booking.tier.TierBookingFragment;
import app.journey3.CommonUtils;
import app.journey3.HciUtils;
import app.config.AppConfig;
import app.config.BaseConfig;
import app.dataloader.UrlBuilder;

import de.talnolor.android.R;
import de.talnolor.app.MainConfig;
import de.talnolor.app.ViewNavigator;
import de.talnolor.data.ContentType;
import de.talnolor.data.ExternalLink;
import de.talnolor.data.TariffProductData;
import de.talnolor.ticketing.TicketEosConnector;
import de.talnolor.tracking.Webbug;
import de.talnolor.utils.AppUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.journey2.Connection;
import app.journey2.Leg;
import app.journey2.TariffJourneyDetails;
import app.journey2.TypedEntry;
import app.request.TariffSearchInput;

import org.json.JSONException;
import org.json.JSONObject;

import app.connection.request.ConnectionRequestStore;
import app.connection.request.TripRequest;
import app.garteno.TariffListFragment;
import app.garteno.TariffUpdateCallback;
import evvobex.TariffFilter2;
import evvobex.EvvoBexFragment;
import evvobex.EvvoBexHandler;
import evvobex.EvvoBexTask;
import ticketing.TicketConnectorFactory;
import ticketing.TicketOperation;
import app.format.ToastUtils;
import app.ticketing.TicketWebFragment;
import app.binding.WebViewScreen;

/**
 * Holds no state; all members are static, and the lists inside the passed legs are the only data
 * changed.
 */
public class TariffLinks {

    /**
     * Starts link building from the leg's target stop entry. When the leg or its target stop is
     * null, an empty ExternalLink is returned instead of null, so callers can always read the
     * result.
     */
    public static ExternalLink buildFirstLink(Context context, Leg leg, TariffJourneyDetails tariffJourneyDetails) {
        ExternalLink firstLink = new ExternalLink();
        if (leg != null && leg.getTargetStop() != null) {
            firstLink = buildLink(context, leg.getTargetStop(), leg, tariffJourneyDetails);
        }
        return firstLink;
    }

    /**
     * The entry's label carries the link content in Base64, and its type selects the branch below.
     * Each branch that builds nothing falls through to the parent-stop fallback, so one call may
     * consume several stop entries before returning a link or an empty one.
     */
    public static ExternalLink buildLink(Context context, TypedEntry tariff, Leg leg,
                                         TariffJourneyDetails tariffJourneyDetails) {
        // Android's Base64 throws IllegalArgumentException on malformed input; the bytes become a
        // String in the platform default charset, which is UTF-8 on Android.
        byte[] decode = Base64.decode(tariff.getLabel(), Base64.DEFAULT);
        String code = new String(decode);
        if (tariff.getType().equals(ContentType.TARIFF_WITH_LIB)) {
            // Book with EOS
            if (TicketConnectorFactory.isSystemSupported(3) && tariffJourneyDetails != null) {
                // A fresh connector is requested each time, and the product is looked up in the
                // journey details by the decoded code.
                TicketEosConnector tc = TicketConnectorFactory.createConnector(TicketEosConnector.class);
                TariffProductData tpd = tariffJourneyDetails.findProduct(code);
                // Products that are not flat fares qualify at once; a flat fare qualifies only
                // when the connector reports a ticket available for it in this context.
                if (tc != null && tpd != null && (!tpd.isFlatFare() || tc.isTicketAvailable(context, tpd))) {
                    ExternalLink link = new ExternalLink(leg.getTitle(), leg.getIconName(),
                            ContentType.TARIFF_WITH_EOS_MOBILE_SHOP, code);
                    // The ticket bundles link, product and title text, so dispatchLink can later
                    // read productData from the link's tariff definition.
                    TariffUtil.TariffTicket tariffTicket = new TariffUtil.TariffTicket(link, tpd, tariffJourneyDetails.getTitleText());
                    link.setTariffDefinition(tariffTicket);
                    return link;
                }
            } else if (TicketConnectorFactory.isSystemSupported(2)) {
                // Book with HanseCom or Bytemark

                TicketOperation to = TicketConnectorFactory.createConnector(TicketOperation.class);
                if (to != null) {
                    // Status 1 also needs the connector to match the code, with an empty second
                    // argument; status 3 needs no match. Any other status, or a null connector,
                    // drops to the fallback below.
                    if (androidx.constraintlayout.motion.widget.EnumInts.areEqual(to.getStatus(), 1) && to.matches(code, "")) {
                        return new ExternalLink(leg.getTitle(), leg.getIconName(),
                                ContentType.TARIFF_WITH_HANSE_COM_LIB, code);
                    } else if (androidx.constraintlayout.motion.widget.EnumInts.areEqual(to.getStatus(), 3)) {
                        return new ExternalLink(leg.getTitle(), leg.getIconName(),
                                ContentType.TARIFF_WITH_BYTEMARK, code);
                    }
                }
            }
        } else if (tariff.getType().equals(ContentType.TARIFF_WITH_WEB) &&
                (HciUtils.hasBaseUrl() || getTicketingWebProviders()
                        .containsKey(leg.getLineName()))) {
            // Kept only when a base URL exists or the leg's line name is a configured provider
            // key. The line name is stored as provider so dispatchLink can choose the provider's
            // shop URL.
            return new ExternalLink(leg.getTitle(), leg.getIconName(), ContentType.TARIFF_WITH_WEB,
                    code).setProvider(leg.getLineName());
        } else if (tariff.getType().equals(ContentType.URL_APP)) {
            // The link keeps its own type and decoded content.
            ExternalLink link = new ExternalLink(leg.getTitle(), leg.getIconName(), tariff.getType(), code);
            Leg parent = leg.getParent();
            // The first stop of the parent leg is removed and built into an alternative link,
            // which dispatchLink opens when neither an app nor a URL viewer accepts the primary
            // content.
            List<TypedEntry> legList = parent.getStops();
            if (legList != null && legList.size() > 0) {
                link.setUrlAppAlternativeExternalLink(buildLink(context, legList.remove(0), parent, tariffJourneyDetails));
            }
            return link;
        } else if (tariff.getType().equals(ContentType.URL_EXT) ||
                tariff.getType().equals(ContentType.URL_UNIVERSAL) ||
                tariff.getType().equals(ContentType.URL_INT_EMBEDDED) ||
                tariff.getType().equals(ContentType.URL_INT) ||
                tariff.getType().equals(ContentType.APP_CTX) ||
                tariff.getType().equals(ContentType.TARIFF_XBOOK) ||
                tariff.getType().equals(ContentType.POST_REQUEST)
        ) {
            // These types need no connector check; the decoded content is passed through
            // unchanged, with the line name as provider.
            return new ExternalLink(leg.getTitle(), leg.getIconName(), tariff.getType(), code).setProvider(leg.getLineName());
        }

        // Checks that this leg has stop entries, then removes and builds the first stop entry of
        // the parent leg, recursing with the parent as the new leg.
        if (leg.getStops() != null && leg.getStops().size() > 0) {
            Leg parent = leg.getParent();
            return buildLink(context, parent.getStops().remove(0), parent, tariffJourneyDetails);
        }

        // Nothing matched and no stops remain, so an empty link is returned.
        return new ExternalLink();
    }

    /**
     * Reads the configured web ticketing providers.
     * @return map of provider key to shop URL
     */
    public static Map<String, String> getTicketingWebProviders() {
        // Pairs are read as KEY_0/URL_0, KEY_1/URL_1 and so on, until the first index where either
        // value is null or empty.
        BaseConfig cfg = MainConfig.instance;
        Map<String, String> providers = new HashMap<String, String>();

        int i = 0;
        String key = cfg.getString("TICKETING_WEB_PROVIDER_KEY_" + i);
        String url = cfg.getString("TICKETING_WEB_PROVIDER_URL_" + i);

        // For example, with index 0 and 1 filled and index 2 missing its URL, the map holds two
        // entries; a gap at index 1 hides every later index. A repeated key keeps the URL of its
        // last index.
        while (key != null && !key.isEmpty() && url != null && !url.isEmpty()) {
            providers.put(key, url);
            i++;
            key = cfg.getString("TICKETING_WEB_PROVIDER_KEY_" + i);
            url = cfg.getString("TICKETING_WEB_PROVIDER_URL_" + i);
        }

        return providers;
    }

    /**
     * Calls equals on the type, so a null type throws.
     */
    public static boolean isSupportedLinkType(ContentType type) {
        return type.equals(ContentType.TARIFF_WITH_EOS_MOBILE_SHOP) ||
                type.equals(ContentType.TARIFF_WITH_WEB) ||
                type.equals(ContentType.TARIFF_WITH_BYTEMARK) ||
                type.equals(ContentType.URL_EXT) ||
                type.equals(ContentType.URL_APP) ||
                type.equals(ContentType.URL_INT) ||
                type.equals(ContentType.URL_UNIVERSAL) ||
                type.equals(ContentType.URL_INT_EMBEDDED) ||
                type.equals(ContentType.APP_CTX) ||
                type.equals(ContentType.TARIFF_XBOOK) ||
                type.equals(ContentType.POST_REQUEST);
    }

    /**
     * Uses view position 7 and leaves existing views in place.
     */
    public static boolean openLink(Activity context, ExternalLink link, ViewNavigator navigator, String trackingScreen) {
        return dispatchLink(context, link, navigator, trackingScreen, 7, false);
    }

    /**
     * Switching on the enum throws when the link type is null. numberOfViews is the position
     * handed to the navigator, and clearView clears views only once an action is known to start.
     */
    public static boolean dispatchLink(Activity context, ExternalLink link, ViewNavigator navigator,
                                       String trackingScreen, int numberOfViews, boolean clearView) {
        switch (link.getType()) {
            case URL_EXT:
            case URL_APP:
                // The tracking label follows the actual type, since both cases share this code.
                trackLinkOpen(trackingScreen, link.getType() == ContentType.URL_EXT ? "url-external" : "url-interapp", link.getProvider());
                String linkText = link.getContent();
                if (linkText != null) {
                    // Tries to launch an app or its store page first, then any URL viewer, then
                    // the alternative link built in buildLink, dispatched recursively with the
                    // same arguments.
                    if (CommonUtils.launchAppOrOpenStore(context, linkText,
                            false)) {
                        if (clearView) {
                            navigator.clearViews();
                        }
                        return true;
                    } else if (AppUtils.viewUrl(context,
                            linkText)) {
                        if (clearView) {
                            navigator.clearViews();
                        }
                        return true;
                    }
                    else if (link.getUrlAppAlternativeExternalLink() != null) {
                        return dispatchLink(context, link.getUrlAppAlternativeExternalLink(), navigator, trackingScreen, numberOfViews, clearView);
                    }
                }
                // Null content or every attempt failing leaves the switch and returns false.
                break;
            case URL_INT:
                trackLinkOpen(trackingScreen, "url-internal", link.getProvider());
                linkText = link.getContent();
                if (linkText != null) {
                    // The URL is resolved before it goes into the bundle, and the web view is told
                    // it may call the external browser.
                    linkText = UrlBuilder.resolveUrl(context, linkText);
                    Bundle args = new Bundle();
                    args.putString("de.talnolor.framework.WebViewScreen.URL", linkText);
                    args.putBoolean("de.talnolor.framework.WebViewScreen.CALL_EXTERNAL_BROWSER", true);
                    WebViewScreen externalBrowser = new WebViewScreen();
                    externalBrowser.setArguments(args);
                    if (clearView) {
                        navigator.clearViews();
                    }
                    // Show Web view on top
                    navigator.showViewAt(externalBrowser, numberOfViews);
                    // Returns right away; loading happens inside the web view screen.
                    return true;
                }
                break;
            case URL_INT_EMBEDDED:
                trackLinkOpen(trackingScreen, "url-int-embedded", link.getProvider());
                String url = link.getContent();
                // Needs both a tariff definition and a non-empty URL; otherwise the switch exits
                // with false.
                if (link.getTariffDefinition() != null && url != null && !url.isEmpty()) {
                    TariffWebViewFragment twf = new TariffWebViewFragment(url, link.getTariffDefinition(), new TariffViewFactory.TariffLinkListener(context, navigator));
                    if (clearView) {
                        navigator.clearViews();
                    }
                    // Show Web view on top
                    navigator.showViewAt(twf, numberOfViews);
                    return true;
                }
                break;
            case URL_UNIVERSAL:
                trackLinkOpen(trackingScreen, "url-universal", link.getProvider());
                linkText = link.getContent();
                // The new-task flag is passed because the URL opens outside this activity's task.
                if (linkText != null && AppUtils.viewUrl(context, linkText, Intent.FLAG_ACTIVITY_NEW_TASK)) {
                    if (clearView) {
                        navigator.clearViews();
                    }
                    return true;
                }
                break;
            case TARIFF_WITH_BYTEMARK:
                // Book with Bytemark
                trackLinkOpen(trackingScreen, "library-tariff", link.getProvider());
                // The connector receives the decoded content as stored on the link; a null
                // connector yields false.
                TicketOperation to = TicketConnectorFactory.createConnector(TicketOperation.class);
                if (to != null) {
                    to.execute(context, link.getContent());
                    return true;
                }
                break;
            case TARIFF_WITH_WEB:
                trackLinkOpen(trackingScreen, "webview-tariff", link.getProvider());
                // The line name stays null when the link has no connection or tariff.
                String lineName = null;
                if (link.getConnection() != null && link.getConnection().getTariff() != null) {
                    lineName = link.getConnection().getTariff().getLabelText();
                }
                // Defaults to empty, so the check below rejects links whose tariff definition
                // lacks a reconstruction key.
                String reconKey = "";
                if (link.getTariffDefinition() != null && link.getTariffDefinition().reconstructionKey != null) {
                    reconKey = link.getTariffDefinition().reconstructionKey;
                }
                // The app-wide shop URL is the default; a provider key matching the link's
                // provider replaces it, e.g. provider equal to KEY_0 selects URL_0.
                String shopURL = AppConfig.instance.getTicketingWebShopUrl();
                Map<String, String> ticketProviders = getTicketingWebProviders();
                if(ticketProviders.containsKey(link.getProvider())){
                    shopURL = ticketProviders.get(link.getProvider());
                }
                // Both a shop URL and a reconstruction key are needed to open the shop.
                if (shopURL != null && !shopURL.isEmpty() && !reconKey.isEmpty()) {
                    if (clearView) {
                        navigator.clearViews();
                    }
                    String shpCtx = link.getContent();
                    // The view is shown without saved state, with the link content as shop
                    // context.
                    navigator.showViewWithState(new TicketWebFragment(shopURL, shpCtx, reconKey, lineName, true), null, numberOfViews);
                    return true;
                }
                break;
            case TARIFF_WITH_EOS_MOBILE_SHOP:
                // Book with EOS
                trackLinkOpen(trackingScreen, "library-tariff", link.getProvider());
                // Support for system 3 is checked again here, and the product comes from the
                // tariff definition set in buildLink.
                if (link.getTariffDefinition() != null) {
                    TariffProductData tpd = link.getTariffDefinition().productData;
                    if (TicketConnectorFactory.isSystemSupported(3)
                            && tpd != null) {
                        TicketEosConnector tc = TicketConnectorFactory.createConnector(TicketEosConnector.class);
                        if (tc != null) {
                            tc.showProduct(context, tpd);
                            if (clearView) {
                                navigator.clearViews();
                            }
                            return true;
                        }
                    }
                }
                break;
            case APP_CTX:
                trackLinkOpen(trackingScreen, "appcontext", link.getProvider());
                // Content is compared directly, so it must be non-null for this type.
                if (link.getContent().equals("TariffOverviewScreen")) {
                    TariffListFragment tariffListScreen;
                    // Connection wins over location, location over info box; with none of them the
                    // switch exits and false is returned.
                    if (link.getConnection() != null) {
                        tariffListScreen = new TariffListFragment(link.getConnection(), link.getRequestParams());
                    } else if (link.getLocation() != null) {
                        tariffListScreen = new TariffListFragment(link.getLocation());
                    } else if (link.getTariffInfoBox() != null) {
                        tariffListScreen = new TariffListFragment(link.getTariffInfoBox(), null);
                    } else {
                        break;
                    }
                    if (clearView) {
                        navigator.clearViews();
                    }
                    navigator.showViewAt(tariffListScreen, numberOfViews);
                    return true;
                } else if (link.getContent().equals("TariffInfoBoxGroupScreen")) {
                    if (link.getConnection() != null) {
                        TariffOverviewViewModel viewModel = new TariffOverviewViewModel();
                        Connection con = link.getConnection();
                        TripRequest connRequestParams = link.getRequestParams();

                        // A refresh task runs only for a connection without realtime data when the
                        // refresh mode is TARIFF_SCREEN; loading is set to true first so the
                        // screen shows progress.
                        if (con != null && !con.isRealtime() && AppConfig.instance.getTariffRefreshMode() == MainConfig.TariffRefreshMode.TARIFF_SCREEN) {
                            viewModel.loading.setValue(Boolean.TRUE);
                            viewModel.connectionData.setValue(new Pair<>(con, connRequestParams));
                            if (viewModel.updateTask != null) {
                                viewModel.updateTask.cancel(true);
                            }
                            // The callback receives the same view model, so results of the task
                            // reach the screen created below.
                            viewModel.updateTask = new TariffUpdateTask(null, context, new TariffUpdateCallback(viewModel, con, connRequestParams));
                            viewModel.updateTask.execute(new Connection[]{con});
                        } else {
                            // Without a refresh, loading is false and the connection data is set
                            // at once.
                            viewModel.updateTask = null;
                            viewModel.loading.setValue(Boolean.FALSE);
                            viewModel.connectionData.setValue(new Pair<>(con, connRequestParams));
                        }

                        TariffOverviewFragment tariffInfoBoxGroups = new TariffOverviewFragment();
                        // The fragment reads everything from this view model, which must be set
                        // before it is shown.
                        tariffInfoBoxGroups.viewModel = viewModel;
                        if (clearView) {
                            navigator.clearViews();
                        }
                        navigator.showViewAt(tariffInfoBoxGroups, numberOfViews);
                        return true;
                    }
                } else if (link.getContent().startsWith("EvvoBex:")) {
                    // Everything after the prefix is the filter string. For example,
                    // "EvvoBex:abc" yields "abc".
                    TariffFilter2 tf = new TariffFilter2(link.getContent().substring("EvvoBex:".length()));
                    // A start request without the no-filter flag shows an error toast and returns
                    // false before any views are cleared.
                    if (tf.start && !tf.noFilter) {
                        ToastUtils.showToast(context, context.getString(R.string.haf_error_caption), Toast.LENGTH_LONG);
                        return false;
                    }
                    if (tf.start) {
                        if (clearView) {
                            navigator.clearViews();
                        }
                        // The third argument is false when called through openLink, since that
                        // passes 7. The search runs on a new thread and reports through this
                        // handler.
                        EvvoBexHandler tsh = new EvvoBexHandler(context, navigator, numberOfViews != 7,
                                null, true);
                        new Thread(new EvvoBexTask(new TariffSearchInput<>(tf.trfContext), tf, tsh))
                                .start();
                    } else {
                        // Without the start flag, the filter screen is shown with the parsed
                        // filter applied.
                        EvvoBexFragment tsf = new EvvoBexFragment();
                        tsf.applyFilter(tf);
                        if (clearView) {
                            navigator.clearViews();
                        }
                        navigator.showViewAt(tsf, numberOfViews);
                    }
                    return true;
                }
                break;
            case TARIFF_XBOOK:
                // The provider string picks the booking screen; a null or unknown provider leaves
                // it null, and false is returned.
                BaseBookingFragment bookingFragment = null;
                String provider = link.getProvider();
                if (provider != null) {
                    switch (provider) {
                        case "nextbike":
                            NextbikeBookingFragment nextbikeBookingFragment = new NextbikeBookingFragment();
                            nextbikeBookingFragment.externalLink = link;
                            bookingFragment = nextbikeBookingFragment;
                            break;
                        case "stadtmobil_emobil":
                            EmobilBookingFragment emobilBookingFragment = new EmobilBookingFragment();
                            emobilBookingFragment.externalLink = link;
                            bookingFragment = emobilBookingFragment;
                            break;
                        case "taxi_deutschland":
                            TaxiBookingFragment taxiBookingFragment = new TaxiBookingFragment();
                            taxiBookingFragment.setExternalLink(link);
                            // The taxi screen gets the current request parameters from the store;
                            // the cast fails with ClassCastException if the store holds another
                            // type.
                            TripRequest connectionRequestParams = (TripRequest) ConnectionRequestStore.instance.get();
                            taxiBookingFragment.setConReqParams(connectionRequestParams);
                            bookingFragment = taxiBookingFragment;
                            break;
                        case "tier":
                            TierBookingFragment tierBookingFragment = new TierBookingFragment();
                            tierBookingFragment.externalLink = link;
                            bookingFragment = tierBookingFragment;
                            break;
                        default:
                            break;
                    }
                }
                if (bookingFragment != null) {
                    if (clearView) {
                        navigator.clearViews();
                    }
                    navigator.showViewAt(bookingFragment, numberOfViews);
                    return true;
                }
                break;
            case POST_REQUEST:
                try {
                    // Content is a JSON object with a "url" and an optional "body", defaulting to
                    // an empty string. Malformed JSON exits the switch with false.
                    JSONObject postLink = new JSONObject(link.getContent());
                    String url1 = postLink.optString("url");
                    String data = postLink.optString("body", "");
                    if (!TextUtils.isEmpty(url1)) {
                        // Tracking happens only once a URL is present.
                        trackLinkOpen(trackingScreen, "post-request", link.getProvider());
                        String resolvedUrl = UrlBuilder.resolveUrl(context, url1);

                        Bundle args = new Bundle();
                        args.putString("de.talnolor.framework.WebViewScreen.URL", resolvedUrl);
                        args.putBoolean("de.talnolor.framework.WebViewScreen.CALL_EXTERNAL_BROWSER", true);
                        // The body travels to the web view as post data next to the resolved URL.
                        args.putString("de.talnolor.framework.WebViewScreen.POST_DATA", data);

                        WebViewScreen externalBrowser = new WebViewScreen();
                        externalBrowser.setArguments(args);
                        if (clearView) {
                            navigator.clearViews();
                        }
                        // Show Web view on top
                        navigator.showViewAt(externalBrowser, numberOfViews);
                        return true;
                    }
                } catch (JSONException e) {
                    break;
                }
            default:
                break;
        }
        // Reached whenever no action started.
        return false;
    }

    /**
     * A null tracking screen records nothing; the provider parameter is passed as null when the
     * link has no provider.
     */
    public static void trackLinkOpen(String trackingScreen, String type, String provider) {
        if (trackingScreen != null) {
            Webbug.trackEvent(trackingScreen, new Webbug.Parameter("type", type), provider != null ? new Webbug.Parameter("provider", provider) : null);
        }
    }
}
