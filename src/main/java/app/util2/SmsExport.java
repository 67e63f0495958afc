/*
 * SMS export item: sends only the text filled beforehand through AppUtils.sendSMS.
 */
package app.util2;

import android.content.Context;

import de.talnolor.data.ExportType;
import de.talnolor.data.Location;
import de.talnolor.utils.AppUtils;

import app.journey2.Connection;
import app.journey2.DateTime;

public class SmsExport extends ExportItem {

    public SmsExport(Connection journey) {
        super(journey);
    }

    public SmsExport(Location location, DateTime time) {
        super(location, time);
    }

    @Override
    public ExportType getType() {
        return ExportType.SMS;
    }

    @Override
    public void export(Context context) {
        // The title is not used, and an empty string is passed as the second argument.
        AppUtils.sendSMS(context, this.text, "");
    }
}
