package de.talnolor.utils;

import java.util.List;

import de.talnolor.tracking.Webbug;
import de.talnolor.tracking.data.TrackingParam;

/**
 * Turns the params of a tracking entry into tracking parameters.
 */
public final class ParamsFormatter {

    private ParamsFormatter() {
    }

    /** One parameter per param, in the same order; null gives none. */
    public static Webbug.Parameter[] format(List<TrackingParam> params) {
        if (params == null) {
            return new Webbug.Parameter[0];
        }
        Webbug.Parameter[] result = new Webbug.Parameter[params.size()];
        for (int i = 0; i < result.length; i++) {
            TrackingParam param = params.get(i);
            result[i] = new Webbug.Parameter(param.getName(), param.getValue());
        }
        return result;
    }
}
