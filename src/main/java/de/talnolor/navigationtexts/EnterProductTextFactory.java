package de.talnolor.navigationtexts;

import de.talnolor.data.JourneyConSection;

/**
 * Texts of the navigation page for boarding a product.
 */
public interface EnterProductTextFactory {

    CharSequence getInstructionText(JourneyConSection connection);

    /**
     * @param withPlatform whether the platform belongs in this text rather than after the station
     *                     name
     */
    CharSequence getAdditionalText(JourneyConSection connection, boolean withPlatform);

    /**
     * Signets of the alternative connections; empty or null hides the alternatives button.
     */
    CharSequence getAlternativeSignets(JourneyConSection connection);

    CharSequence getAfterStationText(JourneyConSection connection);
}
