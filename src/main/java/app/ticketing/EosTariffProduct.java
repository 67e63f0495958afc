/*
 * Minimal tariff product that carries only a reconstruction key and a path, and always declares
 * that it needs the EOS ticketing library. Every other TariffProductData getter returns null, zero
 * or false, so the product is identified by its key and path alone. TicketWebBridge builds it for
 * the relation type in showTicketProductScreen.
 */
package app.ticketing;

import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.TariffProductData;

import app.journey2.Identifier;

import java.util.Date;
import java.util.List;

public final class EosTariffProduct implements TariffProductData {
    public final String reconstructionKey;
    public final String path;

    /**
     * Both arguments go through Kotlin's not-null check, so a null key or path throws here at
     * construction instead of failing later in a consumer.
     */
    public EosTariffProduct(String reconstructionKey, String path) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(reconstructionKey, "reconstructionKey");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(path, "path");
        this.reconstructionKey = reconstructionKey;
        this.path = path;
    }

    @Override // de.talnolor.data.TariffProductData
    public String getComfortLevelIdentifier() {
        return null;
    }

    @Override // de.talnolor.data.TariffProductData
    public String getCurrency() {
        return null;
    }

    @Override // de.talnolor.data.TariffProductData
    public String getCustomerTypeIdentifier() {
        return null;
    }

    @Override // de.talnolor.data.TariffProductData
    public Identifier getDestinationLocation() {
        return null;
    }

    /**
     * Price and quantity are plain ints, so "no value" shows up as 0; a caller cannot tell this
     * from a real zero price or quantity.
     */
    @Override // de.talnolor.data.TariffProductData
    public int getPrice() {
        return 0;
    }

    @Override // de.talnolor.data.TariffProductData
    public String getProductIdentifier() {
        return null;
    }

    @Override // de.talnolor.data.TariffProductData
    public String getProductOwnerIdentifier() {
        return null;
    }

    @Override // de.talnolor.data.TariffProductData
    public int getQuantity() {
        return 0;
    }

    /**
     * The only identifying data besides the path; for the relation type it is the bridge's data1
     * string.
     */
    @Override // de.talnolor.data.TariffProductData
    public String getReconstructionKey() {
        return this.reconstructionKey;
    }

    @Override // de.talnolor.data.TariffProductData
    public Identifier getStartLocation() {
        return null;
    }

    @Override // de.talnolor.data.TariffProductData
    public String getTariffLevelIdentifier() {
        return null;
    }

    @Override // de.talnolor.data.TariffProductData
    public List<String> getTariffZoneIdentifiers() {
        return null;
    }

    @Override // de.talnolor.data.TariffProductData
    public Date getValidityBegin() {
        return null;
    }

    @Override // de.talnolor.data.TariffProductData
    public Identifier getViaLocation() {
        return null;
    }

    @Override // de.talnolor.data.TariffProductData
    public boolean isFlatFare() {
        return false;
    }

    /**
     * This value is fixed and does not depend on the key or path; it is what sends the product to
     * the EOS library.
     */
    @Override // de.talnolor.data.TariffProductData
    public TalnolorDataTypes.TicketingLibraryType requiredLibrary() {
        return TalnolorDataTypes.TicketingLibraryType.EOS;
    }

    /**
     * Path taken from the second constructor argument; for the relation type it is the bridge's
     * data2 string.
     */
    @Override // de.talnolor.data.TariffProductData
    public String getPath() {
        return this.path;
    }
}
