/*
 * Shows one logged request in two tabs, request and response, backed by a view pager. When the
 * launching intent has the "logEntryTimestamp" extra, its value is the log ID: the activity checks
 * that the request info file exists, starts a LogLoader off the main thread that fills a
 * MutableLiveData, and observes that live data with LogDetailsObserver. The options menu has two
 * share actions that call LogDetailViewModel.exportEntry, once in compact form and once in full.
 * The view model, tab layout and pager are all resolved lazily on first use.
 */
package de.talnolor.app.debug;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelLazy;
import androidx.lifecycle.MutableLiveData;
import androidx.viewpager.widget.ViewPager;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.tabs.TabLayout;

import kotlin.jvm.internal.Reflection;

import kotlin.jvm.functions.Function0;

import text.StringPad;

import kotlin.LazyKt;

import kotlin.Lazy;

import requestlog.LogLoader;
import requestlog.LogSink;
import requestlog.RequestLogger;


import app.format.AsyncTaskUtils;

import app.debug.log.LogDetailViewModel;
import app.debug.log.LogDetailsObserver;
import app.debug.log.LogDetailsPagerAdapter;
import app.debug.log.LogTabListener;
import kotlin.jvm.internal.Intrinsics;

public final class LogDetailsActivity extends AppCompatActivity {
    public static final int DEFAULT_TAB = 0;

    /**
     * Resolves LogDetailViewModel on first getValue from this activity's ViewModelStore and
     * default factory, through the two provider lambdas, so the view model is tied to this
     * activity's store.
     */
    public final Lazy viewModelLazy;
    public final Lazy tabLayoutLazy;
    public final Lazy pagerLazy;

