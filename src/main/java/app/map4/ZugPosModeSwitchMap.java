/*
 * Lookup table from each ZugPosMode ordinal to a fixed case number from 1 to 7, so code can switch
 * on the mode by number. The array is sized from values(), so any constant not listed here keeps
 * 0.
 */
package app.map4;

import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.TalnolorDataTypes.ZugPosMode;

public final class ZugPosModeSwitchMap {
    public static final int[] $SwitchMap$de$talnolor$data$TalnolorDataTypes$ZugPosMode;

    static {
        int[] iArr = new int[TalnolorDataTypes.ZugPosMode.values().length];
        $SwitchMap$de$talnolor$data$TalnolorDataTypes$ZugPosMode = iArr;
        iArr[TalnolorDataTypes.ZugPosMode.REPORT_ONLY.ordinal()] = 1;
        iArr[TalnolorDataTypes.ZugPosMode.CALC.ordinal()] = 2;
        iArr[TalnolorDataTypes.ZugPosMode.CALC_FOR_REPORT_START.ordinal()] = 3;
        iArr[TalnolorDataTypes.ZugPosMode.CALC_REPORT.ordinal()] = 4;
        iArr[TalnolorDataTypes.ZugPosMode.CALC_ONLY.ordinal()] = 5;
        iArr[TalnolorDataTypes.ZugPosMode.CALC_FOR_REPORT.ordinal()] = 6;
        iArr[TalnolorDataTypes.ZugPosMode.REPORT_ONLY_WITH_STOPS.ordinal()] = 7;
    }
}
