/*
 * Reads HCI settings from the main config properties: an optional extension, the server and
 * document URLs, a validation type and a checksum. The checksum is required only for some
 * validation types. Required keys that are missing raise IllegalArgumentException instead of
 * yielding null.
 */
package hci;

import app.dataloader.UrlBuilder;

import de.talnolor.app.MainConfig;

import java.util.Locale;

public class HciConfig {

    /**
     * @return optional HCI extension field
     */
    public static String getHciExtension() {
        if (!MainConfig.instance.settings.properties.containsKey("HCI_EXT")) {
            return null;
        }
        return MainConfig.instance.settings.getString("HCI_EXT", null);
    }

    public static UrlBuilder createHciServerConfig() {
        boolean hasUrls = MainConfig.instance.settings.properties.containsKey("URL_HCI_SERVER")
                && MainConfig.instance.settings.properties.containsKey("URL_HCI_DOCUMENT");
        // Both URL keys must be present; if either is missing, no UrlBuilder is created.
        if (!hasUrls) {
            throw new IllegalArgumentException("missing configuration for: URL_HCI_SERVER or URL_HCI_DOCUMENT");
        }
        return new UrlBuilder(
                MainConfig.instance.settings.getString("URL_HCI_SERVER", null),
                MainConfig.instance.settings.getString("URL_HCI_DOCUMENT", null));
    }

    public static int getHciValidationType() {
        if (MainConfig.instance.settings.properties.containsKey("HCI_VALIDATION")) {
            try {
                // The value is upper-cased with Locale.US so the name lookup does not depend on
                // the device locale. Any lookup failure falls back to 1, as does an absent key.
                String validation = MainConfig.instance.settings.getString("HCI_VALIDATION", "").toUpperCase(Locale.US);
                return androidx.constraintlayout.motion.widget.EnumInts.de$talnolor$net$hci$HciCommunicator$HciValidationType$s$valueOf(validation);
            } catch (Exception e) {
                return 1;
            }
        }
        return 1;
    }

    public static String getHciChecksum() {
        // The checksum is required only for validation types 2 and 3; any other type returns null
        // even when the key exists.
        if (getHciValidationType() == 2 || getHciValidationType() == 3) {
            if (!MainConfig.instance.settings.properties.containsKey("HCI_CHECKSUM")) {
                throw new IllegalArgumentException("missing configuration for: HCI_CHECKSUM");
            }
            return MainConfig.instance.settings.getString("HCI_CHECKSUM", null);
        }
        return null;
    }
}
