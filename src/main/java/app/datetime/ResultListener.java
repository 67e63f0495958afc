/*
 * Receives a picker result and routes it by kind, which the chosen constructor fixes, to the
 * controller behind one of three click listeners. Kind 0 sets the departure choice and date on
 * this package's DateTimeController and notifies its request listener. Kind 1 stores a new
 * DateTime built from the result in the date controller of ui.datetime. Any other kind updates the
 * time there.
 */
package app.datetime;

import java.util.Calendar;

import app.journey2.DateTime;
import app.push.LineListener;
import de.talnolor.data.request.ParameterChangeListener;
import ui.datetime.DateTimeController.DateClickListener;
import ui.datetime.DateTimeController.TimeClickListener;

public final class ResultListener implements LineListener {
    public final int kind;
    public final Object target;

    public ResultListener(DateTimeController.DateTimeClickListener dateTimeClickListener) {
        this.kind = 0;
        this.target = dateTimeClickListener;
    }

    public ResultListener(DateClickListener dateClickListener) {
        this.kind = 1;
        this.target = dateClickListener;
    }

    public ResultListener(TimeClickListener timeClickListener) {
        this.kind = 2;
        this.target = timeClickListener;
    }

    @Override
    public final void onChanged(DateTime date, boolean value) {
        switch (kind) {
            case 0: {
                DateTimeController controller =
                        ((DateTimeController.DateTimeClickListener) target).getController();
                // value is the departure choice returned by the picker.
                controller.departureState.setSelected(value);
                controller.setDate(date);
                controller.refresh();
                ParameterChangeListener request = controller.request;
                // request is null unless set on the Builder, and then no notification is sent.
                if (request != null) {
                    request.onParameterChanged(ParameterChangeListener.ChangeSource.ANY);
                }
                return;
            }
            case 1:
                ((DateClickListener) target).getController().setDate(new DateTime(date));
                return;
            default: {
                ui.datetime.DateTimeController controller = ((TimeClickListener) target).getController();
                // on the same day only the time of day is taken over
                if (date.field(Calendar.DAY_OF_MONTH) == controller.proxy.getDate().field(Calendar.DAY_OF_MONTH)
                        && date.field(Calendar.MONTH) == controller.proxy.getDate().field(Calendar.MONTH)
                        && date.field(Calendar.YEAR) == controller.proxy.getDate().field(Calendar.YEAR)) {
                    // The proxy's own DateTime is changed in place, so only a refresh is needed. A
                    // different day replaces the whole date through setDate.
                    DateTime current = controller.proxy.getDate();
                    current.setField(Calendar.HOUR_OF_DAY, date.field(Calendar.HOUR_OF_DAY));
                    current.setField(Calendar.MINUTE, date.field(Calendar.MINUTE));
                    controller.refresh();
                } else {
                    controller.setDate(date);
                }
                return;
            }
        }
    }
}
