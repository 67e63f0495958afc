/*
 * Adapts a product icon, with the product itself as fallback, to the LineInfo interface. The
 * constructor fixes the display and fallback names. Most getters read the icon directly, returning
 * 0 or null when it is absent. Colors pass through HciUtils.toArgb and the shape maps to small
 * integer codes. equals and hashCode both delegate to LineStyleUtils, so instances compare by line
 * style rather than by identity.
 */
package app.journey3;

import de.talnolor.hci.model.HCIIcon;
import de.talnolor.hci.model.HCIProduct;
import de.talnolor.hci.model.HCIShapeType;

import app.journey2.LineStyleUtils;

public class ProductIcon implements app.journey2.LineInfo
{
    public String displayName;
    public String fallbackName;
    public HCIIcon icon;

    /**
     * displayName prefers the icon's short text, then the product's short name, then resolveText;
     * fallbackName always comes from resolveText.
     */
    public ProductIcon(HCIIcon icon, HCIProduct producFallback)
    {
        this.icon = icon;
        this.displayName = icon != null && icon.getTxtS() != null
                ? icon.getTxtS()
                : producFallback != null && producFallback.getNameS() != null
                ? producFallback.getNameS()
                : resolveText(icon, producFallback);
        this.fallbackName = resolveText(icon, producFallback);
    }

    public static String resolveText(HCIIcon i, HCIProduct pr)
    {
        // Gives the icon's full text when present, else the product's name, else null when neither
        // exists.
        return i != null && i.getTxt() != null
                ? i.getTxt()
                : pr != null
                ? pr.getName()
                : null;
    }

    @Override
    public String getLongName()
    {
        return displayName;
    }

    @Override
    public String getShortName()
    {
        return icon != null ? icon.getRes() : null;
    }

    @Override
    public int getWidth()
    {
        return icon != null ? HciUtils.toArgb(icon.getFg()) : 0;
    }

    @Override
    public String getOperator()
    {
        // Null without an icon; otherwise the shape resource, else the shape's toString(), else
        // null.
        return icon == null
                ? null
                : icon.getShpRes() != null
                ? icon.getShpRes()
                : icon.getShp() != null
                ? icon.getShp().toString()
                : null;
    }

    @Override
    public String getDirection()
    {
        return fallbackName;
    }

    @Override
    public boolean equals(Object object)
    {
        // Equality is by line style, so this can be true against any LineInfo implementation;
        // hashCode uses the matching hashStyle.
        return object instanceof app.journey2.LineInfo && LineStyleUtils.sameStyle(this,
                (app.journey2.LineInfo) object);
    }

    @Override
    public int getHeight()
    {
        return icon != null ? HciUtils.toArgb(icon.getBrd()) : 0;
    }

    @Override
    public int getColorCode()
    {
        // Returns 0 without an icon; shapes R, C and RES map to 2, 3 and 4, and a missing or any
        // other shape maps to 1.
        return icon == null
                ? 0
                : icon.getShp() == null
                ? 1
                : icon.getShp() == HCIShapeType.R
                ? 2
                : icon.getShp() == HCIShapeType.C
                ? 3
                : icon.getShp() == HCIShapeType.RES
                ? 4
                : 1;
    }

    @Override
    public int getZIndex()
    {
        return icon != null && icon.getZIdx() != null ? icon.getZIdx() : 0;
    }

    @Override
    public int hashCode()
    {
        return LineStyleUtils.hashStyle(this);
    }

    @Override
    public int getOrder()
    {
        return icon != null ? HciUtils.toArgb(icon.getBg()) : 0;
    }
}
