package app.tracking;

import android.content.Context;

import app.tracking2.TrackingParser;

import java.util.Map;

public class TrackingConfigLoader {

    /**
     * Parses each XML resource once per cache. Later calls with the same id return the stored
     * parser.
     */
    public static TrackingParser loadConfig(Map<Integer, TrackingParser> cache, Context ctx, int configResId) {
        TrackingParser result;

        if (cache.containsKey(configResId)) {
            result = cache.get(configResId);
        } else {
            result = new TrackingParser(ctx.getResources().getXml(configResId));
            cache.put(configResId, result);
        }

        return result;
    }

}
