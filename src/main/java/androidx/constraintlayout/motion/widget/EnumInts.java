package androidx.constraintlayout.motion.widget;

import de.talnolor.hci.model.HCIShapeType;
import de.talnolor.hci.model.HCISubscrChannelOptionType;
import de.talnolor.hci.model.HCISubscrChannelType;
import de.talnolor.notification.data.ConnectionAlert;

/**
 * Helpers R8 wrote when it turned the app's small enums into ints. A value is the ordinal of its
 * constant plus one; 0 stands for null and makes every helper throw.
 */
public final class EnumInts {

    private static final String[] HCI_RECORDER_MODES = {"OFF", "RECORD", "PLAYBACK"};

    private static final String[] HCI_VALIDATION_TYPES = {"NONE", "CHECKSUM", "MIC_MAC"};

    /**
     * The constants of PushMessageListScreen.AboType, kept here so that this class does not need
     * the screen.
     */
    private static final String[] ABO_TYPES = {"connection", "interval", "journey", "region"};

    private EnumInts() {
    }

    /**
     * equals() of two values of one enum.
     */
    public static boolean areEqual(int value, int other) {
        if (value == 0) {
            throw new NullPointerException();
        }
        return value == other;
    }

    /**
     * ordinal() of a value.
     */
    public static int ordinal(int value) {
        if (value == 0) {
            throw new NullPointerException();
        }
        return value - 1;
    }

    /**
     * name() of a PushChannel.ChannelOption type; the constants are those of the HCI option type.
     */
    public static String channelOptionTypeName(int value) {
        return HCISubscrChannelOptionType.values()[ordinal(value)].name();
    }

    /**
     * name() of a PushChannel type; the constants are those of the HCI channel type.
     */
    public static String channelTypeName(int value) {
        return HCISubscrChannelType.values()[ordinal(value)].name();
    }

    /**
     * name() of a ConnectionAlert.AlertType value.
     */
    public static String alertTypeName(int value) {
        return ConnectionAlert.AlertType.values()[ordinal(value)].name();
    }

    /**
     * name() of a PushMessageListScreen abo type.
     */
    public static String aboTypeName(int value) {
        return ABO_TYPES[ordinal(value)];
    }

    /**
     * name() of a line icon's shape code (see ProductIcon.getColorCode): 1 for no shape, then the
     * HCI shapes R, C and RES.
     */
    public static String shapeName(int value) {
        return value == 1 ? "NONE" : new HCIShapeType[] { HCIShapeType.R, HCIShapeType.C, HCIShapeType.RES }[ordinal(value) - 1].name();
    }

    /**
     * name() of a home module value (see HomeModuleNames).
     */
    public static String homeModuleName(int value) {
        return HomeModuleNames.name(value);
    }

    public static int de$talnolor$data$PushChannel$Type$s$valueOf(String name) {
        return HCISubscrChannelType.valueOf(name).ordinal() + 1;
    }

    public static int de$talnolor$data$PushChannel$ChannelOption$Type$s$valueOf(String name) {
        return HCISubscrChannelOptionType.valueOf(name).ordinal() + 1;
    }

    public static int de$talnolor$notification$data$ConnectionAlert$AlertType$s$valueOf(String name) {
        return ConnectionAlert.AlertType.valueOf(name).ordinal() + 1;
    }

    public static int de$talnolor$net$hci$HciRecorder$Mode$s$valueOf(String name) {
        return valueOf(HCI_RECORDER_MODES, "de.talnolor.net.hci.HciRecorder.Mode", name);
    }

    public static int de$talnolor$net$hci$HciCommunicator$HciValidationType$s$valueOf(String name) {
        return valueOf(HCI_VALIDATION_TYPES, "de.talnolor.net.hci.HciCommunicator.HciValidationType", name);
    }

    public static int de$talnolor$ui$notification$screen$PushMessageListScreen$AboType$s$valueOf(String name) {
        return valueOf(ABO_TYPES, "de.talnolor.ui.notification.screen.PushMessageListScreen.AboType", name);
    }

    /**
     * valueOf() of an enum given by its constant names: the value of the constant called name.
     */
    private static int valueOf(String[] names, String enumName, String name) {
        if (name == null) {
            throw new NullPointerException("Name is null");
        }
        for (int i = 0; i < names.length; i++) {
            if (names[i].equals(name)) {
                return i + 1;
            }
        }
        throw new IllegalArgumentException("No enum constant " + enumName + "." + name);
    }

    /**
     * values() of the side drawer's row types: 1 headline, 2 default entry, 3 divider line,
     * 4 expandable entry.
     */
    public static int[] de$talnolor$app$menu$adapter$DrawerViewTypes$s$values() {
        return new int[]{1, 2, 3, 4};
    }

    /**
     * The row layout of a side drawer row type.
     */
    public static int drawerRowLayout(int value) {
        switch (value) {
            case 1:
                return de.talnolor.android.R.layout.haf_drawer_entry_headline;
            case 2:
                return de.talnolor.android.R.layout.haf_drawer_entry_default;
            case 3:
                return de.talnolor.android.R.layout.haf_drawer_entry_divider;
            case 4:
                return de.talnolor.android.R.layout.haf_drawer_entry_expandable;
            default:
                throw new NullPointerException();
        }
    }
}
