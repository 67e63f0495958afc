/*
 * Shows a connection's navigation data as swipeable pages with a page indicator, built from the
 * connection source when the view is created. While the fragment is started, a timer aligned to
 * the minute fires and hands each tick to the UI thread. When paging settles, the page listener
 * queues a tooltip for the selected page. It also wires click listeners on the visible page's
 * views, which either toggle stop expansion or open the alternatives dialog through the shared
 * alternatives listener. onCreateView must run before onStart and onResume, because both use the
 * adapter or root view it creates.
 */
package app.dravitor;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.binding.BindingFragment;
import app.config.AppConfig;
import app.format.ViewUtils;
import app.journey.detail.JourneyHintAdapter;
import calrotro.KidsConnectionSource;
import pelvevel.PelveVelBase;
import app.velnono.ActionTask;
import app.widget.ActionRunnable;
import app.journey2.DateTime;
import app.tooltip.TooltipManager;
import app.search2.SearchViewModel;

import de.talnolor.common.R;
import de.talnolor.data.Journey;
import de.talnolor.ui.view.CirclePageIndicator;
import de.talnolor.utils.AppUtils;

import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class DraviTorFragment extends BindingFragment {

    public static final int INITIAL_PAGE = 0;
    /**
     * Created in onCreateView; onStart calls refreshViewModels on it right away.
     */
    public DraviTorPagerAdapter navigateAdapter;
    public SearchViewModel navigateContext;
    public KidsConnectionSource connectionSource;
    public TextView headerText;
    public ViewPager pager;
    /**
     * Lives only between onStart and onStop; a cancelled java.util.Timer cannot schedule again, so
     * each start makes a new one.
     */
    public Timer refreshTimer;
    public ViewPager.OnPageChangeListener pageListener;
    public View rootView;

    /**
     * Also reached from StopsClickListener in mode 0, which opens the alternatives dialog through
     * it.
     */
    public AlternativesListener alternativesListener;

    public DraviTorFragment(KidsConnectionSource connectionSource, SearchViewModel navigateContext) {
        super();
        this.connectionSource = connectionSource;
        this.navigateContext = navigateContext;
        // isReady is set here, before any view exists.
        isReady = true;

        // The map menu item exists only when CALROTRO_MAP_ENABLED is true in the app settings.
        if (AppConfig.instance.getBoolean("CALROTRO_MAP_ENABLED", false))
        addMenuItem(R.string.haf_action_kids_mobility_map, de.talnolor.android.R.drawable.haf_action_mobility_map, 0, new ActionRunnable(this, connectionSource, navigateContext));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setTitle(getContext().getResources().getString(R.string.haf_kids_navigate_screen_title));

        rootView = inflater.inflate(de.talnolor.android.R.layout.haf_screen_kids_app_navigate, container, false);
        pager = (ViewPager) rootView.findViewById(R.id.navigation_swipe);
        CirclePageIndicator pageIndicator = rootView.findViewById(R.id.navigation_page_indicator);

        headerText = rootView.findViewById(R.id.calrotro_navigate_text_tmt_header);

        // Precondition: the navigation data must already hold a journey when the view is built, or
        // the screen fails fast instead of paging over nothing.
        if (connectionSource.getNavigationData().journeyData.getValue() == null) {
            throw new IllegalStateException("connection must not be null");
        }

        // The hint adapter is built from the journey value read at this moment.
        navigateAdapter = new DraviTorPagerAdapter(this, new JourneyHintAdapter(getContext(), connectionSource.getNavigationData().journeyData.getValue()));

        pager.setAdapter(navigateAdapter);
        pageIndicator.setViewPager(pager);

        alternativesListener = new AlternativesListener();
        // Pages report alternative requests to this listener, which opens the dialog.
        navigateAdapter.setListener(alternativesListener);

        pageListener = new PageChangeListener();
        pager.addOnPageChangeListener(pageListener);

        // Keeps the header view bound to the navigation data's header text.
        bindTextResource(headerText, connectionSource.getNavigationData().headerText);

        return rootView;
    }

    /**
     * One-shot layout hook: it unregisters itself on the first global layout, then posts an
     * ActionTask to the pager so the task runs after that layout pass has finished.
     */
    public class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        public final DraviTorFragment fragment = DraviTorFragment.this;

        @Override
        public void onGlobalLayout() {
            rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

            if (pager != null) {
                pager.post(new ActionTask(this));
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fresh listener is added on every resume, so the posted task runs once after each
        // return to the screen.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener());
    }

    @Override
    public void onStart() {
        super.onStart();
        refreshTimer = new Timer();
        RefreshTask refreshTask = new RefreshTask();
        DateTime now = new DateTime();
        // first refresh at the start of the next minute, then every minute
        DateTime nextMinute = new DateTime();
        nextMinute.setField(Calendar.MILLISECOND, 0);
        nextMinute.setField(Calendar.SECOND, 0);
        // Example: at 10:15:42.300 the fields give 10:16:00.000, so the first tick waits 17700 ms
        // and later ticks come every 60000 ms.
        nextMinute.setField(Calendar.MINUTE, nextMinute.field(Calendar.MINUTE) + 1);
        refreshTimer.schedule(refreshTask, nextMinute.getMillis() - now.getMillis(), 60000L);
        // Refreshes once now, so the pages are current without waiting for the first tick.
        navigateAdapter.refreshViewModels();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancelling drops pending ticks; clearing the field pairs with onStart making a new
        // timer.
        refreshTimer.cancel();
        refreshTimer = null;
    }

    public class AlternativesListener implements DraviTorPagerAdapter.OnAlternativeClickListener {

        /** The screen whose pager the adapter's arrow buttons move. */
        public final DraviTorFragment fragment = DraviTorFragment.this;

        @Override
        public void showAlternatives(PelveVelBase viewModel) {
            // Pages without journey alternatives get no dialog.
            List<Journey> list = viewModel.getJourneys();

            if (list == null) {
                return;
            }

            LayoutInflater dli = LayoutInflater.from(getContext());

            // rootView is passed only for layout parameters; the list is not attached to it,
            // because the dialog hosts it.
            RecyclerView v = (RecyclerView) dli.inflate(de.talnolor.android.R.layout.haf_dialog_alternative_journeys, (ViewGroup) rootView, false);

            AlternativeJourneyAdapter adapter = new AlternativeJourneyAdapter(list);

            v.setAdapter(adapter);

            AlertDialog.Builder builder = new AlertDialog.Builder(requireContext())
                    .setTitle(R.string.haf_kids_navigate_dialog_title_alternatives)
                    .setView(v)
                    .setPositiveButton(de.talnolor.android.R.string.haf_ok, null);

            builder.show();
        }
    }

    public class RefreshTask extends TimerTask {
        public final DraviTorFragment fragment = DraviTorFragment.this;

        @Override
        public void run() {
            // Timer ticks run on the timer's background thread, so the ActionTask is posted to the
            // UI thread before any view work.
            AppUtils.runOnUiThread(new ActionTask(this));
        }
    }

    public class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {

        /**
         * Stays -1 until the first onPageSelected, which keeps tooltips off until a page has been
         * chosen.
         */
        public int selectedPosition = -1;
        public int scrollState = -1;

        @Override
        public void onPageScrollStateChanged(int state) {
            // Stored before the check below, which reads it together with the selected position.
            this.scrollState = state;

            synchronized (this) {
                TooltipManager mapController = getMapController();

                // Acts only when a tooltip manager exists, a page has been selected and scrolling
                // has come to rest.
                if (mapController != null && selectedPosition >= 0 && scrollState == ViewPager.SCROLL_STATE_IDLE) {
                    PelveVelBase position1 = navigateAdapter.prepareViewModel(selectedPosition);
                    String lineName = position1.lineName;
                    if (lineName != null) {
                        // The key is the text before the first '@'; for a lineName of "abc@2" the
                        // key is "abc", while the whole lineName stays the view tag.
                        String key = lineName.substring(0, lineName.indexOf("@"));

                        // Clears the shown tooltip and the waiting queue, so only this page's
                        // entry appears.
                        if (mapController.tooltipView != null) {
                            mapController.hideCurrent();
                            mapController.queue.clear();
                        }
                        mapController.addEntry(key, 2, null, 0, lineName, 0);
                        mapController.showNext();

                        View viewByTag;
                        // The stops key wires mode-1 listeners, which toggle expansion, onto the
                        // expand indicator and the stops button. The alternatives key below wires
                        // mode-0 listeners, which open the dialog, onto the alternatives text and
                        // the signet text.
                        if (key.equals(getString(de.talnolor.android.R.string.haf_tooltip_navigate_stops_key))) {
                            viewByTag = findVisibleView(lineName);
                            if (viewByTag != null) {
                                StopsClickListener clickListener = new StopsClickListener(this, key, position1, 1);
                                View expandIndicator = viewByTag.findViewById(R.id.kids_navigate_expand_indicator);
                                View stopsButton = viewByTag.findViewById(R.id.kids_navigate_stops_button);

                                if (expandIndicator != null) {
                                    expandIndicator.setOnClickListener(clickListener);
                                }

                                if (stopsButton != null) {
                                    stopsButton.setOnClickListener(clickListener);
                                }
                            }
                        } else if (key.equals(getString(de.talnolor.android.R.string.haf_tooltip_navigate_alternatives_key))) {
                            viewByTag = findVisibleView(lineName);
                            if (viewByTag != null) {
                                StopsClickListener clickListener = new StopsClickListener(this, key, position1, 0);
                                View alternativesText = viewByTag.findViewById(R.id.kids_navigate_alternatives_text);
                                View signetText = viewByTag.findViewById(de.talnolor.android.R.id.signet_text);

                                if (alternativesText != null) {
                                    alternativesText.setOnClickListener(clickListener);
                                }

                                if (signetText != null) {
                                    signetText.setOnClickListener(clickListener);
                                }
                            }
                        }
                    } else {
                        // A page with no line name gets no tooltip, so any current one is hidden.
                        mapController.hideCurrent();
                    }
                }
            }
        }

        @Override
        public void onPageSelected(int position) {
            this.selectedPosition = position;
        }

        /**
         * ViewPager keeps neighbouring pages attached, so one tag can match several views; the
         * first with any on-screen area wins, and null means none is visible.
         */
        public final View findVisibleView(String tag) {
            if (pager != null && tag != null) {
                List<View> foundViews = ViewUtils.findViewsByTag(pager, tag);

                Rect clipRect = new Rect();

                for (View childView : foundViews) {
                    if (childView.getGlobalVisibleRect(clipRect)) {
                        return childView;
                    }
                }
            }
            return null;
        }

        /**
         * Gives StopsClickListener access to the enclosing screen.
         */
        DraviTorFragment getFragment() {
            return DraviTorFragment.this;
        }
    }
}
