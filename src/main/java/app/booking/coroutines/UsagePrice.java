/*
 * Wraps an optional UsagePriceDto and copies its value and currency into amount and currency at
 * construction. Equality, hash and text depend only on the dto.
 */
package app.booking.coroutines;

import de.talnolor.booking.service.UsagePriceDto;
import app.text.TextBuilders;

public final class UsagePrice {
    public final String currency;
    public final UsagePriceDto usagePriceDto;
    public final Integer amount;

    public UsagePrice(UsagePriceDto usagePriceDto) {
        this.usagePriceDto = usagePriceDto;
        // Example: a dto with value 250 and currency EUR yields amount 250 and currency EUR. A
        // null dto gives null for both.
        this.amount = this.usagePriceDto != null ? this.usagePriceDto.value : null;
        this.currency = this.usagePriceDto != null ? this.usagePriceDto.currency : null;
    }

    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof UsagePrice) {
                UsagePrice other = (UsagePrice)o;
                if (kotlin.jvm.internal.Intrinsics.areEqual(this.usagePriceDto, other.usagePriceDto)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    public int hashCode() {
        UsagePriceDto dto = this.usagePriceDto;
        return dto != null ? dto.hashCode() : 0;
    }

    public String toString() {
        return TextBuilders.from("UsagePrice(usagePriceDto=").append(this.usagePriceDto).append(")").toString();
    }
}
