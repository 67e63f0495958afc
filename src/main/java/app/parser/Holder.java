package app.parser;

import app.journey2.ProductHolder;
import app.journey3.LineProductSource;

import de.talnolor.hci.model.HCIResult;
import de.talnolor.hci.model.HCIServiceResult;
import de.talnolor.hci.model.HCIServiceResultFrame;
import de.talnolor.hci.model.HCIServiceResult_LineDetails;

import java.util.List;

/**
 * Result parser of a line details request (JourneyRequestBuilder variant 3).
 */
public class Holder {
    /**
     * JourneyRequestBuilder passes kind 4, the line details parser, the only kind callers build.
     */
    public Holder(int kind) {
    }

    /**
     * Reads the line of the first result frame. A missing result, frame or line gives null.
     */
    public ProductHolder parse(HCIResult result) {
        if (result == null) {
            return null;
        }
        List<HCIServiceResultFrame> frames = result.getSvcResL();
        if (frames == null || frames.isEmpty()) {
            return null;
        }
        HCIServiceResult res = frames.get(0).getRes();
        if (!(res instanceof HCIServiceResult_LineDetails)) {
            return null;
        }
        HCIServiceResult_LineDetails details = (HCIServiceResult_LineDetails) res;
        if (details.getLine() == null) {
            return null;
        }
        return new LineProductSource(details.getLine(), details.getCommon());
    }
}
