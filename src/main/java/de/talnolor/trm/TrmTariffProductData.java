/*
 * Adapts a bare tariff product identifier to the TariffProductData interface. Only
 * getProductIdentifier carries data; every other getter returns null, zero or false.
 */
package de.talnolor.trm;

import de.talnolor.data.TalnolorDataTypes;
import androidx.annotation.Nullable;

import de.talnolor.data.TalnolorDataTypes.TicketingLibraryType;
import de.talnolor.data.TariffProductData;

import java.util.Date;
import java.util.List;

import app.journey2.Identifier;

public class TrmTariffProductData implements TariffProductData {
    /**
     * Stored as given by the constructor; it is public and mutable, so it can be changed after
     * construction.
     */
    public String productIdentifier;

    public TrmTariffProductData(String tariffProduct) {
        productIdentifier = tariffProduct;
    }

    @Override
    public String getProductIdentifier() {
        return productIdentifier;
    }

    @Override
    public String getCurrency() {
        return null;
    }

    @Override
    public String getProductOwnerIdentifier() {
        return null;
    }

    @Override
    public String getPath() {
        return null;
    }

    @Override
    public int getPrice() {
        // Numeric fields report 0 and isFlatFare reports false, since primitives cannot be null.
        return 0;
    }

    @Override
    public String getCustomerTypeIdentifier() {
        return null;
    }

    @Override
    public String getComfortLevelIdentifier() {
        return null;
    }

    @Nullable
    @Override
    public String getReconstructionKey() {
        // Returns null, which matches the Nullable annotation on this getter.
        return null;
    }

    @Override
    public String getTariffLevelIdentifier() {
        return null;
    }

    @Override
    public int getQuantity() {
        return 0;
    }

    @Nullable
    @Override
    public Date getValidityBegin() {
        return null;
    }

    @Override
    public boolean isFlatFare() {
        return false;
    }

    @Override
    public List<String> getTariffZoneIdentifiers() {
        // The zone list is null, not an empty list.
        return null;
    }

    @Override
    public Identifier getStartLocation() {
        return null;
    }

    @Override
    public Identifier getDestinationLocation() {
        return null;
    }

    @Override
    public Identifier getViaLocation() {
        return null;
    }

    @Override
    public TalnolorDataTypes.TicketingLibraryType requiredLibrary() {
        // No ticketing library type is named, so this returns null rather than a
        // TicketingLibraryType constant.
        return null;
    }
}
