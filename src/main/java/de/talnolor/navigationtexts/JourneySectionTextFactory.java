/*
 * Supplies the texts of the riding page. Each method returns one CharSequence. All of them except
 * the instruction text take either the section or its notes.
 */
package de.talnolor.navigationtexts;

import de.talnolor.data.JourneyConSection;
import de.talnolor.data.JourneyPropertyList;

/**
 * Texts of the navigation page for riding a section.
 */
public interface JourneySectionTextFactory {

    CharSequence getInstructionText();

    CharSequence getAfterStationText(JourneyConSection section);

    CharSequence getStationButtonText(JourneyConSection section);

    CharSequence getDurationText(JourneyConSection section);

    /**
     * Built from the section's notes alone, not from the section itself.
     */
    CharSequence getAdditionalText(JourneyPropertyList<String> notes);
}
