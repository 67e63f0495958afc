/*
 * Builds the navigation item for boarding a product at a stop, with texts from the factory and an
 * option to list other departures. A config flag, off by default, sets the layout. When it is on,
 * the after-station text is filled and the additional text is built with false as its second
 * argument. When it is off, that argument is true and the after-station text stays null, which
 * hides it. onUpdateNavigateData rebuilds only the additional text.
 */
package de.talnolor.planner.navigate.viewmodels;

import de.talnolor.app.AppPreferences;
import de.talnolor.app.MainConfig;
import de.talnolor.data.Journey;
import de.talnolor.data.JourneyConSection;
import app.journey2.JourneyList;
import de.talnolor.navigationtexts.EnterProductTextFactory;
import de.talnolor.utils.SectionImageProvider;

import java.util.ArrayList;
import java.util.List;

public class EnterProductItemViewModel extends NavigateItemViewModel {

    private final boolean platformAtTop;
    private final EnterProductTextFactory connectionViewFactory;
    private final JourneyConSection connection;

    public EnterProductItemViewModel(JourneyConSection connection, SectionImageProvider nextSectionImageProvider, EnterProductTextFactory connectionViewFactory) {
        this.connection = connection;
        this.connectionViewFactory = connectionViewFactory;
        platformAtTop = MainConfig.instance.getBoolean("KIDS_NAVIGATION_PLATFORM_AT_TOP", false);

        mainImage = nextSectionImageProvider.getImage();
        signetProduct = connection;
        instructionText = connectionViewFactory.getInstructionText(connection);
        stationName = connection.getName();
        additionalText = connectionViewFactory.getAdditionalText(connection, !platformAtTop);
        alternativeButtonSignets = connectionViewFactory.getAlternativeSignets(connection);
        if (platformAtTop) {
            afterStationText = connectionViewFactory.getAfterStationText(connection);
        }
    }

    @Override
    protected List<Journey> getAlternatives() {
        // Returns null when there is no alternatives list. Otherwise it drops each entry whose
        // platform and name repeat the current connection or an earlier entry.
        JourneyList sections = connection.getAlternatives();
        if (sections != null && sections.getJourneys() != null) {
            List<String> entryPlatformNames = new ArrayList<>();
            // Seeding the list with the current connection's key keeps that connection out of the
            // result. A key is the platform and name joined, so platform "3" and name "S1" give
            // "3S1", and a later "3S1" entry is skipped.
            entryPlatformNames.add(connection.getPlatform() + connection.getName());

            List<Journey> alternatives = new ArrayList<>();
            for (Journey section : sections.getJourneys()) {
                if (!entryPlatformNames.contains(section.getPlatform() + section.getName())) {
                    alternatives.add(section);
                    entryPlatformNames.add(section.getPlatform() + section.getName());
                }
            }
            return alternatives;
        } else {
            return null;
        }
    }

    @Override
    public void onUpdateNavigateData() {
        // Recomputes only the additional text, using the same flag as the constructor, and
        // notifies bindings of that one property.
        additionalText = connectionViewFactory.getAdditionalText(connection, !platformAtTop);
        notifyPropertyChanged(4);
    }
}
