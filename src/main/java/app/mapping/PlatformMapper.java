/*
 * Converts an HCI platform into a Platform holding its text and a platform type. A null platform
 * gives null, and a null type or a code without a case gives UNKNOWN.
 */
package app.mapping;

import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.TalnolorDataTypes.PlatformType;
import de.talnolor.data.Platform;
import de.talnolor.hci.model.HCIPlatform;

public class PlatformMapper {

    public static Platform toPlatform(HCIPlatform hciPlatform) {
        if (hciPlatform == null) {
            return null;
        }

        // The text is passed on as given, even when null.
        String text = hciPlatform.getTxt();

        TalnolorDataTypes.PlatformType type;
        if (hciPlatform.getType() == null) {
            type = TalnolorDataTypes.PlatformType.UNKNOWN;
        } else {
            // Each listed HCI code maps to exactly one platform type, for example GA gives GATE
            // and H gives INFO; X maps to IGNORE, which keeps such platforms apart from ones of
            // unknown type.
            switch (hciPlatform.getType()) {
                case X:
                    type = TalnolorDataTypes.PlatformType.IGNORE;
                    break;

                case PL:
                    type = TalnolorDataTypes.PlatformType.PLATFORM;
                    break;

                case ST:
                    type = TalnolorDataTypes.PlatformType.STOP_PLATFORM;
                    break;

                case GA:
                    type = TalnolorDataTypes.PlatformType.GATE;
                    break;

                case PI:
                    type = TalnolorDataTypes.PlatformType.PIER;
                    break;

                case SL:
                    type = TalnolorDataTypes.PlatformType.PARKING_LOT;
                    break;

                case FL:
                    type = TalnolorDataTypes.PlatformType.FLOOR;
                    break;

                case CI:
                    type = TalnolorDataTypes.PlatformType.CHECK_IN;
                    break;

                case CO:
                    type = TalnolorDataTypes.PlatformType.CHECK_OUT;
                    break;
                case H:
                    type = TalnolorDataTypes.PlatformType.INFO;
                    break;
                default:
                    type = TalnolorDataTypes.PlatformType.UNKNOWN;
                    break;
            }
        }

        return new Platform(text, type);
    }
}
