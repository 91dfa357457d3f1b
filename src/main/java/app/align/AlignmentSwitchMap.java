package app.align;

import app.position.Alignment;

/**
 * Case number for each Alignment constant, stored at that constant's ordinal. The array is sized
 * and filled from values() and ordinal() when the class loads, so it follows any reordering. A
 * constant not listed keeps 0, which no case label uses.
 */
public final class AlignmentSwitchMap {

    // Case index for each Alignment constant, used by switch statements over Alignment
    public static final int[] $SwitchMap$app$position$Alignment = new int[Alignment.values().length];

    static {
        $SwitchMap$app$position$Alignment[Alignment.LEFT.ordinal()] = 1;
        $SwitchMap$app$position$Alignment[Alignment.RESULT_LEFT.ordinal()] = 2;
        $SwitchMap$app$position$Alignment[Alignment.RIGHT.ordinal()] = 3;
        $SwitchMap$app$position$Alignment[Alignment.RESULT_RIGHT.ordinal()] = 4;
        $SwitchMap$app$position$Alignment[Alignment.TOP.ordinal()] = 5;
        $SwitchMap$app$position$Alignment[Alignment.RESULT_TOP.ordinal()] = 6;
        $SwitchMap$app$position$Alignment[Alignment.BOTTOM.ordinal()] = 7;
        $SwitchMap$app$position$Alignment[Alignment.RESULT_BOTTOM.ordinal()] = 8;
        $SwitchMap$app$position$Alignment[Alignment.DEFAULT.ordinal()] = 9;
        $SwitchMap$app$position$Alignment[Alignment.AUTO_HORIZONTAL.ordinal()] = 10;
        $SwitchMap$app$position$Alignment[Alignment.RESULT_HORIZONTAL.ordinal()] = 11;
        $SwitchMap$app$position$Alignment[Alignment.AUTO_VERTICAL.ordinal()] = 12;
        $SwitchMap$app$position$Alignment[Alignment.RESULT_VERTICAL.ordinal()] = 13;
    }

}
