/*
 * Replaces entities in feed text, first from a fixed table of named HTML entities. Other names go
 * to ByteConsumer.decodeEntities, which handles the XML names and numeric references.
 */
package app.push;

import java.util.HashMap;

/**
 * Text helpers for content read from XML feeds.
 */
public final class XmlParser {

    /**
     * Filled once by the static block and only read afterwards.
     */
    private static final HashMap<String, String> HTML_ENTITIES = new HashMap<>();

    static {
        String[][] entities = {
                {"nbsp", "\u00a0"}, {"auml", "\u00e4"}, {"ouml", "\u00f6"}, {"uuml", "\u00fc"},
                {"Auml", "\u00c4"}, {"Ouml", "\u00d6"}, {"Uuml", "\u00dc"}, {"szlig", "\u00df"},
                {"euro", "\u20ac"}, {"ndash", "\u2013"}, {"mdash", "\u2014"}, {"hellip", "\u2026"},
                {"laquo", "\u00ab"}, {"raquo", "\u00bb"}, {"bdquo", "\u201e"}, {"ldquo", "\u201c"},
                {"rdquo", "\u201d"}, {"lsquo", "\u2018"}, {"rsquo", "\u2019"}, {"sbquo", "\u201a"},
                {"copy", "\u00a9"}, {"reg", "\u00ae"}, {"deg", "\u00b0"}, {"eacute", "\u00e9"},
                {"egrave", "\u00e8"}, {"agrave", "\u00e0"}, {"aacute", "\u00e1"}, {"ccedil", "\u00e7"},
        };
        for (String[] entity : entities) {
            HTML_ENTITIES.put(entity[0], entity[1]);
        }
    }

    private XmlParser() {
    }

    /**
     * Replaces HTML entities (named ones and character references) with the characters they
     * stand for. Unknown entities are kept as they are.
     */
    public static String eliminateHTMLEncoding(String value) {
        // Null, and text without '&', come back as the same object.
        if (value == null || value.indexOf('&') < 0) {
            return value;
        }
        StringBuilder result = new StringBuilder(value.length());
        int i = 0;
        while (i < value.length()) {
            char c = value.charAt(i);
            int end = c == '&' ? value.indexOf(';', i) : -1;
            // Needs one to nine characters between '&' and ';', so "&;" and a lone '&' are copied.
            if (end > i + 1 && end - i <= 10) {
                String entity = value.substring(i + 1, end);
                String replacement = HTML_ENTITIES.get(entity);
                if (replacement == null) {
                    // the XML entities and character references
                    String decoded = ByteConsumer.decodeEntities("&" + entity + ";");
                    // decodeEntities returns an unknown entity unchanged, and that sameness marks
                    // it as unknown: "&foo;" stays as written while "&amp;" becomes "&".
                    replacement = decoded.equals("&" + entity + ";") ? null : decoded;
                }
                if (replacement != null) {
                    result.append(replacement);
                    i = end + 1;
                    continue;
                }
            }
            result.append(c);
            i++;
        }
        return result.toString();
    }
}
