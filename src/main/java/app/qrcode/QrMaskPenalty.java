package app.qrcode;

import com.google.zxing.qrcode.encoder.ByteMatrix;

/** Mask scoring and pattern tests for QR generation. */
final class QrMaskPenalty {

    /** Computes the total penalty score for a given matrix. */
    static int computePenalty(ByteMatrix matrixadapter) {
        // A run is scored once in the row pass and again in the column pass, so both directions
        // add to the total.
        return runPenalty(matrixadapter, true) + runPenalty(matrixadapter, false);
    }

    /**
     * Computes the adjacent modules penalty score of the given matrix.
     *
     * @param horizontal if true, calculate the penalty score for rows; otherwise,
     *                   for columns
     *
     * @return the penalty score
     */
    private static int runPenalty(ByteMatrix matrixadapter, boolean horizontal) {
        int row_or_col_size = horizontal ?
                matrixadapter.getHeight() : matrixadapter.getWidth();

        int line_size = horizontal ?
                matrixadapter.getWidth() : matrixadapter.getHeight();

        // The array is indexed [row][column]. The row pass reads [i][j] and the column pass reads
        // [j][i].
        byte[][] matrix_array = matrixadapter.getArray();
        int penalty_score = 0;

        // Examine the QR code row by row (if horizontal) or column by column (if
        // vertical). At each row/column, candidate runs of colors of
        // >= 5 modules are considered occurrences and added to the penalty score.
        // Because only one color at a time needs to be considered, this method
        // scans the modules left-to-right and top-to-bottom, depending on
        // whether horizontal is true or false.
        // @formatter:off
        for (int i = 0; i < row_or_col_size; i++) {
            // Starting at -1 with a count of 0 makes the first module of each line begin a run of
            // length 1, even if that module were -1.
            byte previous_color = -1;
            int continuous_cells = 0;

            for (int j = 0; j < line_size; j++) {
                byte current_color = horizontal ? matrix_array[i][j] : matrix_array[j][i];

                if (current_color == previous_color) {
                    continuous_cells++;
                } else {
                    if (continuous_cells >= 5) {
                        // A run of 5 scores 3, and each further module adds 1. For example, a run
                        // of 7 scores 3 + 2 = 5.
                        penalty_score += 3 + (continuous_cells - 5);
                    }

                    continuous_cells = 1;
                    previous_color = current_color;
                }
            }

            // A run that reaches the end of the line has no colour change after it, so it is
            // scored here.
            if (continuous_cells >= 5) {
                penalty_score += 3 + (continuous_cells - 5);
            }
        }
        // @formatter:on

        return penalty_score;
    }

    /**
     * Computes the adjacent modules penalty score in 2x2 blocks.
     *
     * @return the penalty score
     */
    static int countBlocks(ByteMatrix matrixadapter) {
        byte[][] matrix = matrixadapter.getArray();
        int ncols = matrixadapter.getWidth();
        int nrows = matrixadapter.getHeight();
        int penalty_score = 0;

        // Examine the QR code modules by 2x2 blocks.
        // @formatter:off
        for (int row = 0; row < nrows - 1; row++) {
            byte[] matrixRow = matrix[row];

            for (int col = 0; col < ncols - 1; col++) {
                byte value  = matrixRow[col];

                if (value == matrixRow[col + 1] &&
                        value == matrix[row + 1][col] &&
                        value == matrix[row + 1][col + 1]) {
                    penalty_score++;
                }
            }
        }
        // @formatter:on

        return 3 * penalty_score;
    }

