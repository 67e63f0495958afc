/*
 * Builds flyout titles and contents for a location in one of two modes, fixed by the constructor
 * that is used. Mode 0 comes from the activity-and-navigator constructor: it gives a count title
 * for station-style locations and a content template view chosen by the location's template. Mode
 * 1 comes from the context constructor: it builds web content from the location's website URL and
 * keeps the last one for reuse. The fields cachedContent and context hold different types in each
 * mode, so every cast below is only valid in its own mode branch.
 */
package app.lormetor;

import android.content.Context;

import androidx.activity.ComponentActivity;

import app.actions.TariffLinkProvider;
import app.locator.Locatable;
import app.config.WidgetScheduler;
import de.talnolor.app.ViewNavigator;
import de.talnolor.common.R;
import de.talnolor.data.Location;
import de.talnolor.data.TicketConfig;
import de.talnolor.ui.view.ContentTemplateBookeeView;
import de.talnolor.ui.view.ContentTemplateStationView;
import de.talnolor.ui.view.ContentTemplateView;

import java.util.List;
import java.util.Objects;

/**
 * provides flyout titles and contents for locations:
 * mode 0 shows content templates, mode 1 shows the location's website
 */
public final class FlyoutContentFactory implements FlyoutProvider {

    /**
     * 0 selects the template branches; any other value falls into the default (web) branches.
     */
    public final int mode;
    /**
     * Holds the activity in mode 0; in mode 1 it holds the last web content created and stays null
     * until the first one.
     */
    public Object cachedContent;

    /**
     * The navigator in mode 0, a Context in mode 1.
     */
    public final Object context;

    public FlyoutContentFactory(ComponentActivity activity, ViewNavigator navigator) {
        this.mode = 0;
        this.cachedContent = activity;
        this.context = navigator;
    }

    @Override
    public String getTitle(Location location) {
        // Only mode 0 yields a title; every other mode returns null.
        switch (mode) {
            case 0: {
                TicketConfig contentStyle = location.getContentStyle();
                // A title needs a station template and a non-null child list. With 3 children the
                // string is formatted with 3; an empty list still gives a title with 0.
                if (contentStyle != null && contentStyle.template == TicketConfig.TicketTemplateType.STATION) {
                    List<Location> bookees = location.getChildLocations();
                    if (bookees != null) {
                        return ((ComponentActivity) this.cachedContent).getString(R.string.haf_xbook_bookees_available, bookees.size());
                    }
                }
                return null;
            }
            default:
                return null;
        }
    }

    @Override
    public FlyoutContent createContent(Location location) {
        FlyoutContent content = null;
        switch (mode) {
            case 0: {
                Locatable injector = Locatable.InstanceHolder.instance;
                ComponentActivity activity = (ComponentActivity) this.cachedContent;
                ViewNavigator navigator = (ViewNavigator) this.context;
                // The shared Locatable instance is cast to WidgetScheduler to create the action
                // handler that the view receives with the location.
                TariffLinkProvider actionHandler = ((WidgetScheduler) injector).createNavigationDelegate(activity, navigator);
                TicketConfig contentStyle = location.getContentStyle();
                TicketConfig.TicketTemplateType template = contentStyle != null ? contentStyle.template : null;
                ContentTemplateView view = null;
                if (template != null) {
                    // The first template constant in declaration order gets the bookee view and
                    // the second the station view. Any other template, or none, leaves the view
                    // null, so no content is returned.
                    int ordinal = template.ordinal();
                    if (ordinal == 0) {
                        view = new ContentTemplateBookeeView(activity, null, 2);
                    } else if (ordinal == 1) {
                        view = new ContentTemplateStationView(activity, null, 2);
                    }
                }
                if (view != null) {
                    view.setLocation(location, actionHandler);
                }
                return view != null ? new FlyoutContent(view) : null;
            }
            default: {
                String websiteURL = location.getWebsiteURL();
                // A null or empty URL returns null content and leaves the cache as it is.
                if (websiteURL != null && websiteURL.length() != 0) {
                    // reuse the cached web content for the same url
                    FlyoutWebView cached = (FlyoutWebView) this.cachedContent;
                    // The same URL returns the cached instance as is; a different URL replaces the
                    // cache with new content.
                    if (cached != null && Objects.equals(cached.url, websiteURL)) {
                        return cached;
                    }
                    content = new FlyoutWebView((Context) this.context, websiteURL);
                    this.cachedContent = content;
                }
                return content;
            }
        }
    }

    /**
     * cachedContent is not set here, so the first createContent call always builds new web
     * content.
     */
    public FlyoutContentFactory(Context context) {
        this.mode = 1;
        this.context = context;
    }
}
