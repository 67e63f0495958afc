package headerformat;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Writes headers as text lines, one "name: value" line per header, and reads them back.
 */
public final class HeaderFormatter {

    private static final String SEPARATOR = ": ";

    private HeaderFormatter() {
    }

    /** One "name: value" line per header, each ending with a line break. */
    public static String format(Map<String, String> headers) {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> header : headers.entrySet()) {
            builder.append(header.getKey()).append(SEPARATOR).append(header.getValue()).append('\n');
        }
        return builder.toString();
    }

    /**
     * The headers of lines written by {@link #format(Map)}, in line order. A line without the
     * separator is taken as a name with an empty value; empty lines are skipped.
     */
    public static Map<String, String> parse(List<String> lines) {
        Map<String, String> headers = new LinkedHashMap<>();
        for (String line : lines) {
            if (line.isEmpty()) {
                continue;
            }
            int index = line.indexOf(SEPARATOR);
            if (index < 0) {
                headers.put(line, "");
            } else {
                headers.put(line.substring(0, index), line.substring(index + SEPARATOR.length()));
            }
        }
        return headers;
    }
}
