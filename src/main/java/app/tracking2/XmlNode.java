/*
 * Mutable XML element node holding a name, an attribute map and a child list. TrackingParser sets
 * the parent link after parsing; the constructor does not.
 */
package app.tracking2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XmlNode {
    public XmlNode parent;
    public Map<String,String> attributes;
    public String name;
    public List<XmlNode> children;

    public XmlNode(String name) {
        this.name = name;
        attributes = new HashMap<String, String>();
        children = new ArrayList<XmlNode>();
    }
}
