/*
 * Lets an implementing type supply its ProviderContact.
 */
package booking.serializers;

import de.talnolor.booking.service.ProviderContact;

public interface ProviderContactSource {
    ProviderContact getProviderContact();
}
