/*
 * Handles taps on three kinds of views, chosen by the constructor that built the handler: tariff
 * info boxes, option group info buttons and option check boxes. Each constructor stores its three
 * arguments untyped in first, second and third, plus a kind code, and onClick casts them back by
 * that code. An info box either opens its section's external link or pushes a list screen for its
 * fare sets. An info button opens a web view for the option's URL. A check box writes its checked
 * state into the options model.
 */
package app.garteno;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import app.binding.WebViewScreen;
import app.config.AppConfig;
import app.dataloader.UrlBuilder;
import app.journey.OptionsScreenFragment;
import app.journey2.TariffCategory;
import app.request.RequestParams;
import app.ui2.OptionViewBuilder;

import de.talnolor.app.ViewNavigator;
import de.talnolor.app.screennavigation.ScreenNavigation;
import de.talnolor.data.ExternalLink;
import de.talnolor.data.request.options.ui.OptionUiElement;
import de.talnolor.data.request.options.ui.OptionUiGroup;
import de.talnolor.tariff.TariffDependencies;
import de.talnolor.tariff.TariffLinks;
import de.talnolor.tariff.TariffOverviewAdapter;
import de.talnolor.tariff.TariffUtil;
import de.talnolor.tracking.Webbug;

import java.util.Collection;

public final class TariffClickHandler implements View.OnClickListener {
    /**
     * Holds 0, 1 or 2 as set by the constructors. It decides how onClick casts first, second and
     * third, so a new constructor needs an unused code and a matching case.
     */
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;

    public TariffClickHandler(TariffOverviewAdapter.TariffInfoBoxHolder holder, TariffUtil.TariffCategory category, TariffUtil.TariffSection section) {
        kind = 0;
        first = holder;
        second = category;
        third = section;
    }

    public TariffClickHandler(OptionViewBuilder builder, OptionUiGroup group, String title) {
        kind = 1;
        first = builder;
        second = group;
        third = title;
    }

    public TariffClickHandler(OptionViewBuilder builder, OptionUiElement element, CheckBox checkBox) {
        kind = 2;
        first = builder;
        second = element;
        third = checkBox;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            case 0: {
                TariffOverviewAdapter.TariffInfoBoxHolder holder = (TariffOverviewAdapter.TariffInfoBoxHolder) first;
                TariffUtil.TariffCategory category = (TariffUtil.TariffCategory) second;
                TariffUtil.TariffSection section = (TariffUtil.TariffSection) third;

                final TariffOverviewAdapter.TariffOverviewListener listener = holder.adapter.listener;
                if (listener != null) {
                    // Requires the overview adapter's listener to be a TariffDependencies, which
                    // supplies the activity, config, connection and request used below.
                    final TariffDependencies deps = (TariffDependencies) listener;
                    final ExternalLink link = section.link;
                    // A link with content takes priority: it is tied to the current connection,
                    // the request and this section before it opens. Without one, only a non-empty
                    // fare set collection leads to the list screen; otherwise the tap does
                    // nothing.
                    if (link != null && link.getContent() != null) {
                        link.setConnection(deps.connection, deps.request);
                        link.setTariffInfoBox(section);
                        TariffLinks.openLink(deps.activity, link, deps.appConfig, "tariffinfobox-selected");
                    } else {
                        final Collection<TariffCategory> sets = section.fareSets;
                        if (null != sets && !sets.isEmpty()) {
                            final TariffListFragment frag = new TariffListFragment(section, category);
                            Webbug.trackEvent("tariffinfobox-selected", new Webbug.Parameter("type", "tariff-overview"));
                            deps.appConfig.showViewAt(frag, 7);
                        }
                    }
                }
                return;
            }
            case 1: {
                OptionViewBuilder builder = (OptionViewBuilder) first;
                OptionUiGroup uiOption = (OptionUiGroup) second;
                String dialogTitle = (String) third;

                OptionViewBuilder.InfoHandler handler = builder.infoHandler;
                if (handler != null) {
                    // Requires the info handler to be an OptionsUpdateListener, whose fragment
                    // supplies the context for URL resolution and the navigator.
                    OptionsScreenFragment.OptionsUpdateListener optionsUpdateListener = (OptionsScreenFragment.OptionsUpdateListener) handler;
                    String urlForOption = uiOption.getUrl();
                    String ivBaseUrl = AppConfig.instance.settings.getString("CONN_OPTIONS_IV_HEADER_BASE_URL", "");
                    // The placeholder is swapped for the CONN_OPTIONS_IV_HEADER_BASE_URL setting
                    // before UrlBuilder resolves the whole URL against the fragment's context.
                    if (urlForOption.contains("<BASE_URL>")) {
                        urlForOption = urlForOption.replace("<BASE_URL>", ivBaseUrl);
                    }
                    urlForOption = UrlBuilder.resolveUrl(optionsUpdateListener.fragment.requireContext(), urlForOption);
                    String finalUrlForOption = urlForOption;

                    ViewNavigator viewNavigator = optionsUpdateListener.fragment.getViewNavigator();
                    Bundle bundle = new Bundle();
                    // The URL, the title and the external browser flag travel to WebViewScreen
                    // only through this argument bundle.
                    bundle.putString("de.talnolor.framework.WebViewScreen.URL", finalUrlForOption);
                    bundle.putString("de.talnolor.framework.WebViewScreen.TITLE", dialogTitle);
                    bundle.putBoolean("de.talnolor.framework.WebViewScreen.CALL_EXTERNAL_BROWSER", true);

                    WebViewScreen path = new WebViewScreen();
                    path.setArguments(bundle);
                    ((ScreenNavigation) viewNavigator).showViewAt(path, 7);
                }
                return;
            }
            default: {
                OptionViewBuilder builder = (OptionViewBuilder) first;
                OptionUiElement option = (OptionUiElement) second;
                CheckBox checkBox = (CheckBox) third;

                // The tooltip is shown first. By the time a CompoundButton calls its click
                // listener, isChecked already reflects this tap's toggle, and that state is stored
                // under the option's key in the model's current RequestParams, which is passed
                // back through set().
                builder.showTooltip(option);
                RequestParams newModel = builder.optionsModel.get();
                newModel.putOption(option.getOptionKey(), checkBox.isChecked());
                builder.optionsModel.set(newModel);
            }
        }
    }
}
