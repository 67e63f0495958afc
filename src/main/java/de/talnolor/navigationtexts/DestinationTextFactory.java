package de.talnolor.navigationtexts;

import de.talnolor.data.ConSection;

/**
 * Texts of the navigation page for the final arrival.
 */
public interface DestinationTextFactory {

    CharSequence getInstructionText();

    CharSequence getAdditionalText(ConSection journey);
}
