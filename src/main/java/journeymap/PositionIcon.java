package journeymap;

/**
 * Icon and tint resource ids held as a value type, equal when both ids match.
 */
public final class PositionIcon {
    public final int iconResId;
    public final int tintResId;

    public PositionIcon(int iconResId, int tintResId) {
        this.iconResId = iconResId;
        this.tintResId = tintResId;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof PositionIcon)) return false;
        PositionIcon o = (PositionIcon)other;
        return iconResId == o.iconResId && tintResId == o.tintResId;
    }

    @Override
    public int hashCode() {
        int h = 0;
        // Example: icon 2 and tint 5 hash to 67.
        h += 31 * iconResId;
        h += tintResId;
        return h;
    }

    @Override
    public String toString() {
        return "PositionIcon(iconResId=" + iconResId
            + ", tintResId=" + tintResId + ")";
    }
}
