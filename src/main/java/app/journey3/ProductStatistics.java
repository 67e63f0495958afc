/*
 * Wraps an HCIProductStatus, which may be null, and resolves its two icon indices against the
 * common icon list once at construction. With no status, every count getter returns -1 and both
 * icons are null.
 */
package app.journey3;

import de.talnolor.hci.model.HCICommon;
import de.talnolor.hci.model.HCIIcon;
import de.talnolor.hci.model.HCIProductStatus;

import app.journey2.JourneyStatistics;
import app.journey2.LineInfo;

public class ProductStatistics implements JourneyStatistics {

    public HCIProductStatus status;
    public HCIIcon himIcon;
    public HCIIcon rtIcon;

    public ProductStatistics(HCIProductStatus stat, HCICommon common) {
        status = stat;
        himIcon = status != null ? HciUtils.getListItemOrNull(common.getIcoL(), stat.getHimIcoX()) : null;
        rtIcon = status != null ? HciUtils.getListItemOrNull(common.getIcoL(), stat.getRtIcoX()) : null;
    }

    @Override
    public int getCapacity() {
        if (getStatus() != -1 && getLength() != -1) {
            // Gives getLength as a truncated percentage of getStatus. For example, ont 30 and cnt
            // 120 give 0.25 * 100 = 25. With cnt 0, float division gives Infinity, which casts to
            // Integer.MAX_VALUE, or NaN when ont is also 0, which casts to 0.
            return (int) (((float) getLength() / (float) getStatus()) * 100f);
        }
        return -1;
    }

    @Override
    public LineInfo getSecondaryStyle() {
        // The ProductIcon here receives only the icon, which may be null, and no product.
        return new ProductIcon(himIcon, null);
    }

    @Override
    public LineInfo getStyle() {
        return new ProductIcon(rtIcon, null);
    }

    @Override
    public String getCategoryName() {
        return rtIcon != null ? rtIcon.getTxt() : null;
    }


    @Override
    public String getDisplayName() {
        return himIcon != null ? himIcon.getTxt() : null;
    }

    @Override
    public int getStatus() {
        return status != null ? status.getCnt().intValue() : -1;
    }

    @Override
    public int getLength() {
        return status != null ? status.getOnt().intValue() : -1;
    }

    @Override
    public int getIndex() {
        return status != null ? status.getCncl().intValue() : -1;
    }

}
