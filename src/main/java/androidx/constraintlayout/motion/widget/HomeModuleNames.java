package androidx.constraintlayout.motion.widget;

/**
 * Helpers R8 wrote when it turned the home module enum into ints. A value is the ordinal of its
 * constant plus one; 0 stands for null and makes the helpers throw. The constant names are the
 * names used in the HOME_MODULE config list and in the saved module order; in ordinal order they
 * follow the home module title resources (haf_home_module_*), the four news feeds being RSS_0 to
 * RSS_3 as in HOME_MODULE_RSS_TABS.
 */
public final class HomeModuleNames {

    private static final String[] NAMES = {
            "TAKEME", "MAP", "CUSTOMERLINK", "NEARBY_DEPARTURES", "FAVORITE_CONNECTIONS",
            "CONNECTIONREQUEST", "PLANNEDCONNECTIONS", "ONE_FIELD_SEARCH", "SIMPLE_SEARCH",
            "TICKETLINK_LIST", "ACTIVECONNECTION", "SHORTCUTS", "RSS_TABS", "RSS_0", "RSS_1",
            "RSS_2", "RSS_3", "POINEARBY", "EOS_TICKETS"};

    private HomeModuleNames() {
    }

    /**
     * values(): every value in ordinal order.
     */
    public static int[] values() {
        int[] values = new int[NAMES.length];
        for (int i = 0; i < values.length; i++) {
            values[i] = i + 1;
        }
        return values;
    }

    /**
     * name() of a value.
     */
    public static String name(int value) {
        return NAMES[ordinal(value)];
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
}
