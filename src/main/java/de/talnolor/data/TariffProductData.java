/*
 * Read-only contract for one tariff product: identifiers for product, owner, comfort level,
 * customer type and tariff level, price, currency and quantity, start, via and destination
 * locations, zones, validity begin, flat-fare flag and the ticketing library it needs.
 */
package de.talnolor.data;

import java.util.Date;
import java.util.List;

import app.journey2.Identifier;

public interface TariffProductData {
    String getComfortLevelIdentifier();

    String getCurrency();

    String getCustomerTypeIdentifier();

    Identifier getDestinationLocation();

    String getPath();

    int getPrice();

    String getProductIdentifier();

    String getProductOwnerIdentifier();

    int getQuantity();

    String getReconstructionKey();

    Identifier getStartLocation();

    String getTariffLevelIdentifier();

    List<String> getTariffZoneIdentifiers();

    Date getValidityBegin();

    Identifier getViaLocation();

    boolean isFlatFare();

    TalnolorDataTypes.TicketingLibraryType requiredLibrary();
}
