/*
 * Returns the TrackingParser for an XML resource id and uses the caller's map as a cache. Each id
 * is parsed once per map, and later calls return the stored parser.
 */
package app.tracking;

import android.content.Context;
import android.content.res.XmlResourceParser;

import app.tracking2.TrackingParser;

import java.util.Map;

public class TrackingConfigLoader {

    public static TrackingParser loadConfig(Map<Integer, TrackingParser> cache, Context ctx, int configResId) {
        TrackingParser result;

        if (cache.containsKey(configResId)) {
            result = cache.get(configResId);
        } else {
            XmlResourceParser xml = ctx.getResources().getXml(configResId);
            // The XML parser is closed even when parsing throws, and in that case nothing is
            // cached.
            try {
                result = new TrackingParser(xml);
            } finally {
                xml.close();
            }
            cache.put(configResId, result);
        }

        return result;
    }

}
