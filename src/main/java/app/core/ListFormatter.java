package app.core;

import java.util.List;

/**
 * Schließt die toString-Ausgabe von Datenklassen ab, deren letzte Eigenschaft eine Liste ist:
 * hängt die Liste und das Endzeichen an und liefert den fertigen Text.
 */
public final class ListFormatter {

    private ListFormatter() {
    }

    public static String format(StringBuilder builder, List<?> list, String suffix) {
        builder.append(list);
        builder.append(suffix);
        return builder.toString();
    }

    public static String finish(StringBuilder builder, List<?> list, String suffix) {
        return format(builder, list, suffix);
    }

    public static String appendList(StringBuilder builder, List<?> list, String suffix) {
        return format(builder, list, suffix);
    }

    public static String appendAndClose(StringBuilder builder, List<?> list, String suffix) {
        return format(builder, list, suffix);
    }
}
