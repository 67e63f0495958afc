package util;

/**
 * Joins the parts of a resource name.
 */
public final class ResourceNames {

    private ResourceNames() {
    }

    /** Returns the three parts joined in order, e.g. ("options", "_", "de") gives "options_de". */
    public static String concat(String first, String second, String third) {
        return first + second + third;
    }
}
