/*
 * Presents a tariff product JSON object as TariffProductData. String fields come straight from
 * same-named keys through HciUtils, and price and quantity fall back to 0. The start, via and
 * destination locations are wrapped in JsonTariffLocation only when their key holds an object. The
 * zone list, validity start and required library are converted with no fallback, so those three
 * keys must be present and well-formed for their getters to return.
 */
package app.journey4;

import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.TalnolorDataTypes.TicketingLibraryType;
import de.talnolor.data.TariffProductData;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import app.journey2.Identifier;
import app.journey3.HciUtils;

@SuppressWarnings("WeakerAccess")
public final class JsonTariffProduct implements TariffProductData {
    public final JsonObject json;

    @Override
    public String getComfortLevelIdentifier() {
        String stringOrNull = HciUtils.getStringOrNull(this.json, "comfortLevelIdentifier");
        return stringOrNull;
    }

    @Override
    public String getCurrency() {
        String stringOrNull = HciUtils.getStringOrNull(this.json, "currency");
        return stringOrNull;
    }

    @Override
    public String getCustomerTypeIdentifier() {
        String stringOrNull = HciUtils.getStringOrNull(this.json, "customerTypeIdentifier");
        return stringOrNull;
    }

    @Override
    public Identifier getDestinationLocation() {
        JsonObject destinationLocationEntries = this.json.getAsJsonObject("destinationLocation");
        // An absent key gives null rather than an empty location; the same holds for the start and
        // via locations.
        return destinationLocationEntries != null ? new JsonTariffLocation(destinationLocationEntries) : null;
    }

    @Override
    public String getPath() {
        String stringOrNull = HciUtils.getStringOrNull(this.json, "path");
        return stringOrNull;
    }

    @Override
    public int getPrice() {
        // A missing key and a stored 0 both give 0, so the two cases cannot be told apart here.
        return HciUtils.getIntOrDefault(this.json, "price", 0);
    }

    @Override
    public String getProductIdentifier() {
        String stringOrNull = HciUtils.getStringOrNull(this.json, "productIdentifier");
        return stringOrNull;
    }

    @Override
    public String getProductOwnerIdentifier() {
        String stringOrNull = HciUtils.getStringOrNull(this.json, "productOwnerIdentifier");
        return stringOrNull;
    }

    @Override
    public int getQuantity() {
        return HciUtils.getIntOrDefault(this.json, "quantity", 0);
    }

    @Override
    public String getReconstructionKey() {
        String stringOrNull = HciUtils.getStringOrNull(this.json, "reconstructionKey");
        return stringOrNull;
    }

    @Override
    public Identifier getStartLocation() {
        JsonObject startLocationEntries = this.json.getAsJsonObject("startLocation");
        return startLocationEntries != null ? new JsonTariffLocation(startLocationEntries) : null;
    }

    @Override
    public String getTariffLevelIdentifier() {
        String stringOrNull = HciUtils.getStringOrNull(this.json, "tariffLevelIdentifier");
        return stringOrNull;
    }

    @Override
    public List<String> getTariffZoneIdentifiers() {
        // A new list is built on each call, so callers can change it without touching the JSON.
        ArrayList<String> identifiers = new ArrayList<>();
        JsonElement jsonElement = this.json.get("tariffZoneIdentifiers");
        // "tariffZoneIdentifiers" must be an array; each element's getAsString form is kept, so a
        // number 12 becomes "12".
        for (JsonElement v : jsonElement.getAsJsonArray()) {
            identifiers.add(v.getAsString());
        }
        return identifiers;
    }

    @Override
    public Date getValidityBegin() {
        JsonElement jsonElement = this.json.get("validityBegin");
        // The number is taken as milliseconds since the epoch, as Date(long) expects; a missing
        // key fails here instead of giving null.
        long asLong = jsonElement.getAsLong();
        Date date = new Date(asLong);
        return date;
    }

    @Override
    public Identifier getViaLocation() {
        JsonObject viaLocationEntries = this.json.getAsJsonObject("viaLocation");
        return viaLocationEntries != null ? new JsonTariffLocation(viaLocationEntries) : null;
    }

    @Override
    public boolean isFlatFare() {
        return HciUtils.getBooleanFlag(this.json, "flatFare");
    }

    @Override
    public TalnolorDataTypes.TicketingLibraryType requiredLibrary() {
        JsonElement jsonElement = this.json.get("requiredLibrary");
        // Enum.valueOf needs the exact, case-sensitive constant name and throws
        // IllegalArgumentException for any other string.
        TalnolorDataTypes.TicketingLibraryType valueOf = TalnolorDataTypes.TicketingLibraryType.valueOf(jsonElement.getAsString());
        return valueOf;
    }

    @Override
    public String toString() {
        String jsonObject = this.json.toString();
        return jsonObject;
    }

    public JsonTariffProduct(JsonObject json) {
        this.json = json;
    }
}
