/*
 * Tariff info returned by getTariffInfo: a mode, a code, a URL, and title, subtitle and text
 * strings.
 */
package app.journey2;

import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.TalnolorDataTypes.SotMode;

public interface SotDetails {
    TalnolorDataTypes.SotMode getSotMode();

    String getCode();

    String getUrl();

    String getTitle();

    String getText();

    String getSubtitle();
}
