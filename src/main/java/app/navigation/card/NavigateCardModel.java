/*
 * Shared state for one navigation card, built around a single section of a connection. The
 * constructor resolves the section, its departure and arrival stops, the name of the arrival
 * location and a detail style. It stores the section index as both index and currentIndex. Two
 * LiveData values are derived from a progress LiveData: titleLive runs the subclass's buildTitle
 * on each progress value, and stopsRemainingLive carries the detail style's color until progress
 * moves past this card.
 */
package app.navigation.card;

import android.content.Context;

import androidx.arch.core.util.Function;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;

import de.talnolor.data.Location;
import de.talnolor.data.Stop;

import app.journey2.Connection;
import app.journey2.JourneySection;

public abstract class NavigateCardModel {

    public final Context context;
    public final Connection connection;
    public final int sectionIndex;
    public final JourneySection section;
    /**
     * Both fields take sectionIndex here; the passed-section check below reads getCurrentIndex, so
     * an override of that method changes when the color is dropped.
     */
    public final int index;
    public final int currentIndex;
    public final app.format.JourneySection detailStyle;
    public final Stop departureStop;
    public final Stop arrivalStop;
    public final String arrivalName;
    public final LiveData<String> titleLive;
    public final LiveData<Integer> stopsRemainingLive;

    public int getCurrentIndex() {
        return this.currentIndex;
    }

    public int getIndex() {
        return this.index;
    }

    /**
     * The first and the last section this card's own section spans; subclasses that also cover
     * neighbouring sections report those through getIndex and getCurrentIndex.
     */
    public final int getFirstSectionIndex() {
        return this.index;
    }

    public final int getLastSectionIndex() {
        return this.currentIndex;
    }

    public app.format.JourneySection getDetailStyle() {
        return this.detailStyle;
    }

    public NavigateCardModel(Context context, Connection connection, int sectionIndex, LiveData<NavigationProgress> navigationProgress) {
        this.context = context;
        this.connection = connection;
        this.sectionIndex = sectionIndex;
        JourneySection section = connection.getSection(sectionIndex);
        this.section = section;
        this.index = sectionIndex;
        this.currentIndex = sectionIndex;
        // Wraps the section together with its own detail style value; the color used below and the
        // subclass's drawable come from this wrapper.
        this.detailStyle = new app.format.JourneySection(context, this.section, this.section.getDetailStyle());
        Stop stop = this.section.getDepartureStop();
        this.departureStop = stop;
        stop = this.section.getArrivalStop();
        this.arrivalStop = stop;
        Location location = this.arrivalStop.getLocation();
        String name = location.getName();
        this.arrivalName = name;
        // buildTitle runs only when the progress LiveData emits while titleLive is observed, which
        // can only begin after construction, so subclass fields are already set.
        this.titleLive = Transformations.map(navigationProgress, new Function<NavigationProgress, String>() {
            @Override
            public String apply(NavigationProgress progress) {
                return NavigateCardModel.this.buildTitle(progress);
            }
        }::apply);
        this.stopsRemainingLive = Transformations.map(navigationProgress, new Function<NavigationProgress, Integer>() {
            @Override
            public Integer apply(NavigationProgress progress) {
                // For example, with getCurrentIndex 2, a started progress at section 3 yields
                // null, while section 2 or any progress that has not started yields the color.
                Integer color = NavigateCardModel.this.getDetailStyle().getColor();
                // no value once navigation has moved past this section
                boolean passed = progress != null && progress.started
                        && progress.currentSection > NavigateCardModel.this.getCurrentIndex();
                return passed ? null : color;
            }
        }::apply);
    }

    public abstract String buildTitle(NavigationProgress progress);
}
