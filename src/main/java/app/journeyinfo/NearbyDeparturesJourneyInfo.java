/*
 * WellaLinJourneyInfo variant whose own name selects a different message group, and whose text is
 * limited to one line, ellipsized at the end.
 */
package app.journeyinfo;

import android.content.Context;
import android.text.TextUtils;

public class NearbyDeparturesJourneyInfo extends WellaLinJourneyInfo {

    public NearbyDeparturesJourneyInfo(Context context) {
        super(context);
    }

    @Override
    public String getName() {
        return "HomeNearbyDeparturesJourneyInfo";
    }

    @Override
    public int getMaxLines() {
        return 1;
    }
    @Override
    public TextUtils.TruncateAt getEllipsize() {
        return TextUtils.TruncateAt.END;
    }

}
