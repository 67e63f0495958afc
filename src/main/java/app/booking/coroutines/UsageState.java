/*
 * Describes a booking's usage state as a code with an optional label and description. Two shared
 * instances, networkError and unknown, carry only a code. The companion builds states from a
 * UsageDto. For the taxi_deutschland product type it also takes the label and description from the
 * descriptor properties, when those are GefosStateProperties. For any other type it keeps only the
 * state code.
 */
package app.booking.coroutines;

import de.talnolor.booking.service.BookingStateResponseProperties;
import de.talnolor.booking.service.GefosStateProperties;
import de.talnolor.booking.service.UsageDescriptorDto;
import de.talnolor.booking.service.UsageDto;

public final class UsageState {
    public static final UsageState.UsageStateCompanion Companion;
    public static final UsageState unknown;
    public static final UsageState networkError;
    public final String description;
    public final String code;
    public final String label;

    static {
        Companion = new UsageState.UsageStateCompanion((kotlin.jvm.internal.DefaultConstructorMarker)null);
        // Both constants come from the code-only constructor, so their label and description are
        // null.
        networkError = new UsageState("NETWORK_ERROR", (String)null, (String)null, 6);
        unknown = new UsageState("UNKNOWN", (String)null, (String)null, 6);
    }

    /**
     * Keeps only the code: label and description are always null whatever is passed, and mask is
     * not read.
     */
    public UsageState(String code, String label, String description, int mask) {
        this.code = code;
        this.label = null;
        this.description = null;
    }

    public UsageState(String code, String label, String description) {
        super();
        this.code = code;
        this.label = label;
        this.description = description;
    }

    public static final class UsageStateCompanion {
        public UsageStateCompanion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
        }

        public final UsageState fromUsageDto(UsageDto usageDto) {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(usageDto, "usageDto");
            String productType = usageDto.getProductType();
            String label;
            String description;
            UsageDescriptorDto descriptionDescriptor;
            UsageDescriptorDto labelDescriptor;
            // The hash test is a quick pre-check, and equals decides. A null or different product
            // type takes the code-only branch.
            if (productType != null && productType.hashCode() == -1564254590 && productType.equals("taxi_deutschland")) {
                // A missing descriptor, or properties of another type, leaves the label null. The
                // description is read the same way.
                BookingStateResponseProperties properties = (labelDescriptor = usageDto.getDescriptor()) != null ? labelDescriptor.properties : null;
                Object gefosProperties = properties instanceof GefosStateProperties ? properties : null;
                GefosStateProperties labelProperties = (GefosStateProperties)gefosProperties;
                label = labelProperties != null ? labelProperties.label : null;
                properties = (descriptionDescriptor = usageDto.getDescriptor()) != null ? descriptionDescriptor.properties : null;
                gefosProperties = properties instanceof GefosStateProperties ? properties : null;
                description = (GefosStateProperties)gefosProperties != null ? ((GefosStateProperties)gefosProperties).description : null;
                return new UsageState(usageDto.getStateCode(), label, description);
            } else {
                return new UsageState(usageDto.getStateCode(), (String)null, (String)null, 6);
            }
        }
    }
}
