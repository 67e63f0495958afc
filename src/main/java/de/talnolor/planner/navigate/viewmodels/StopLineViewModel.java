/*
 * Maps the flags of one stop on a route line to drawing styles for its line segments, marker and
 * label. Only upperLineHidden hides the upper segment, while a major stop ends the lower segment
 * and gets a big marker and bold text. For example, major true with upperLineHidden false gives a
 * solid upper line, no lower line, a big marker and bold text.
 */
package de.talnolor.planner.navigate.viewmodels;

import android.graphics.Typeface;

import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.proguard.KeepViewModel;
import de.talnolor.ui.view.perl.PerlView;

/**
 * The view model for a single stop of a route.
 */
@KeepViewModel
public class StopLineViewModel {

    private String stopName;

    private boolean upperLineHidden;

    private boolean major;

    private int lineColor;

    public StopLineViewModel(String stopName, boolean upperLineHidden, boolean major, int lineColor) {
        this.stopName = stopName;
        this.upperLineHidden = upperLineHidden;
        this.major = major;
        this.lineColor = lineColor;
    }

    public String getStopName() {
        return stopName;
    }

    public int getLineColor() {
        return lineColor;
    }

    public TalnolorDataTypes.LineStyle getUpperPerlStyle() {
        return upperLineHidden ? TalnolorDataTypes.LineStyle.NONE : TalnolorDataTypes.LineStyle.SOLID;
    }

    public TalnolorDataTypes.LineStyle getLowerPerlStyle() {
        return major ? TalnolorDataTypes.LineStyle.NONE : TalnolorDataTypes.LineStyle.SOLID;
    }

    public PerlView.MarkerStyle getStopMarkerStyle() {
        return major ? PerlView.MarkerStyle.BIG : PerlView.MarkerStyle.SMALL;
    }

    public int getTextStyle() {
        return major ? Typeface.BOLD : Typeface.NORMAL;
    }
}
