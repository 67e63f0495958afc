/*
 * Wraps the key-value parameters of a notification. A unique id and a numeric type are derived
 * once, in the constructor, while the station id is read from the map on each call.
 */
package app.notify.params;

import android.content.Context;

import app.util3.IdGenerator;

import java.util.Map;

public class PayloadParser {
    public final int platformId;
    public final int typeId;
    public Map<String, String> params;

    public PayloadParser(Context context, Map<String, String> params) {
        this.params = params;
        platformId = IdGenerator.nextId();
        String fullType = this.params.get("type");
        int customType = -1;

        if (fullType != null) {
            // A type of "12,12" or "12," gives 12, since split drops trailing empty parts. "12,13"
            // or "abc" gives -1, as does a missing type. A digit string beyond int range makes
            // parseInt throw out of the constructor.
            String[] segments = fullType.split(",");
            String tempTypeId = segments[0];

            if (tempTypeId.matches("\\+?\\d+")) {
                boolean hasSequence = true;

                for (String segment : segments) {
                    if (!segment.equals(tempTypeId)) {
                        hasSequence = false;
                        break;
                    }
                }

                if (hasSequence) {
                    customType = Integer.parseInt(tempTypeId);
                }
            }
        }

        typeId = customType;
    }

    public boolean hasNumericSid() {
        String tempStationId = params.get("sid");
        // True only for digits with an optional leading plus, such as "+42". An empty string
        // fails, since at least one digit is required.
        return tempStationId != null && tempStationId.matches("\\+?\\d+");
    }

    public String getSid() {
        return params.get("sid");
    }
}
