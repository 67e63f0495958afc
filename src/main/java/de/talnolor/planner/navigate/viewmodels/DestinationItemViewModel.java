/*
 * Fills the last navigation item, the arrival at the destination. The image comes from the
 * provider and the texts from the factory, and the station name and the after-station text both
 * use the arrival location's name.
 */
package de.talnolor.planner.navigate.viewmodels;

import de.talnolor.data.ConSection;
import de.talnolor.navigationtexts.DestinationTextFactory;
import de.talnolor.utils.StationImageProvider;

public class DestinationItemViewModel extends NavigateItemViewModel {

    public DestinationItemViewModel(ConSection journey, StationImageProvider nextStationImageProvider, DestinationTextFactory textFactory) {
        mainImage = nextStationImageProvider.getImage();
        instructionText = textFactory.getInstructionText();
        stationName = journey.getArrival().getLocation().getName();
        afterStationText = journey.getArrival().getLocation().getName();
        additionalText = textFactory.getAdditionalText(journey);
    }
}