    /**
     * Computes the adjacent modules penalty score for matrix rows and columns that
     * match any of the following patterns:
     *
     * <pre>
     * 1 0 1 1 1 0 1 0 0 0 0, (finder pattern followed by four light modules)
     * 0 0 0 0 1 0 1 1 1 0 1, (reverse finder pattern preceded by four light modules)
     * </pre>
     *
     * @return the penalty score
     */
    static int countFinderPatterns(ByteMatrix matrixadapter) {
        byte[][] matrix = matrixadapter.getArray();
        int ncols = matrixadapter.getWidth();
        int nrows = matrixadapter.getHeight();
        int counter = 0;

        // Examine the QR code modules in a scanline fashion looking for the patterns.
        // @formatter:off
        for (int row = 0; row < nrows; row++) {
            for (int col = 0; col < ncols; col++) {
                // The seven-module core must fit in the row. The light margins are checked
                // separately.
                if (col + 6 < ncols &&
                        matrix[row][col] == 1 &&
                        matrix[row][col + 1] == 0 &&
                        matrix[row][col + 2] == 1 &&
                        matrix[row][col + 3] == 1 &&
                        matrix[row][col + 4] == 1 &&
                        matrix[row][col + 5] == 0 &&
                        matrix[row][col + 6] == 1) {

                    // Margins are clamped to the matrix edges. A core at col 0 has an empty left
                    // range, which counts as clear, so it always scores.
                    if (isClearRow(matrix[row], col - 4, col) ||
                            isClearRow(matrix[row], col + 7, col + 11)) {
                        // A core scores once, even when both sides are clear.
                        counter++;
                    }
                }

                // This is the same test down a column, with rows in place of columns.
                if (row + 6 < nrows &&
                        matrix[row][col] == 1 &&
                        matrix[row + 1][col] == 0 &&
                        matrix[row + 2][col] == 1 &&
                        matrix[row + 3][col] == 1 &&
                        matrix[row + 4][col] == 1 &&
                        matrix[row + 5][col] == 0 &&
                        matrix[row + 6][col] == 1) {

                    if (isClearColumn(matrix, col, row - 4, row) ||
                            isClearColumn(matrix, col, row + 7, row + 11)) {
                        counter++;
                    }
                }
            }
        }
        // @formatter:on

        return 40 * counter;
    }

    /** Returns the penalty score for unevenly balanced pixels. */
    static int balancePenalty(ByteMatrix matrixadapter) {
        byte[][] matrix = matrixadapter.getArray();
        int ncols = matrixadapter.getWidth();
        int nrows = matrixadapter.getHeight();
        int dark_count = 0;

        // Count the dark modules in the matrix.
        for (int row = 0; row < nrows; row++) {
            byte[] matrixRow = matrix[row];

            for (int col = 0; col < ncols; col++) {
                if (matrixRow[col] == 1) {
                    dark_count++;
                }
            }
        }

        int total = matrixadapter.getHeight() * matrixadapter.getWidth();
        // Integer steps of 10 per 5% away from half dark. For example, 250 dark of 441 gives 59 *
        // 10 / 441 = 1, which scores 10. An empty matrix makes total zero, and the division throws
        // ArithmeticException.
        return Math.abs(dark_count * 2 - total) * 10 / total * 10;
    }

    /**
     * Returns true if the cell at {@code (i, j)} must be masked by pattern {@code maskPattern}.
     *
     * @param maskPattern the mask pattern
     * @param j           the first cell coordinate
     * @param i           the second cell coordinate
     *
     * @return true if the cell must be masked
     */
    static boolean isMaskedCell(int maskPattern, int j, int i) {
        // Only patterns 0 to 7 are accepted. The i/2 and j/3 divisions truncate.
        switch (maskPattern) {
            case 0: return (i + j) % 2 == 0;
            case 1: return i % 2 == 0;
            case 2: return j % 3 == 0;
            case 3: return (i + j) % 3 == 0;
            case 4: return ((i/2) + (j/3)) % 2 == 0;
            // Here + binds tighter than ==, so the cell is masked only when i * j is both even and
            // a multiple of 3.
            case 5: return ((i * j) & 1) + (i * j) % 3 == 0;
            case 6: return (((i * j) & 1) + (i * j) % 3) % 2 == 0;
            case 7: return ((i * j) % 3 + ((i + j) & 1)) % 2 == 0;
            default: throw new IllegalArgumentException("Invalid mask pattern: " + maskPattern);
        }
    }

    /**
     * Checks the half-open range [start, end) after clamping it to the row. An empty range returns
     * true.
     */
    private static boolean isClearRow(byte[] row, int start, int end) {
        start = Math.max(start, 0);
        end = Math.min(end, row.length);

        for (int i = start; i < end; i++) {
            if (row[i] == 1) {
                return false;
            }
        }

        return true;
    }

    private static boolean isClearColumn(byte[][] matrix, int col, int start, int end) {
        start = Math.max(start, 0);
        // The end is clamped to the row count, because the column runs down the outer array.
        end = Math.min(end, matrix.length);

        for (int i = start; i < end; i++) {
            if (matrix[i][col] == 1) {
                return false;
            }
        }

        return true;
    }
}
