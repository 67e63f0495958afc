/*
 * Keeps a StationTableFooter's note current. Kind 0 passes a new note text straight into
 * noteLiveData. Every other kind treats its Boolean as a plain trigger and has the footer
 * recompute its note from its own state.
 */
package app.stationtable;

import androidx.lifecycle.Observer;

import app.stationtable2.StationTableFooter;

public final class StationTableOptionObserver implements Observer {
    public final int kind;
    public final StationTableFooter owner;

    @Override
    public void onChanged(Object object) {
        switch (kind) {
            case 0:
                StationTableFooter stationTableFooter = owner;
                String text = (String) object;
                // setValue writes synchronously, so observers of the note see the text before this
                // method returns.
                stationTableFooter.noteLiveData.setValue(text);
                return;
            case 1:
                StationTableFooter stationTableFooter2 = owner;
                Boolean bool = (Boolean) object;
                // The Boolean value itself is ignored; updateNote reads whatever it needs from the
                // footer.
                stationTableFooter2.updateNote();
                return;
            case 2:
                StationTableFooter stationTableFooter3 = owner;
                Boolean bool2 = (Boolean) object;
                stationTableFooter3.updateNote();
                return;
            case 3:
                StationTableFooter stationTableFooter4 = owner;
                Boolean bool3 = (Boolean) object;
                stationTableFooter4.updateNote();
                return;
            default:
                StationTableFooter stationTableFooter5 = owner;
                Boolean bool4 = (Boolean) object;
                stationTableFooter5.updateNote();
                return;
        }
    }

    public StationTableOptionObserver(StationTableFooter stationTableFooter, int i) {
        this.kind = i;
        this.owner = stationTableFooter;
    }
}
