/*
 * Builds the navigation item for walking to a station. The station name comes from the walk's
 * arrival, the after-station text from the connection boarded next, and the image and other texts
 * from the provider and factory. The duration, the station button and the signet stay null, so
 * their views are hidden.
 */
package de.talnolor.planner.navigate.viewmodels;

import de.talnolor.data.ConSection;
import de.talnolor.data.JourneyConSection;
import de.talnolor.navigationtexts.WalkToStationTextFactory;
import de.talnolor.utils.SectionImageProvider;

public class WalkToStationItemViewModel extends NavigateItemViewModel {

    public WalkToStationItemViewModel(ConSection journey, JourneyConSection connection, SectionImageProvider nextSectionImageProvider, WalkToStationTextFactory textFactory) {
        stationName = journey.getArrival().getLocation().getName();
        instructionText = textFactory.getInstructionText();
        mainImage = nextSectionImageProvider.getImage();
        afterStationText = textFactory.getAfterStationText(connection);
        additionalText = textFactory.getAdditionalText(journey);
    }
}
