/*
 * Splits a byte stream into markup and character data with a small state machine. Bytes outside
 * angle brackets collect in one buffer and bytes of a tag in another. Only at a closing '>' is the
 * tag decoded as UTF-8 and handed to handleTag. A start tag is held as pending until the next tag
 * shows whether the element has children, and the names of elements reported with children form a
 * stack that end tags unwind. Closing the outermost element, or the end of parse, calls finish,
 * after which accept drops every further byte.
 */
package app.push;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Streaming XML reader fed byte by byte. Each element is reported to the WebCallback once:
 * an element with text only (or empty) when it closes, with its text; an element with child
 * elements when its first child starts (third argument true) and again as "/name" when it closes.
 * onStart comes before the first byte, onEnd when the root element closes or the input ends.
 * A callback answering true stops the reporting of the rest of the document.
 */
public class ByteConsumer {

    /**
     * Gets onStart, onMessage and onEnd; its answers to onMessage decide whether reporting goes
     * on.
     */
    private final WebCallback callback;

    /**
     * Raw bytes of character data since the last taken text, kept as bytes so that a multi-byte
     * UTF-8 character is decoded only once it is whole.
     */
    private final ByteArrayOutputStream text = new ByteArrayOutputStream();
    /**
     * Bytes between '<' and the '>' that ends the tag, without both brackets.
     */
    private final ByteArrayOutputStream tag = new ByteArrayOutputStream();
    /**
     * Names of elements reported with children and not yet closed, outermost first; empty means
     * the reader is at top level.
     */
    private final ArrayList<String> openElements = new ArrayList<>();

    private boolean inTag;
    /**
     * The quote byte of the attribute value being read, or 0 outside one; a '>' inside quotes does
     * not end the tag.
     */
    private byte quote;
    private boolean started;
    /**
     * Set by finish; from then on accept ignores its input.
     */
    private boolean ended;
    /**
     * Set once the callback answers true; later elements are still parsed but no longer reported.
     */
    private boolean stopped;

    // last start tag not reported yet, as long as no child element or end tag followed it
    private String pendingName;
    /**
     * Attributes of the pending start tag, null whenever pendingName is null.
     */
    private Hashtable<String, String> pendingAttributes;

    public ByteConsumer(WebCallback callback) {
        this.callback = callback;
    }

    /**
     * Parses a whole document.
     */
    public void parse(byte[] data) {
        for (byte b : data) {
            accept(b);
        }
        // Sends onEnd unless the root already closed; with an empty array the callback still gets
        // onStart and then onEnd.
        finish();
    }

    public void consume(byte[] data) {
        parse(data);
    }

    public void accept(byte b) {
        if (!started) {
            started = true;
            callback.onStart();
        }
        if (ended) {
            return;
        }
        if (!inTag) {
            if (b == '<') {
                inTag = true;
                // A new tag starts unquoted with an empty buffer.
                quote = 0;
                tag.reset();
            } else {
                text.write(b);
            }
            return;
        }
        // Inside a quoted value only the same quote character ends it, so in <a t='x"y'> the
        // double quote is kept as data.
        if (quote != 0) {
            if (b == quote) {
                quote = 0;
            }
            tag.write(b);
            return;
        }
        if (b == '>') {
            String content = new String(tag.toByteArray(), StandardCharsets.UTF_8);
            // comments and CDATA sections may contain '>' themselves
            if (content.startsWith("!--") && !(content.length() >= 5 && content.endsWith("--"))) {
                tag.write(b);
                return;
            }
            // A CDATA section likewise closes only at a '>' right after "]]".
            if (content.startsWith("![CDATA[") && !content.endsWith("]]")) {
                tag.write(b);
                return;
            }
            inTag = false;
            handleTag(content);
            return;
        }
        // Comments, doctypes and processing instructions start with '!' or '?'; quotes in them
        // open no quoted value, so an apostrophe in a comment cannot keep the tag open.
        boolean markup = tag.size() > 0 && (tag.toByteArray()[0] == '!' || tag.toByteArray()[0] == '?');
        if (!markup && (b == '"' || b == '\'')) {
            quote = b;
        }
        tag.write(b);
    }

    private void handleTag(String content) {
        if (content.startsWith("![CDATA[")) {
            // Drops the 8 characters of "![CDATA[" and the closing "]]".
            byte[] cdata = content.substring(8, content.length() - 2).getBytes(StandardCharsets.UTF_8);
            // kept apart from entity decoding by an escape of its own
            String escaped = new String(cdata, StandardCharsets.UTF_8).replace("&", "&amp;").replace("<", "&lt;");
            // CDATA text a&lt;b is stored here as a&amp;lt;b, and takeText turns it back into
            // a&lt;b, the literal text.
            byte[] bytes = escaped.getBytes(StandardCharsets.UTF_8);
            text.write(bytes, 0, bytes.length);
            return;
        }
        if (content.startsWith("!") || content.startsWith("?")) {
            // comment, doctype or processing instruction
            return;
        }
        if (content.startsWith("/")) {
            String name = content.substring(1).trim();
            // An end tag matching the pending start tag closes an element without children; its
            // text is reported untrimmed, so <a> x </a> gives " x ".
            if (pendingName != null && pendingName.equals(name)) {
                report(pendingName, pendingAttributes, false, takeText());
                pendingName = null;
                pendingAttributes = null;
            } else {
                // Any pending start tag is reported as having children first, then the end tag as
                // "/name" with the text after the last child.
                flushPending();
                report("/" + name, new Hashtable<String, String>(), false, takeText());
                // Pops the stack down to and including the last element of that name, so an inner
                // element without an end tag does not stay open; a name not on the stack leaves
                // the stack as it is.
                int last = openElements.lastIndexOf(name);
                if (last >= 0) {
                    while (openElements.size() > last) {
                        openElements.remove(openElements.size() - 1);
                    }
                }
            }
            if (openElements.isEmpty() && pendingName == null) {
                finish();
            }
            return;
        }
        // "br/" from <br/> becomes element "br", reported at once with an empty value.
        boolean empty = content.endsWith("/");
        if (empty) {
            content = content.substring(0, content.length() - 1);
        }
        int nameEnd = 0;
        // The name ends at the first whitespace; for "a href='x'" the name is "a" and " href='x'"
        // goes to parseAttributes.
        while (nameEnd < content.length() && !Character.isWhitespace(content.charAt(nameEnd))) {
            nameEnd++;
        }
        String name = content.substring(0, nameEnd);
        Hashtable<String, String> attributes = parseAttributes(content.substring(nameEnd));
        // A new start tag means the pending element has a child, so it is reported and pushed
        // first; text between tags, such as whitespace between siblings, is then dropped.
        flushPending();
        takeText();
        if (empty) {
            report(name, attributes, false, "");
            // A self-closing element at top level is the whole document.
            if (openElements.isEmpty()) {
                finish();
            }
        } else {
            pendingName = name;
            pendingAttributes = attributes;
        }
    }

