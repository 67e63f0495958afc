/*
 * Reads a tracking XML stream into a flat map of nodes keyed by element name plus key attribute,
 * such as event_abc. The constructor parses at once. On any failure it prints the error and
 * empties the map, so a broken document yields no nodes at all, not a partial set. After reading,
 * each node with a parent attribute is linked to the node of the same element name whose key
 * equals that value.
 */
package app.tracking2;

import android.text.TextUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class TrackingParser {
    public Map<String,XmlNode> nodesByKey;

    public TrackingParser(XmlPullParser parser) {
        nodesByKey = new HashMap<String,XmlNode>();
        try {
            parseDocument(parser);
        } catch(Exception e) {
            e.printStackTrace();
            nodesByKey.clear();
        }
    }

    public final boolean hasEvent(String eventId) {
        for (String key : nodesByKey.keySet()) {
            // Matches any map key that starts with event and contains eventId as a substring, so
            // an id of 12 also matches a key of 123.
            if (key.startsWith("event")&&key.contains(eventId)) return true;
        }
        return false;
    }

    public final void parseDocument(XmlPullParser parser) throws IOException, XmlPullParserException {
        int eventType = parser.getEventType();
        while (eventType!= XmlPullParser.END_DOCUMENT) {
            // The tracking element itself is skipped, but the loop goes on to its children with
            // the next event.
            if (eventType == XmlPullParser.START_TAG&&!"tracking".equals(parser.getName())) {
                XmlNode child = parseNode(parser);
                if (child != null) {
                    // Only elements the loop reaches at this level enter the map; nested ones are
                    // reachable only through children. A later element with the same name and key
                    // replaces an earlier one.
                    nodesByKey.put(child.name + "_" + child.attributes.get("key"), child);
                }
            }
            eventType = parser.next();
        }
        // Linking runs after the whole document is read, so a parent may appear after its child;
        // an unknown parent key leaves parent null.
        for (XmlNode node : nodesByKey.values()) {
            String parentKey = node.attributes.get("parent");
            if (parentKey!=null) {
                node.parent = findNode(node.name,parentKey);
            }
        }
    }

    public final XmlNode findNode(String type, String parentKey) {
        return nodesByKey.get(type + "_" + parentKey);

    }

    /**
     * Called with the parser on a start tag, and returns with it on the matching end tag. The
     * result is null when the element lacks a non-empty key or any nested element was dropped.
     */
    public final XmlNode parseNode(XmlPullParser parser) throws IOException, XmlPullParserException {
        XmlNode node = new XmlNode(parser.getName());
        boolean isValid = false;
        for (int i=0;i<parser.getAttributeCount();i++) {
            String attrKey = parser.getAttributeName(i);
            String attrValue = parser.getAttributeValue(i);
            if ("key".equals(attrKey)) {
                if (!TextUtils.isEmpty(attrValue)) isValid = true;
            }
            node.attributes.put(attrKey,attrValue);
        }
        // Text and other events are skipped. The first end tag seen here is this element's own,
        // because nested end tags are consumed by the recursive call. An element without a key is
        // read to its end all the same and then dropped.
        int eventType = parser.next();
        while (true) {
            if (eventType == XmlPullParser.END_TAG) return isValid ? node : null;
            if (eventType == XmlPullParser.START_TAG) {
                XmlNode child = parseNode(parser);
                // One dropped descendant makes each enclosing element null in turn, up to the
                // outermost one.
                if (child == null) isValid = false;
                else node.children.add(child);
            }
            eventType = parser.next();
        }
    }

}
