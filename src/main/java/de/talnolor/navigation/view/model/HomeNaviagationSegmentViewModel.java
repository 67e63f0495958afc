package de.talnolor.navigation.view.model;

import androidx.databinding.BaseObservable;

/**
 * One segment of a running navigation as the home dashboard shows it: the instruction, the
 * location it refers to, the segment's background colour and whether the segment is shown.
 */
public class HomeNaviagationSegmentViewModel extends BaseObservable {

    public final CharSequence instructionText;
    public final CharSequence locationText;
    public final int segmentBackgroundColor;
    public final boolean sectionVisible;

    public HomeNaviagationSegmentViewModel(CharSequence instructionText, CharSequence locationText,
                                           int segmentBackgroundColor, boolean sectionVisible) {
        this.instructionText = instructionText;
        this.locationText = locationText;
        this.segmentBackgroundColor = segmentBackgroundColor;
        this.sectionVisible = sectionVisible;
    }

    public CharSequence getInstructionText() {
        return instructionText;
    }

    public CharSequence getLocationText() {
        return locationText;
    }

    public int getSegmentBackgroundColor() {
        return segmentBackgroundColor;
    }

    public boolean isSectionVisible() {
        return sectionVisible;
    }
}
