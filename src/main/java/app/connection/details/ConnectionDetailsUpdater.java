/*
 * Refreshes the views of a connection list screen from the screen's current request, result list,
 * refresh flags and config switches. It sets text, visibility and enablement on the option
 * summary, swipe refresh, overview header, disclaimer notes, rating legend, paging buttons,
 * realtime note, matrix view and list view. The withData flag gates the parts built from request
 * or result data (option description, overview header, legend), so callers can refresh only the
 * state-driven parts. Order matters near the end: the earlier and later buttons are set before the
 * matrix view copies their visibility and enablement.
 */
package app.connection.details;

import android.content.Context;
import android.content.res.Resources;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.config.AppConfig;
import de.talnolor.app.MainConfig;
import de.talnolor.common.R;
import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.ui.planner.screen.ConnectionListScreen;
import de.talnolor.ui.view.OptionDescriptionView;
import de.talnolor.utils.AppUtils;
import resformat.TextTemplate;
import app.journey2.ConnectionList;
import app.format.OptionsSummary;
import app.format.TransitTextFormat;
import app.format.ViewUtils;
import app.text.TextBuilders;

public class ConnectionDetailsUpdater implements Runnable
{
    public final ConnectionListScreen screen;
    /**
     * When false, the option description, overview header and legend keep whatever they last
     * showed; the other views are still updated.
     */
    public final boolean withData;

    public ConnectionDetailsUpdater(ConnectionListScreen screen, boolean withData)
    {
        this.screen = screen;
        this.withData = withData;
    }

