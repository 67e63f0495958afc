/*
 * Builds the navigation item for riding one journey section, filling the base fields from the
 * section and a text factory, with the section's notes feeding the additional text. It supplies an
 * adapter for the list of stops, and it hides the additional text when that text is empty as well
 * as when it is null.
 */
package de.talnolor.planner.navigate.viewmodels;

import androidx.recyclerview.widget.RecyclerView;

import de.talnolor.data.JourneyConSection;
import de.talnolor.navigationtexts.JourneySectionTextFactory;
import de.talnolor.planner.stops.StopList;
import de.talnolor.utils.JourneySectionData;

public class JourneyConSectionItemViewModel extends NavigateItemViewModel {

    private final JourneySectionData sectionData;
    private final JourneyConSection section;

    public JourneyConSectionItemViewModel(JourneyConSection section, JourneySectionData sectionData, JourneySectionTextFactory journeyElementViewFactory) {
        this.sectionData = sectionData;
        this.section = section;

        instructionText = journeyElementViewFactory.getInstructionText();
        stationName = section.getArrival().getLocation().getName();
        afterStationText = journeyElementViewFactory.getAfterStationText(section);
        mainImage = sectionData.getImage();
        signetProduct = section;
        stationButtonText = journeyElementViewFactory.getStationButtonText(section);
        durationText = journeyElementViewFactory.getDurationText(section);
        additionalText = journeyElementViewFactory.getAdditionalText(section.getNotes());
    }

    @Override
    public RecyclerView.Adapter getDetailsAdapter() {
        // Created on the first request and kept in the base field, so later calls return the same
        // adapter, built from sectionData's stops.
        if (detailsAdapter == null) {
            detailsAdapter = new StopDetailsAdapter(new StopList(sectionData.getStops()), section);
        }

        return detailsAdapter;
    }

    @Override
    public boolean isAdditionalTextVisible() {
        // Unlike the base check, an empty text also counts as hidden.
        return additionalText != null && additionalText.length() > 0;
    }
}
