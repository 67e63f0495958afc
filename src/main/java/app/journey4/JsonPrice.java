/*
 * Reads a price JSON object as Money, looking each value up on every call. Whole and fraction come
 * from "upperBound" and "amount" with 0 as the fallback. Label and formatted text come from
 * "prefix" and "suffix", and currency from "currency".
 */
package app.journey4;

import com.google.gson.JsonObject;
import app.journey2.Money;
import app.journey3.HciUtils;

@SuppressWarnings("WeakerAccess")
public final class JsonPrice implements Money {
    public final JsonObject json;

    @Override
    public int getWhole() {
        // A missing "upperBound" reads as 0, which looks the same as an explicit zero.
        return HciUtils.getIntOrDefault(this.json, "upperBound", 0);
    }

    @Override
    public String getLabel() {
        return HciUtils.getStringOrNull(this.json, "prefix");
    }

    @Override
    public int getFraction() {
        return HciUtils.getIntOrDefault(this.json, "amount", 0);
    }

    @Override
    public String getFormatted() {
        return HciUtils.getStringOrNull(this.json, "suffix");
    }

    @Override
    public String getCurrency() {
        return HciUtils.getStringOrNull(this.json, "currency");
    }

    @Override
    public String toString() {
        String jsonObject = this.json.toString();
        return jsonObject;
    }

    public JsonPrice(JsonObject json) {
        this.json = json;
    }
}
