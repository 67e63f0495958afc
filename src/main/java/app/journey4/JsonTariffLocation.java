/*
 * Reads a tariff location JSON object as an Identifier. Key, symbol and name come from the
 * "identifier", "region" and "name" keys through HciUtils, and type comes from "type" with 0 as
 * the fallback. JsonTariffProduct builds one of these for each start, via and destination location
 * it holds.
 */
package app.journey4;

import com.google.gson.JsonObject;
import app.journey2.Identifier;
import app.journey3.HciUtils;

@SuppressWarnings("WeakerAccess")
public final class JsonTariffLocation implements Identifier {
    public final JsonObject json;

    @Override
    public String getKey() {
        String stringOrNull = HciUtils.getStringOrNull(this.json, "identifier");
        return stringOrNull;
    }

    @Override
    public String getSymbol() {
        String stringOrNull = HciUtils.getStringOrNull(this.json, "region");
        return stringOrNull;
    }

    @Override
    public String getName() {
        String stringOrNull = HciUtils.getStringOrNull(this.json, "name");
        return stringOrNull;
    }

    @Override
    public int getType() {
        return HciUtils.getIntOrDefault(this.json, "type", 0);
    }

    @Override
    public String toString() {
        String jsonObject = this.json.toString();
        return jsonObject;
    }

    public JsonTariffLocation(JsonObject json) {
        this.json = json;
    }
}
