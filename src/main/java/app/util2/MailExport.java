/*
 * Mail export item: sends the title and text filled beforehand through AppUtils.sendMessage.
 */
package app.util2;

import android.content.Context;

import de.talnolor.data.ExportType;
import de.talnolor.data.Location;
import de.talnolor.utils.AppUtils;

import app.journey2.Connection;
import app.journey2.DateTime;

public class MailExport extends ExportItem {

    public MailExport(Connection journey) {
        super(journey);
    }

    public MailExport(Location location, DateTime time) {
        super(location, time);
    }

    @Override
    public ExportType getType() {
        return ExportType.MAIL;
    }

    @Override
    public void export(Context context) {
        // For location items fillExportText sets nothing, so title and text stay as they were set
        // before.
        AppUtils.sendMessage(context, this.title, this.text, null, 4);
    }
}
