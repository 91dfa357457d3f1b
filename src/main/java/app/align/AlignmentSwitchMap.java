package app.align;

import com.lzf.easyfloat.enums.SidePattern;

/**
 * Case number for each SidePattern constant, stored at that constant's ordinal. The array is sized
 * and filled from values() and ordinal() when the class loads, so it follows any reordering. A
 * constant not listed keeps 0, which no case label uses.
 */
public final class AlignmentSwitchMap {

    // Case index for each SidePattern constant, used by switch statements over SidePattern
    public static final int[] $SwitchMap$app$position$Alignment = new int[SidePattern.values().length];

    static {
        $SwitchMap$app$position$Alignment[SidePattern.LEFT.ordinal()] = 1;
        $SwitchMap$app$position$Alignment[SidePattern.RESULT_LEFT.ordinal()] = 2;
        $SwitchMap$app$position$Alignment[SidePattern.RIGHT.ordinal()] = 3;
        $SwitchMap$app$position$Alignment[SidePattern.RESULT_RIGHT.ordinal()] = 4;
        $SwitchMap$app$position$Alignment[SidePattern.TOP.ordinal()] = 5;
        $SwitchMap$app$position$Alignment[SidePattern.RESULT_TOP.ordinal()] = 6;
        $SwitchMap$app$position$Alignment[SidePattern.BOTTOM.ordinal()] = 7;
        $SwitchMap$app$position$Alignment[SidePattern.RESULT_BOTTOM.ordinal()] = 8;
        $SwitchMap$app$position$Alignment[SidePattern.DEFAULT.ordinal()] = 9;
        $SwitchMap$app$position$Alignment[SidePattern.AUTO_HORIZONTAL.ordinal()] = 10;
        $SwitchMap$app$position$Alignment[SidePattern.RESULT_HORIZONTAL.ordinal()] = 11;
        $SwitchMap$app$position$Alignment[SidePattern.AUTO_VERTICAL.ordinal()] = 12;
        $SwitchMap$app$position$Alignment[SidePattern.RESULT_VERTICAL.ordinal()] = 13;
    }

}