    @Override
    public void run()
    {
        // The summary is rebuilt from the request on every run, and the view's visibility comes
        // from that same summary, so an empty summary can hide the view.
        if (screen.optionDescriptionView != null && screen.request != null && withData)
        {
            OptionsSummary summary = new OptionsSummary(screen.getContext(), screen.request);
            CharSequence description = OptionDescriptionView.getDescription(summary, screen.getContext().getResources());
            screen.optionDescriptionView.setDescriptionText(description);
            screen.optionDescriptionView.setVisibility(OptionDescriptionView.getDescriptionVisibility(summary));
        }

        // Swipe refresh is only touched while it is not refreshing. It is enabled only if refresh
        // is allowed, the config enables swipe, and no refresh is running.
        if (screen.swipeRefreshLayout != null && !screen.swipeRefreshLayout.isRefreshing())
        {
            screen.swipeRefreshLayout.setEnabled(
                screen.isRefreshAllowed()
                    && AppConfig.instance.isPullToRefreshOrHybrid()
                    && !screen.refreshing
            );
        }

        // Only the request is passed to the header; the result list does not affect it.
        if (screen.overviewHeaderView != null && screen.request != null && withData)
        {
            screen.overviewHeaderView.setData(screen.request);
        }

        if (screen.notesView != null)
        {
            if (screen.connectionList != null)
            {
                // There is a result list

                Context context = screen.getContext();
                ConnectionList result = screen.connectionList;

                // Localized resources
                Resources res = context.getResources();

                // General disclaimer message body
                String disclaimerBody = "";

                // The missing-realtime line needs both the config switch and a result list without
                // realtime data; the other three parts depend only on their resource strings being
                // non-empty.
                if (!result.hasRealtime() && MainConfig.instance.getBoolean("DISPLAY_NO_RT_HINT", false) )
                {
                    // RT data was not available for this result list. Inform the user of that.
                    disclaimerBody = TextTemplate.appendString(res, R.string.haf_note_content_format,
                        new Object[]{ res.getString(R.string.haf_note_no_realtime) },
                        TextBuilders.from(disclaimerBody));
                }

                if (res.getString(R.string.haf_note_without_liability).length() > 0)
                {
                    disclaimerBody = TextTemplate.appendString(res, R.string.haf_note_content_format,
                        new Object[]{ res.getString(R.string.haf_note_without_liability) },
                        TextBuilders.from(disclaimerBody));
                }
                if (res.getString(R.string.haf_note_no_guarantee).length() > 0)
                {
                    disclaimerBody = TextTemplate.appendString(res, R.string.haf_note_content_format,
                        new Object[]{ res.getString(R.string.haf_note_no_guarantee) },
                        TextBuilders.from(disclaimerBody));
                }
                if (res.getString(R.string.haf_note_copyright).length() > 0)
                {
                    disclaimerBody = TextTemplate.appendString(res, R.string.haf_note_content_format,
                        new Object[]{ res.getString(R.string.haf_note_copyright, AppUtils.getBuildYear()) },
                        TextBuilders.from(disclaimerBody));
                }

                // The heading is prepended only to a non-empty body. If all four parts are
                // skipped, the text is empty but the notes view is still made visible below.
                String disclaimer = disclaimerBody.length() > 0 ? res.getString(R.string.haf_note_head_format,
                    res.getString(R.string.haf_note_head)) + disclaimerBody : disclaimerBody;

                screen.notesView.setText(Html.fromHtml(disclaimer));
                screen.notesView.setVisibility(View.VISIBLE);
            }
            else
            {
                // There is no result list
                screen.notesView.setVisibility(View.GONE);
            }
        }

        if (screen.legendLayout != null && withData)
        {
            if (screen.connectionList != null)
            {
                // indexed by change rating ordinal
                boolean[] ratingsThere = new boolean[TalnolorDataTypes.ChangeRating.values().length];
                boolean ratingWasAdded = false;
                // Ratings are gathered only for lists whose filter has sotRequest set or a
                // reconstruction key. In that case ratingWasAdded becomes true exactly when the
                // list has at least one connection, so an empty list hides the legend.
                if (screen.connectionList.getFilter().sotRequest == true || screen.connectionList.getFilter().reconstructionKey != null)
                {
                    for (int i = 0; i < screen.connectionList.getSize(); i++)
                    {
                        ratingsThere[screen.connectionList.getConnectionAt(i).getChangeRating().ordinal()] = true;
                        ratingWasAdded = true;
                    }
                }
                if (ratingWasAdded)
                {
                    screen.legendLayout.setVisibility(View.VISIBLE);
                    // remove previous views
                    if (screen.legendLayout.getChildCount() > 1)
                    {
                        // cc is read once, and index 1 is removed cc - 1 times, so everything
                        // after the first child goes. For example, with 4 children this removes
                        // three views and keeps child 0.
                        for (int i = 1, cc = screen.legendLayout.getChildCount(); i < cc; i++)
                        {
                            // don't remove first child
                            screen.legendLayout.removeViewAt(1);
                        }
                    }
                    // One legend row is inflated for each rating ordinal 0 to 4 that occurs in the
                    // list, added in ordinal order after the kept first child.
                    if (ratingsThere[0])
                    {
                        View v = LayoutInflater.from(screen.getContext()).inflate(de.talnolor.android.R.layout.haf_view_sot_legend_item, screen.legendLayout, false);
                        ((TextView)v.findViewById(R.id.sot_legend_item_text)).setText(R.string.haf_sot_legend_guaranteed);
                        ((ImageView)v.findViewById(R.id.icon_sot)).setImageResource(de.talnolor.android.R.drawable.haf_sot_change_guaranteed);
                        screen.legendLayout.addView(v);
                    }
                    if (ratingsThere[1])
                    {
                        View v = LayoutInflater.from(screen.getContext()).inflate(de.talnolor.android.R.layout.haf_view_sot_legend_item, screen.legendLayout, false);
                        ((TextView)v.findViewById(R.id.sot_legend_item_text)).setText(R.string.haf_sot_legend_reachable);
                        ((ImageView)v.findViewById(R.id.icon_sot)).setImageResource(de.talnolor.android.R.drawable.haf_sot_change_reachable);
                        screen.legendLayout.addView(v);
                    }
                    if (ratingsThere[2])
                    {
                        View v = LayoutInflater.from(screen.getContext()).inflate(de.talnolor.android.R.layout.haf_view_sot_legend_item, screen.legendLayout, false);
                        ((TextView)v.findViewById(R.id.sot_legend_item_text)).setText(R.string.haf_sot_legend_noinfo);
                        ((ImageView)v.findViewById(R.id.icon_sot)).setImageResource(de.talnolor.android.R.drawable.haf_sot_change_noinfo);
                        screen.legendLayout.addView(v);
                    }
                    if (ratingsThere[3])
                    {
                        View v = LayoutInflater.from(screen.getContext()).inflate(de.talnolor.android.R.layout.haf_view_sot_legend_item, screen.legendLayout, false);
                        ((TextView)v.findViewById(R.id.sot_legend_item_text)).setText(R.string.haf_sot_legend_unlikely);
                        ((ImageView)v.findViewById(R.id.icon_sot)).setImageResource(de.talnolor.android.R.drawable.haf_sot_change_unlikely);
                        screen.legendLayout.addView(v);
                    }
                    if (ratingsThere[4])
                    {
                        View v = LayoutInflater.from(screen.getContext()).inflate(de.talnolor.android.R.layout.haf_view_sot_legend_item, screen.legendLayout, false);
                        ((TextView)v.findViewById(R.id.sot_legend_item_text)).setText(R.string.haf_sot_legend_impossible);
                        ((ImageView)v.findViewById(R.id.icon_sot)).setImageResource(de.talnolor.android.R.drawable.haf_sot_change_impossible);
                        screen.legendLayout.addView(v);
                    }
                }
                else
                {
                    screen.legendLayout.setVisibility(View.GONE);
                }
            }
            else
            {
                screen.legendLayout.setVisibility(View.GONE);
            }
        }

        // In list mode 2 both paging buttons are hidden and the result controls are left as they
        // are.
        if (screen.listMode != 2)
        {
            // When refreshing or when there is no list, isVisible is false, and the && below skips
            // the connectionList calls, so a null list is not dereferenced.
            boolean isVisible = !screen.refreshing && screen.connectionList != null;

            ViewUtils.setVisible(screen.earlierButton, isVisible && screen.connectionList.isSorted());
            ViewUtils.setVisible(screen.laterButton, isVisible && screen.connectionList.isComplete());

            // If the result model holds a list, its sorted and complete flags replace the button
            // visibility that was just set from the screen's list, even while refreshing.
            ConnectionList resultList = screen.resultModel.result;

            if (resultList != null)
            {
                ViewUtils.setVisible(screen.earlierButton, resultList.isSorted());
                ViewUtils.setVisible(screen.laterButton, resultList.isComplete());
            }

            ViewUtils.setVisible(screen.resultControls, isVisible);
        }
        else
        {
            ViewUtils.setVisible(screen.earlierButton, false);
            ViewUtils.setVisible(screen.laterButton, false);
        }

        // The list views and header and footer states are reapplied on every run, whatever
        // withData is.
        screen.updateListViews();
        ConnectionListScreen.applyHeaderState(screen);
        ConnectionListScreen.applyFooterState(screen);

        if (screen.leaseInfoView != null)
        {
            // The realtime note is shown only when the list's realtime hints are switched on
            // (DISPLAY_NO_RT_HINT), and only for a list that has realtime data.
            boolean showLeaseInfo = MainConfig.instance.getBoolean("DISPLAY_NO_RT_HINT", false)
                && screen.connectionList != null
                && screen.connectionList.hasRealtime();
            screen.leaseInfoView.setVisibility(showLeaseInfo ? View.VISIBLE : View.GONE);

            if (showLeaseInfo)
            {
                screen.leaseInfoView.setText(
                    Html.fromHtml(screen.getContext().getString(R.string.haf_has_realtime_html), new app.format.HtmlImageGetter(screen.getContext()), null));
            }
        }

        // This must run after the button updates above, because it reads their visibility. A
        // button counts only if it is both visible and enabled.
        if (screen.matrixView != null && screen.earlierButton != null && screen.laterButton != null)
        {
            screen.matrixView.setVisibilityEarlier(screen.earlierButton.getVisibility() == View.VISIBLE
               && screen.earlierButton.isEnabled());
            screen.matrixView.setVisibilityLater(screen.laterButton.getVisibility() == View.VISIBLE
               && screen.laterButton.isEnabled());
        }

        // The list view is hidden when there is no adapter, or no result yet; an empty result
        // shows the list's empty view.
        ViewUtils.setVisible(screen.connectionListView,
            screen.listAdapter != null && (screen.listAdapter.getCount() > 0 || screen.connectionList != null));
    }
}
