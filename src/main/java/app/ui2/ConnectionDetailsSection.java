/*
 * Builds the views for one section of a connection's detail screen and registers their perl
 * markers with an optional progress manager. The constructor inflates the header and registers the
 * header's perl view. It then creates one stop-line view for each intermediate stop that passes
 * the time filter, recording each stop's perl view by stop index. The header serves as the
 * expandable header and the stop views as its title views, and ConnectionDetailsExpandListener
 * later inserts or removes the recorded stop markers using the same index and header view.
 */
package app.ui2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.talnolor.common.R;
import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.Stop;
import de.talnolor.ui.view.ExpandView;
import de.talnolor.ui.view.ProductLineView;
import de.talnolor.ui.view.StopLineView;
import de.talnolor.ui.view.perl.PerlView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.config.AppConfig;
import app.format.PerlProgressManager;
import app.journey2.Connection;
import app.journey2.JourneySection;
import app.journey2.JourneyWithSections;
import app.messages.MessageMappingRegistry;

/**
 * Section view model for a connection section on the connection detail view.
 * This class holds the header view and the stop views of the whole section.
 */
public class ConnectionDetailsSection implements ExpandView.ContentSource {

    /* Required attributes on initialization */
    public Context context;
    public Connection connection;

    /* index inside of connection */
    public int index;

    /* attributes of section */
    public JourneySection section;
    /**
     * Current expand state; written by ConnectionDetailsExpandListener, which compares against it
     * to ignore repeated events.
     */
    public boolean expanded;

    /* views of section */
    public ProductLineView productLineView;
    public List<View> views;

    /* perl progress */
    public PerlProgressManager mapLayer;
    public PerlView firstStopView;
    /**
     * Indexed by stop position; slot 0 and the slots of hidden stops stay null, and the array
     * itself stays null for sections that are not JourneyWithSections.
     */
    public PerlView[] stopViews;
    public final ProductLineView.PartialSearchListener partialSearchListener;

    @Override
    public ViewGroup createHeader(ViewGroup parent) {
        productLineView.setSection(section, connection);
        return productLineView;
    }

    @Override
    public List<View> getTitleViews(ViewGroup parent) {
        return views;
    }

    @Override
    public List<View> getContentViews(ViewGroup parent) {
        // Returns a new empty list on each call, so all stop views are shown as title views.
        return new ArrayList<>();
    }

    public ConnectionDetailsSection(Context context, Connection connection,
                                    int index, PerlProgressManager mapLayer,
                                    ProductLineView.PartialSearchListener listener) {
        this.context = context;
        this.connection = connection;
        this.index = index;
        this.section = connection.getSection(index);
        this.partialSearchListener = listener;
        this.mapLayer = mapLayer;

        productLineView = (ProductLineView) LayoutInflater.from(context).inflate(de.talnolor.android.R.layout.haf_view_details_product, null, false);
        productLineView.setShowBottomDivider(context.getResources().getBoolean(R.bool.haf_dividers_enabled));

        productLineView.setPartialSearchListener(listener);

        productLineView.setSection(section, connection);
        productLineView.setTag(section);

        // register the perl view of the header with the progress manager
        firstStopView = productLineView.perlView;
        if (this.mapLayer != null) {
            this.mapLayer.insertView(firstStopView, null, -1, -1);
        }

        // build the stop views
        loadStopViews();
    }

    public void loadStopViews() {
        // Runs once: after the first call views is non-null, even when it stays empty.
        if (views != null) {
            return;
        }
        views = new ArrayList<>();

        if (!(section instanceof JourneyWithSections)) {
            return;
        }
        JourneyWithSections sections = (JourneyWithSections) section;
        // Example: 5 stops give lastIndex 4 and an array of length 4; the loop below visits stops
        // 1 to 3.
        int lastIndex = sections.getStopCount() - 1;
        // one slot per stop, first and last stop stay empty
        stopViews = new PerlView[lastIndex];
        Arrays.fill(stopViews, null);

        for (int i = 1; i < lastIndex; i++) {
            Stop stop = sections.getStopAt(i);
            // A stop is skipped only when the configuration hides timeless stops and both its
            // departure and arrival times are zero or less.
            if (!AppConfig.instance.isHideStopsWithNoTimes() || stop.getDepartureTime() > 0 || stop.getArrivalTime() > 0) {
                StopLineView view = (StopLineView) LayoutInflater.from(context).inflate(de.talnolor.android.R.layout.haf_view_details_stopover, null, false);
                view.setShowBottomDivider(context.getResources().getBoolean(R.bool.haf_dividers_enabled));
                MessageMappingRegistry registry = MessageMappingRegistry.getInstance(context);
                view.setStop(
                        stop,
                        app.format.JourneySection.create(context, section),
                        true,
                        true,
                        true,
                        null,
                        sections.getProblemState() == TalnolorDataTypes.ProblemState.CANCEL,
                        new ViewListAdapter<>(context, registry.groups.get("ConnectionDetailsLocation"), stop, false),
                        null,
                        new SpannedItemAdapter<>(context, registry.groups.get("ConnectionDetailsLocationInfo"), stop)
                );
                view.setTag(stop);
                views.add(view);

                // Stored at the stop's own index so the expand listener can pass that index to
                // insertView.
                stopViews[i] = view.perlView;
            }
        }
    }
}
