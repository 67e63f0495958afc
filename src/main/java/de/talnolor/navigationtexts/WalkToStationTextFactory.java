package de.talnolor.navigationtexts;

import de.talnolor.data.ConSection;
import de.talnolor.data.JourneyConSection;

/**
 * Texts of the navigation page for walking to the station of the next ride.
 */
public interface WalkToStationTextFactory {

    CharSequence getInstructionText();

    CharSequence getAfterStationText(JourneyConSection connection);

    CharSequence getAdditionalText(ConSection journey);
}
