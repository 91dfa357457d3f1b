package barcode.pdf417;

import h4.e_2;

import java.nio.charset.Charset;
import java.util.Map;

import l3.g_2;
import l3.t_2;
import l3.u_2;

/**
 * Encodes text as a PDF417 barcode matrix.
 */
public final class Pdf417Writer implements t_2 {

  /**
   * Default blank border added on every side of the output matrix. The MARGIN hint replaces it.
   */
  private static final int WHITE_SPACE = 30;

  @Override
public q3.b_2 a(String contents, l3.a_2 format, int width, int height, Map<g_2, ?> hints) throws u_2 {
    if (format != l3.a_2.PDF_417) {
      throw new IllegalArgumentException("Can only encode PDF_417, but got " + format);
    }

    e_2 encoder = new e_2();
    int margin = WHITE_SPACE;
    // Default error correction level. The ERROR_CORRECTION hint replaces it.
    int errorCorrectionLevel = 2;
    // Hint values are read through toString(), so a value or its string form both work. A
    // non-numeric margin or level makes Integer.parseInt throw.
    if (hints != null) {
      if (hints.containsKey(g_2.PDF417_COMPACT)) {
        encoder.h(Boolean.valueOf(hints.get(g_2.PDF417_COMPACT).toString()));
      }
      if (hints.containsKey(g_2.PDF417_COMPACTION)) {
        encoder.i(h4.c.valueOf(hints.get(g_2.PDF417_COMPACTION).toString()));
      }
      if (hints.containsKey(g_2.PDF417_DIMENSIONS)) {
        h4.d_2 dimensions = (h4.d_2) hints.get(g_2.PDF417_DIMENSIONS);
        encoder.j(dimensions.a(), dimensions.c(),
            dimensions.b(), dimensions.d());
      }
      if (hints.containsKey(g_2.MARGIN)) {
        margin = Integer.parseInt(hints.get(g_2.MARGIN).toString());
      }
      if (hints.containsKey(g_2.ERROR_CORRECTION)) {
        errorCorrectionLevel = Integer.parseInt(hints.get(g_2.ERROR_CORRECTION).toString());
      }
      if (hints.containsKey(g_2.CHARACTER_SET)) {
        Charset encoding = Charset.forName(hints.get(g_2.CHARACTER_SET).toString());
        encoder.k(encoding);
      }
    }

    return encodeMatrix(encoder, contents, errorCorrectionLevel, width, height, margin);
  }

  /**
   * Turns the matrix a quarter turn clockwise: row i becomes column (rows - 1 - i).
   */
  private static byte[][] rotateMatrix(byte[][] matrix) {
    byte[][] rotatedMatrix = new byte[matrix[0].length][matrix.length];
    for(int i = 0; i < matrix.length; i++) {
      int offset = matrix.length - i - 1;
      for(int j = 0; j < matrix[0].length; j++) {
        rotatedMatrix[j][offset] = matrix[i][j];
      }
    }
    return rotatedMatrix;
  }

  private static q3.b_2 encodeMatrix(e_2 generator,
                                                 String contents, int errorCorrectionLevel, int width, int height, int margin) throws u_2 {
    generator.e(contents, errorCorrectionLevel);

    // This first render gives the size used to decide rotation and scale.
    byte[][] originalScale = generator.f().b(1, 4);
    boolean rotated = false;
    // Rotate when the requested box and the matrix differ in orientation, for example a tall
    // 100x300 request for a wide matrix.
    if ((height > width) != (originalScale[0].length < originalScale.length)) {
      originalScale = rotateMatrix(originalScale);
      rotated = true;
    }

    // Can data fit in the image?
    int scaleX = width / originalScale[0].length;
    int scaleY = height / originalScale.length;
    // The scale is the integer factor that fits both axes. A 400x200 box for a 100x50 matrix gives
    // 4. Below 2 the first render is kept.
    int scale = Math.min(scaleX,scaleY);

    if (scale > 1) {
      byte[][] scaledMatrix =
          generator.f().b(scale, scale * 4);
      if (rotated) {
        scaledMatrix = rotateMatrix(scaledMatrix);
      }
      return buildMatrix(scaledMatrix, margin);
    }
    return buildMatrix(originalScale, margin);
  }

  private static q3.b_2 buildMatrix(byte[][] inputMatrix, int margin) {
    int inputWidth = inputMatrix[0].length;
    int width = margin + margin + inputWidth;
    int height = margin + margin + inputMatrix.length;
    q3.b_2 output = new q3.b_2(width, height);
    output.b();
    // Rows are written bottom-up: input row 0 lands at height - margin - 1, so the image is
    // flipped vertically.
    for (int y = height - margin - 1, y2 = 0; y2 < inputMatrix.length; y --, y2 ++) {
      byte[] inputMatrixY = inputMatrix[y2];
      for (int x = 0; x < inputMatrix[0].length; x++) {
        // Only cells equal to 1 are set. All other cells keep the state left by b().
        if (inputMatrixY[x] == 1) {
          output.m(x + margin, y);
        }
      }
    }
    return output;
  }
}
