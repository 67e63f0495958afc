/*
 * Picks the menu provider class for one menu type from the app's "factory_navigation" XML
 * resource. The constructor finds the resource, streams it through an XmlPullParser and passes
 * each start and end tag to handleStartElement and handleEndElement, which move a small state
 * machine held in parseState. A 'menu_provider' whose type attribute equals menuType records its
 * class attribute in providerClassName and sets classDefined; the closing 'config' tag then checks
 * both. Every failure inside the parse loop, including those the handlers throw, reaches the
 * caller as a ConfigParseException.
 */
package de.talnolor.app.menu.factory;

import android.content.Context;
import android.content.res.XmlResourceParser;

import menu.BaseMenuFactory;

import org.xmlpull.v1.XmlPullParser;

public class XmlBasedMenuFactory extends BaseMenuFactory {
    /**
     * Type values a caller can pass as menuType; matching is an exact, case-sensitive string
     * compare against each 'menu_provider' type attribute.
     */
    public static final String TYPE_BOTTOM_NAVIGATION = "bottom";

    public static final String TYPE_DRAWER = "drawer";

    public final String menuType;

    /**
     * Class attribute of the last matching 'menu_provider'. A later match overwrites an earlier
     * one, and it stays null if the matching element has no class attribute, because
     * getAttributeValue then returns null.
     */
    public String providerClassName;
    /**
     * Set by any 'menu_provider' that matches menuType, even one without a class attribute, so the
     * 'config' end check can tell a missing entry apart from a missing class name.
     */
    public boolean classDefined;
    public ParseState parseState;

    public XmlBasedMenuFactory(Context context, String menuType) {
        super(context);

        this.menuType = menuType;

        // getIdentifier returns 0 when no XML resource of that name exists, which is reported as
        // MissingConfigException before any parsing starts.
        int resId = context.getResources().getIdentifier("factory_navigation", "xml", context.getPackageName());
        if (resId == 0) {
            throw new MissingConfigException();
        }

        // Fresh state for each construction, starting at 1, outside 'config'.
        this.parseState = new ParseState();
        XmlResourceParser parser = context.getResources().getXml(resId);
        try {
            // Only START_TAG and END_TAG events are handled; text and other events are read and
            // skipped.
            int state = parser.next();
            while (state != XmlPullParser.END_DOCUMENT) {
                switch (state) {
                    case XmlPullParser.START_TAG:
                        handleStartElement(parser);
                        break;
                    case XmlPullParser.END_TAG:
                        handleEndElement(parser.getName());
                        break;
                }
                state = parser.next();
            }
        } catch (Exception e) {
            // This also catches the handlers' own ConfigParseExceptions, so their specific
            // messages reach the caller only as the cause of a wrapping exception with the generic
            // message.
            throw new ConfigParseException(e);
        } finally {
            // Closes the resource parser on success and on every failure path.
            parser.close();
        }
    }

    /**
     * Unknown element names are ignored and leave the state unchanged. Example:
     * <config><menu_provider type="drawer" class="X"/></config> with menuType "drawer" moves state
     * 1 to 2 to 3 and stores "X"; the end tags then move it back 3 to 2 to 1.
     */
    public final void handleStartElement(XmlResourceParser parser) {
        String elementName = parser.getName();
        switch (elementName) {
            case "config":
                // A second 'config' opened before the first one closes fails here, because state
                // is then 2 or 3.
                if (parseState.state != 1) {
                    throw new ConfigParseException("Configuration must start with 'config' element", null);
                }
                parseState.state = 2;
                break;
            case "menu_provider":
                // Rejects a 'menu_provider' outside 'config' and one nested inside another
                // 'menu_provider'.
                if (parseState.state != 2) {
                    throw new ConfigParseException("'menu_provider' element only allowed in 'config' element", null);
                }
                parseState.state = 3;
                // A missing type attribute yields null and therefore never matches.
                parseState.matched = menuType.equals(parser.getAttributeValue(null, "type"));
                if (parseState.matched) {
                    providerClassName = parser.getAttributeValue(null, "class");
                    classDefined = true;
                }
                break;
        }
    }

    public final void handleEndElement(String elementName) {
        switch (elementName) {
            case "config":
                // State is reset before the checks. The checks run at every closing 'config', so a
                // match must already have been seen when the first 'config' closes.
                parseState.state = 1;
                if (!classDefined) {
                    throw new ConfigParseException("Configuration for type " + menuType + " is missing!", null);
                }
                // Reached when the matching 'menu_provider' had no class attribute.
                if (providerClassName == null) {
                    throw new ConfigParseException("No class name defined for type " + menuType + ". Missing class-attribute in 'menu_provider' element!", null);
                }
                break;
            case "menu_provider":
                parseState.state = 2;
                break;
        }
    }

    // state: 1 = outside 'config', 2 = inside 'config', 3 = inside 'menu_provider'
    public static class ParseState {
        public int state = 1;
        public boolean matched = false;
    }

    /**
     * Thrown by the constructor when no 'factory_navigation' XML resource exists.
     */
    public static final class MissingConfigException extends RuntimeException {
        public MissingConfigException() {
            super("Configuration for navigation menu factory is missing!");
        }
    }

    public static final class ConfigParseException extends RuntimeException {
        public ConfigParseException(String message, Exception cause) {
            super(message, null);
        }

        /**
         * Wraps any exception from the parse loop under a fixed message and keeps it as the cause.
         */
        public ConfigParseException(Exception e) {
            super("Could not parse navigation menu factory configuration!", e);
        }
    }
}
