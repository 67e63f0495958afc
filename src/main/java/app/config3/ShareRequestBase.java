package app.config3;

import de.talnolor.data.ExportType;
import de.talnolor.hci.model.HCIShareMode;

import app.core.TaskWorker;
import app.format.StopTimeSettings;
import app.format.TimeLabel;
import app.request2.TariffRequestProvider;

/**
 * A basic implementation to allow the basic functionality to share location and trips
 */
public abstract class ShareRequestBase extends HciRequestBuilder {

    public ShareRequestBase(final String version, final String language, final TaskWorker authentication, final StopTimeSettings configuration, final TimeLabel client,
                            final TariffRequestProvider tariffRequest) {
        super(version, language, authentication, configuration, client, tariffRequest);
    }

    /**
     * Maps by ordinal, so reordering the ExportType constants changes the result. Any ordinal above
     * 2 falls back to TEXT, and a null mode throws NullPointerException.
     */
    public final HCIShareMode toShareMode(final ExportType mode) {
        switch (mode.ordinal()) {
            case 0:
                return HCIShareMode.TEXT_SMS;
            case 1:
                return HCIShareMode.TEXT;
            case 2:
                return HCIShareMode.TEXT_CAL;
        }

        return HCIShareMode.TEXT;
    }
}
