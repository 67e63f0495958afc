/*
 * Builds tracking entries, each a name plus an ordered list of name/value parameters, either from
 * XML configuration nodes or straight from a name and a map. The XML path resolves names through
 * resolveName and picks parameter values from a caller's map. It walks up the node's parents, so
 * parameters declared on ancestors are collected too.
 */
package de.talnolor.tracking.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.tracking2.XmlNode;

public class TrackingEntry implements Serializable {
    private static final long serialVersionUID = -160756001785435842L;

    public String name;
    public List<TrackingParam> params;

    /**
     * Prefers a non-empty "out" attribute and otherwise falls back to "key", so an empty "out"
     * counts as absent.
     */
    public static String resolveName(XmlNode xmlNode) {
        String out = xmlNode.attributes.get("out");
        if ((out != null) && (out.length() > 0)) {
            return out;
        }
        else {
            out = xmlNode.attributes.get("key");
            return out;
        }
    }

    /**
     * Parameters come from the node's own "param" children first, then from each ancestor in turn.
     * A param is kept only if the map holds a value for its key. Its value-replacement children
     * are checked in order and can swap that value, so one replacement's result can match a later
     * one. Example: param key="a" out="b", map {a: "x"}, replacement key="x" out="y" gives param
     * b=y.
     */
    public static TrackingEntry createFrom(XmlNode node, Map<String, String> params) {
        TrackingEntry entry = new TrackingEntry(resolveName(node));

        // An empty map yields no parameters, so the parent walk is skipped entirely.
        if (params.size() > 0) {
            do {
                for (XmlNode n : node.children) {
                    if ("param".equals(n.name)) {
                        String in = n.attributes.get("key");
                        String attrValue = params.get(in);
                        if (attrValue != null) {
                            for (XmlNode value: n.children) {
                                if ("value-replacement".equals(value.name)) {
                                    if (attrValue.equals(value.attributes.get("key"))) {
                                        attrValue = resolveName(value);
                                    }
                                }
                            }
                        }

                        if (attrValue != null) {
                            TrackingParam param = new TrackingParam(resolveName(n), attrValue);
                            entry.params.add(param);
                        }
                    }
                }
                node = node.parent;
            }
            while (node != null);
        }

        return entry;
    }

    public TrackingEntry(String name) {
        this.name = name;

        params = new ArrayList<>();
    }

    public String getName() {
        return name;
    }

    public List<TrackingParam> getParams() {
        return params;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The name is the resolved node name, a hyphen and the suffix; parameters follow the map's key
     * iteration order.
     */
    public static TrackingEntry createFrom(XmlNode xmlNode, String suffix, Map<String, String> params) {
        TrackingEntry entry = new TrackingEntry(resolveName(xmlNode) + "-" + suffix);

        for (String key : params.keySet()) {
            TrackingParam param = new TrackingParam(key, params.get(key));
            entry.params.add(param);
        }

        return entry;
    }

    public static TrackingEntry createFrom(String name, Map<String, String> params) {
        TrackingEntry entry = new TrackingEntry(name);

        for (Map.Entry<String, String> paramEntrySet : params.entrySet()) {
            TrackingParam param = new TrackingParam(paramEntrySet.getKey(), paramEntrySet.getValue());
            entry.params.add(param);
        }

        return entry;
    }
}