    /**
     * A start tag followed by a child element: reported as element with children.
     */
    private void flushPending() {
        if (pendingName != null) {
            // The text between the start tag and the first child, trimmed, is the element's value.
            report(pendingName, pendingAttributes, true, takeText().trim());
            openElements.add(pendingName);
            pendingName = null;
            pendingAttributes = null;
        }
    }

    private void report(String name, Hashtable<String, String> attributes, boolean hasChildren, String value) {
        // Once stopped, the callback is not asked again.
        if (!stopped && callback.onMessage(name, attributes, hasChildren, value)) {
            stopped = true;
        }
    }

    private String takeText() {
        // Takes all buffered text and empties the buffer, so each piece of text goes to at most
        // one element.
        String value = decodeEntities(new String(text.toByteArray(), StandardCharsets.UTF_8));
        text.reset();
        return value;
    }

    /**
     * Reads whitespace-separated name=value pairs; ` id="7" hidden x=y` gives id "7", hidden ""
     * and x "y". A later duplicate name replaces the earlier value.
     */
    private static Hashtable<String, String> parseAttributes(String source) {
        Hashtable<String, String> attributes = new Hashtable<>();
        int i = 0;
        int length = source.length();
        while (i < length) {
            while (i < length && Character.isWhitespace(source.charAt(i))) {
                i++;
            }
            int keyStart = i;
            while (i < length && source.charAt(i) != '=' && !Character.isWhitespace(source.charAt(i))) {
                i++;
            }
            String key = source.substring(keyStart, i);
            while (i < length && Character.isWhitespace(source.charAt(i))) {
                i++;
            }
            if (i >= length || source.charAt(i) != '=') {
                if (!key.isEmpty()) {
                    attributes.put(key, "");
                }
                continue;
            }
            i++;
            while (i < length && Character.isWhitespace(source.charAt(i))) {
                i++;
            }
            String value;
            if (i < length && (source.charAt(i) == '"' || source.charAt(i) == '\'')) {
                char q = source.charAt(i);
                int end = source.indexOf(q, i + 1);
                // An unclosed quote takes the rest of the tag as the value.
                if (end < 0) {
                    end = length;
                }
                value = source.substring(i + 1, end);
                i = Math.min(end + 1, length);
            } else {
                int valueStart = i;
                while (i < length && !Character.isWhitespace(source.charAt(i))) {
                    i++;
                }
                value = source.substring(valueStart, i);
            }
            // An empty name, as in "=v", is dropped together with its value.
            if (!key.isEmpty()) {
                attributes.put(key, decodeEntities(value));
            }
        }
        return attributes;
    }

    /**
     * Resolves the XML entities and character references.
     */
    static String decodeEntities(String value) {
        if (value.indexOf('&') < 0) {
            return value;
        }
        StringBuilder result = new StringBuilder(value.length());
        int i = 0;
        while (i < value.length()) {
            char c = value.charAt(i);
            int end = c == '&' ? value.indexOf(';', i) : -1;
            // An entity counts only if its ';' comes at most 10 characters after the '&', so names
            // up to 9 characters; a lone '&' is copied as it is.
            if (end > i && end - i <= 10) {
                String entity = value.substring(i + 1, end);
                String replacement = null;
                switch (entity) {
                    case "lt": replacement = "<"; break;
                    case "gt": replacement = ">"; break;
                    case "amp": replacement = "&"; break;
                    case "quot": replacement = "\""; break;
                    case "apos": replacement = "'"; break;
                    default:
                        // "&#65;" and "&#x41;" both give "A". A number that does not parse, or is
                        // no valid code point, throws an IllegalArgumentException
                        // (NumberFormatException is one), and the text stays as written.
                        try {
                            if (entity.startsWith("#x") || entity.startsWith("#X")) {
                                replacement = new String(Character.toChars(Integer.parseInt(entity.substring(2), 16)));
                            } else if (entity.startsWith("#")) {
                                replacement = new String(Character.toChars(Integer.parseInt(entity.substring(1))));
                            }
                        } catch (IllegalArgumentException ignored) {
                            replacement = null;
                        }
                }
                // Unknown names such as "&nbsp;" are copied unchanged, one character at a time.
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

    /**
     * Ends the document: reports onEnd once.
     */
    private void finish() {
        // Keeps onStart before onEnd when no byte arrived.
        if (!started) {
            started = true;
            callback.onStart();
        }
        if (!ended) {
            ended = true;
            callback.onEnd();
        }
    }
}
