/*
 * Gives one-dimensional barcode readers a shared base. Each instance holds reusable count and
 * score arrays that subclasses fill through the getters. Static helpers nudge module counts, check
 * bar and space proportions, and match counts against candidate patterns. The arrays are reused on
 * every call, so callers must not expect their contents to survive from one decode to the next.
 */
package app.scan;

import com.google.zxing.NotFoundException;
import com.google.zxing.oned.OneDReader;

public abstract class PatternScanner extends OneDReader {
    private final int[] pairCounts = new int[4];
    private final int[] runCounts = new int[8];

    private final float[] runScores = new float[4];
    private final float[] scratchScores = new float[4];

    /**
     * Both half arrays have length 4, half of the eight run counts.
     */
    private final int[] halfRunCounts = new int[runCounts.length / 2];
    private final int[] halfPairCounts = new int[runCounts.length / 2];

    protected PatternScanner() {}

    /**
     * Ties go to the lowest index because the comparison is strict. For example, scores {0.3, 0.1,
     * 0.1, 0.5} pick index 1. The loop is bounded by intMatrix.length, so scanCounts needs at
     * least that many entries.
     */
    protected static void decrementMinimum(int[] intMatrix, float[] scanCounts) {
        int min = 0;
        float bestCnt = scanCounts[0];
        for (int i = 1; i < intMatrix.length; i++) {
            float counter = scanCounts[i];
            if (counter < bestCnt) {
                min = i;
                bestCnt = counter;
            }
        }

        intMatrix[min]--;
    }

    /**
     * Despite its name, min holds the index of the largest score, and the first maximum wins ties.
     */
    protected static void incrementMaximum(int[] intMatrix, float[] scanCounts) {
        int min = 0;
        float bestCnt = scanCounts[0];
        for (int i = 1; i < intMatrix.length; i++) {
            float counter = scanCounts[i];
            if (counter > bestCnt) {
                min = i;
                bestCnt = counter;
            }
        }

        intMatrix[min]++;
    }

    /**
     * The first two entries must make up between 19/24 (about 0.792) and 25/28 (about 0.893) of
     * the total. For example, {4,4,1,1} gives 8/10 = 0.8 and a largest-to-smallest spread of 4 <
     * 10, so it passes. {4,3,1,1} gives 7/9 ≈ 0.778 and fails.
     */
    protected static boolean hasValidRatio(int[] ratios) {
        int l = ratios[0] + ratios[1];
        int r = l + ratios[2] + ratios[3];
        float ratio = (float) l / (float) r;

        if (ratio < (19 / 24f) || ratio > (25 / 28f))
            return false;

        int min = Integer.MAX_VALUE;
        int max = Integer.MIN_VALUE;

        for (int val : ratios) {
            if (val > max) {
                max = val;
            }
            if (val < min) {
                min = val;
            }
        }

        // Discard modules where a bar or a space has a dimension greater than 10 times the other
        return max < 10 * min;
    }

    /**
     * The first pattern whose variance is under 0.2 is returned, even if a later one fits better.
     * Each element may vary by at most 0.45, and when no pattern qualifies, NotFoundException is
     * thrown.
     */
    protected static int findBestMatch(int[] moduleSizes, int[][] patterns)
            throws NotFoundException {
        int bestMatch = -1;
        for (int i = 0; i < patterns.length; i++) {
            int[] iPattern = patterns[i];
            float variance = OneDReader.patternMatchVariance(moduleSizes, iPattern, 0.45f);

            if (variance < 0.2f) {
                bestMatch = i;
                break;
            }
        }

        if (bestMatch == -1) {
            throw NotFoundException.getNotFoundInstance();
        }

        return bestMatch;
    }

    /**
     * These getters return the live arrays rather than copies, so changes made by a subclass land
     * directly in this instance's state.
     */
    protected final int[] getRunCounts() {
        return runCounts;
    }

    protected final int[] getPairCounts() {
        return pairCounts;
    }

    protected final int[] getHalfPairCounts() {
        return halfPairCounts;
    }

    protected final float[] getScratchScores() {
        return scratchScores;
    }

    protected final int[] getHalfRunCounts() {
        return halfRunCounts;
    }

    protected final float[] getRunScores() {
        return runScores;
    }
}
