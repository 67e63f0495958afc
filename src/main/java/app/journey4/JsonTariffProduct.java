package app.journey4;

import de.talnolor.data.TalnolorDataTypes$TicketingLibraryType;
import de.talnolor.data.TariffProductData;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import a8.n_2;
import a8.q_2;
import app.journey2.Identifier;
import app.journey3.HciUtils;

@SuppressWarnings("WeakerAccess")
public final class JsonTariffProduct implements TariffProductData {
    public final q_2 json;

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
        q_2 destinationLocationEntries = this.json.s("destinationLocation");
        // Returns null when "destinationLocation" is absent. The start and via locations behave
        // the same way.
        return destinationLocationEntries != null ? new JsonTariffLocation(destinationLocationEntries) : null;
    }

    @Override
    public String getPath() {
        String stringOrNull = HciUtils.getStringOrNull(this.json, "path");
        return stringOrNull;
    }

    @Override
    public int getPrice() {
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
        q_2 startLocationEntries = this.json.s("startLocation");
        return startLocationEntries != null ? new JsonTariffLocation(startLocationEntries) : null;
    }

    @Override
    public String getTariffLevelIdentifier() {
        String stringOrNull = HciUtils.getStringOrNull(this.json, "tariffLevelIdentifier");
        return stringOrNull;
    }

    @Override
    public List<String> getTariffZoneIdentifiers() {
        ArrayList<String> identifiers = new ArrayList<>();
        n_2 jsonElement = this.json.q("tariffZoneIdentifiers");
        // Builds a new list on every call, adding each element's m() value in array order.
        for (n_2 v : jsonElement.i()) {
            identifiers.add(v.m());
        }
        return identifiers;
    }

    @Override
    public Date getValidityBegin() {
        n_2 jsonElement = this.json.q("validityBegin");
        // Read as milliseconds since the epoch, which is what java.util.Date expects.
        long asLong = jsonElement.l();
        Date date = new Date(asLong);
        return date;
    }

    @Override
    public Identifier getViaLocation() {
        q_2 viaLocationEntries = this.json.s("viaLocation");
        return viaLocationEntries != null ? new JsonTariffLocation(viaLocationEntries) : null;
    }

    @Override
    public boolean isFlatFare() {
        return HciUtils.getBooleanFlag(this.json, "flatFare");
    }

    @Override
    public TalnolorDataTypes$TicketingLibraryType requiredLibrary() {
        n_2 jsonElement = this.json.q("requiredLibrary");
        // Enum.valueOf needs the exact constant name. Any other string throws
        // IllegalArgumentException.
        TalnolorDataTypes$TicketingLibraryType valueOf = TalnolorDataTypes$TicketingLibraryType.valueOf(jsonElement.m());
        return valueOf;
    }

    @Override
    public String toString() {
        String jsonObject = this.json.toString();
        return jsonObject;
    }

    public JsonTariffProduct(q_2 json) {
        this.json = json;
    }
}
