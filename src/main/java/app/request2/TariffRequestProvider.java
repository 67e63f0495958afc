/*
 * Supplies the tariff request built by an implementing class.
 */
package app.request2;

import de.talnolor.hci.model.HCITariffRequest;

public interface TariffRequestProvider {

	public HCITariffRequest getTariffRequest();

}
