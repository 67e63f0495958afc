/*
 * Wraps an HCI drawable line style, plus the start and end icons it refers to, as a
 * LineDescriptor. The constructor looks up both icon indices in the common icon list and wraps
 * each found entry in a ProductIcon together with the product. The getters then read colours,
 * z-index and dash type from the stored style, and return 0 or SOLID when no style is set.
 * Equality and hashing both go through StyleComparator, so they agree with any other
 * LineDescriptor that uses the same helper.
 */
package app.journey3;

import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.TalnolorDataTypes.LineStyle;
import de.talnolor.hci.model.HCICommon;
import de.talnolor.hci.model.HCIDrawableLineStyle;
import de.talnolor.hci.model.HCIDrawableLineStyleType;
import de.talnolor.hci.model.HCIProduct;

import app.journey2.LineDescriptor;
import app.journey2.LineInfo;
import app.journey2.StyleComparator;

public class LineStyleData implements LineDescriptor {
    public HCIDrawableLineStyle drawableStyle;
    public LineInfo startIcon;
    public LineInfo endIcon;

    public LineStyleData() {
    }

    @Override
    public boolean equals(Object obj) {
        // Any LineDescriptor that StyleComparator.areEqual accepts counts as equal, not only
        // another LineStyleData.
        if (obj instanceof LineDescriptor) {
            return StyleComparator.areEqual(this, (LineDescriptor) obj);
        }
        return false;
    }

    @Override
    public int getHeight() {
        HCIDrawableLineStyle hCIDrawableLineStyle = this.drawableStyle;
        if (hCIDrawableLineStyle != null) {
            // Returns the style's border colour converted by HciUtils.toArgb, or 0 when no style
            // is held.
            return HciUtils.toArgb(hCIDrawableLineStyle.getBrd());
        }
        return 0;
    }

    @Override
    public int getWidth() {
        return 0;
    }

    @Override
    public int getZIndex() {
        HCIDrawableLineStyle drawableLineStyle = this.drawableStyle;
        // The z-index is a nullable Integer, so a missing style and a missing value both fall back
        // to 0 before unboxing.
        if (drawableLineStyle == null || drawableLineStyle.getZIdx() == null) {
            return 0;
        }
        return drawableLineStyle.getZIdx();
    }

    @Override
    public LineInfo getFirstStop() {
        // Returns the end icon, while getLastStop returns the start icon.
        return endIcon;
    }

    @Override
    public LineInfo getLastStop() {
        return startIcon;
    }

    @Override
    public int hashCode() {
        // Uses the same StyleComparator helper as equals, which keeps equal descriptors hashing
        // alike.
        return StyleComparator.hashStyle(this);
    }

    @Override
    public TalnolorDataTypes.LineStyle getLineStyle() {
        HCIDrawableLineStyle drawableLineStyle = this.drawableStyle;
        // Only the DOT type maps to DOTTED; any other type, a null type or a missing style gives
        // SOLID.
        return (drawableLineStyle == null ? null : drawableLineStyle.getType()) == HCIDrawableLineStyleType.DOT ? TalnolorDataTypes.LineStyle.DOTTED : TalnolorDataTypes.LineStyle.SOLID;
    }

    @Override
    public int getOrder() {
        HCIDrawableLineStyle hCIDrawableLineStyle = this.drawableStyle;
        if (hCIDrawableLineStyle != null) {
            // Returns the background colour converted by HciUtils.toArgb, or 0 without a style.
            return HciUtils.toArgb(hCIDrawableLineStyle.getBg());
        }
        return 0;
    }

    public LineStyleData(HCICommon hCICommon, HCIDrawableLineStyle hCIDrawableLineStyle, HCIProduct hCIProduct) {
        this.drawableStyle = hCIDrawableLineStyle;
        // Icons stay null without a style; with a style, hCICommon is dereferenced, so it must
        // then be non-null.
        if (hCIDrawableLineStyle != null) {
            this.startIcon = new ProductIcon(HciUtils.getListItemOrNull(hCICommon.getIcoL(), hCIDrawableLineStyle.getSIcoX()), hCIProduct);
            this.endIcon = new ProductIcon(HciUtils.getListItemOrNull(hCICommon.getIcoL(), hCIDrawableLineStyle.getEIcoX()), hCIProduct);
        }
    }
}