    public LogDetailsActivity() {
        super();

        ViewModelFactoryProvider factoryProvider = new ViewModelFactoryProvider(this);
        viewModelLazy = new ViewModelLazy<>(
                Reflection.getOrCreateKotlinClass(LogDetailViewModel.class),
                new ViewModelStoreProvider(this),
                factoryProvider
        );

        // Looked up once on first use and cached, null included, so it is read only after
        // setContentView.
        tabLayoutLazy = LazyKt.lazy(
                new Function0() {
                    @Override
                    public final Object invoke() {
                        return (com.google.android.material.tabs.TabLayout) findViewById(
                                de.talnolor.common.R.id.tabs_log_details);
                    }
                }
        );
        pagerLazy = LazyKt.lazy(
                new Function0() {
                    @Override
                    public final Object invoke() {
                        return (androidx.viewpager.widget.ViewPager) findViewById(
                                de.talnolor.common.R.id.pager_log_details_view);
                    }
                }
        );
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any getTabLayout or getPager call, because the lazy lookups cache their
        // first result.
        setContentView(de.talnolor.android.R.layout.haf_activity_log_details);


        // Without the extra no log is loaded, but the tabs and pager below are still set up.
        if (getIntent().hasExtra("logEntryTimestamp")) {
            String requestId = getIntent().getStringExtra("logEntryTimestamp");
            // A null extra becomes the empty string, which then goes through the same file
            // existence check as any other ID.
            if (requestId == null) {
                requestId = "";
            }


            // LogSink.instance must be set before this screen opens; if it is null the call below
            // throws, so the throw after it is never reached.
            LogSink instance = LogSink.instance;
            if (instance != null) {
                // The sink must be a RequestLogger, or this cast throws ClassCastException.
                RequestLogger logger = (RequestLogger) instance;
                // A missing "_REQ_INFO.txt" file for the ID throws IllegalArgumentException with
                // the message "No logs found with ID = " plus the ID, ending onCreate before any
                // tabs are built.
                if (!logger.getLogFile(this, requestId, "_REQ_INFO.txt").exists()) {
                    throw new IllegalArgumentException(StringPad.concat("No logs found with ID = ", requestId));
                }

                MutableLiveData hashMap = new MutableLiveData<>();

                // The loader runs off the main thread and delivers its result only through the
                // live data, not as a return value.
                AsyncTaskUtils.runAsync(new LogLoader(logger, this, requestId, hashMap));

                // Registered after the loader starts; LiveData hands the latest value to a new
                // observer, so a result posted earlier is still delivered, and only while this
                // activity's lifecycle is active.
                hashMap.observe(this, new LogDetailsObserver<>(this));
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("instance");
                throw null;
            }
        }

        com.google.android.material.tabs.TabLayout tabLayout = getTabLayout();
        if (tabLayout != null) {
            com.google.android.material.tabs.TabLayout.Tab firstTab = getTabLayout().newTab();
            firstTab.setText(
                    de.talnolor.common.R.string.haf_log_request_title
            );
            // True only for an empty layout, so the request tab starts selected and the response
            // tab does not.
            tabLayout.addTab(firstTab, tabLayout.getTabCount() == 0);
        }
        com.google.android.material.tabs.TabLayout tabLayout2 = getTabLayout();
        if (tabLayout2 != null) {
            com.google.android.material.tabs.TabLayout.Tab secondTab = getTabLayout().newTab();
            secondTab.setText(
                    de.talnolor.common.R.string.haf_log_response_title
            );
            tabLayout2.addTab(secondTab, tabLayout2.getTabCount() == 0);
        }
        com.google.android.material.tabs.TabLayout tabLayout3 = getTabLayout();
        if (tabLayout3 != null) {
            // Zero is TabLayout.GRAVITY_FILL, so both tabs share the width.
            tabLayout3.setTabGravity(0);
        }
        ViewPager pager = getPager();
        if (pager != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            // Fails fast if the support fragment manager is null, before it reaches the adapter.
            Intrinsics.checkNotNullExpressionValue(fragmentManager,"supportFragmentManager");
            pager.setAdapter(new LogDetailsPagerAdapter(fragmentManager));
        }
        ViewPager pager2 = getPager();
        if (pager2 != null) {
            com.google.android.material.tabs.TabLayout tabLayout4 = getTabLayout();
            // Keeps the tab indicator in step with swipes in the pager.
            pager2.addOnPageChangeListener(new com.google.android.material.tabs.TabLayout.TabLayoutOnPageChangeListener(tabLayout4));
        }
        com.google.android.material.tabs.TabLayout tabLayout5 = getTabLayout();
        if (tabLayout5 != null) {
            // Tab clicks go to LogTabListener, which is given this activity.
            LogTabListener tabListener = new LogTabListener(this);
            tabLayout5.addOnTabSelectedListener(tabListener);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        new MenuInflater(this).inflate(de.talnolor.android.R.menu.haf_logs_details, menu);
        // Returning true makes the inflated menu show.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        boolean exportEntry = false;
        // Both share items go through the view model's exportEntry, differing only in the compact
        // flag; any other item falls back to the default handling and its result.
        switch (item.getItemId()) {
            case de.talnolor.common.R.id.menu_logs_share_compact:
                LogDetailViewModel viewModel = getViewModel();
                exportEntry = viewModel.exportEntry(this, true);
                break;
            case de.talnolor.common.R.id.menu_share:
                LogDetailViewModel viewModel2 = getViewModel();
                exportEntry = viewModel2.exportEntry(this, false);
                break;
            default:
                exportEntry = super.onOptionsItemSelected(item);
                break;
        }
        return exportEntry;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Passing 0 for both animations turns off the window transition when the activity is
        // paused and again when it resumes.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onResume() {
        super.onResume();
        overridePendingTransition(0, 0);
    }

    public final com.google.android.material.tabs.TabLayout getTabLayout() {
        return (TabLayout) this.tabLayoutLazy.getValue();
    }

    public final androidx.viewpager.widget.ViewPager getPager() {
        return (ViewPager) this.pagerLazy.getValue();
    }

    /**
     * The first call creates or fetches the view model through viewModelLazy.
     */
    public final LogDetailViewModel getViewModel() {
        return (LogDetailViewModel) viewModelLazy.getValue();
    }
}
