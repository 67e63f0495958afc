package app.tooltip;

/**
 * Holds no state. TooltipManager only requires a non-null instance.
 */
public final class TooltipConfig {

    public TooltipConfig(int namesRes, int textsRes, int countLimitRes) {
        // the resource ids are not stored; TooltipManager reads its fixed tooltip arrays
    }

}
