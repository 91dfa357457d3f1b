/*
 * Turns text into a PDF417 BitMatrix. Hints configure ZXing's PDF417 encoder, and the symbol is
 * first built at a 1:4 module scale. It is turned a quarter when its orientation disagrees with
 * the requested size, enlarged by the largest whole factor that fits, and copied into a matrix
 * with a margin on every side. Without hints, the margin is 30 and the error-correction level is
 * 2.
 */
package barcode.pdf417;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.Writer;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.pdf417.encoder.Compaction;
import com.google.zxing.pdf417.encoder.Dimensions;
import com.google.zxing.pdf417.encoder.PDF417;

import java.nio.charset.Charset;
import java.util.Map;

/**
 * Encodes text as a PDF417 barcode matrix.
 */
public final class Pdf417Writer implements Writer {

  private static final int WHITE_SPACE = 30;

  @Override
  public BitMatrix encode(String contents, BarcodeFormat format, int width, int height) throws WriterException {
    return encode(contents, format, width, height, null);
  }

  @Override
public BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map<EncodeHintType, ?> hints) throws WriterException {
    if (format != BarcodeFormat.PDF_417) {
      throw new IllegalArgumentException("Can only encode PDF_417, but got " + format);
    }

    PDF417 encoder = new PDF417();
    int margin = WHITE_SPACE;
    int errorCorrectionLevel = 2;
    if (hints != null) {
      if (hints.containsKey(EncodeHintType.PDF417_COMPACT)) {
        // Hint values are read through toString(), so strings and boxed values both work. Any
        // value other than "true" in any case turns compact mode off, while bad numbers,
        // compaction names or charset names throw.
        encoder.setCompact(Boolean.valueOf(hints.get(EncodeHintType.PDF417_COMPACT).toString()));
      }
      if (hints.containsKey(EncodeHintType.PDF417_COMPACTION)) {
        encoder.setCompaction(Compaction.valueOf(hints.get(EncodeHintType.PDF417_COMPACTION).toString()));
      }
      if (hints.containsKey(EncodeHintType.PDF417_DIMENSIONS)) {
        // This hint must be a Dimensions object, because it is cast directly.
        Dimensions dimensions = (Dimensions) hints.get(EncodeHintType.PDF417_DIMENSIONS);
        encoder.setDimensions(dimensions.getMaxCols(), dimensions.getMinCols(),
            dimensions.getMaxRows(), dimensions.getMinRows());
      }
      if (hints.containsKey(EncodeHintType.MARGIN)) {
        margin = Integer.parseInt(hints.get(EncodeHintType.MARGIN).toString());
      }
      if (hints.containsKey(EncodeHintType.ERROR_CORRECTION)) {
        errorCorrectionLevel = Integer.parseInt(hints.get(EncodeHintType.ERROR_CORRECTION).toString());
      }
      if (hints.containsKey(EncodeHintType.CHARACTER_SET)) {
        Charset encoding = Charset.forName(hints.get(EncodeHintType.CHARACTER_SET).toString());
        encoder.setEncoding(encoding);
      }
    }

    return encodeMatrix(encoder, contents, errorCorrectionLevel, width, height, margin);
  }

  private static byte[][] rotateMatrix(byte[][] matrix) {
    // Rotates a quarter turn clockwise: row i becomes column rows-1-i. For example, a 2x3 matrix
    // becomes 3x2, and cell [0][2] lands at [2][1].
    byte[][] rotatedMatrix = new byte[matrix[0].length][matrix.length];
    for(int i = 0; i < matrix.length; i++) {
      int offset = matrix.length - i - 1;
      for(int j = 0; j < matrix[0].length; j++) {
        rotatedMatrix[j][offset] = matrix[i][j];
      }
    }
    return rotatedMatrix;
  }

  private static BitMatrix encodeMatrix(PDF417 generator,
                                                 String contents, int errorCorrectionLevel, int width, int height, int margin) throws WriterException {
    generator.generateBarcodeLogic(contents, errorCorrectionLevel);

    byte[][] originalScale = generator.getBarcodeMatrix().getScaledMatrix(1, 4);
    boolean rotated = false;
    // Rotates when a portrait request meets a wider-than-tall symbol, or the reverse. For example,
    // width 200, height 400 and a symbol of 100 columns by 40 rows rotates to 40 by 100, giving
    // scaleX 5, scaleY 4 and scale 4.
    if ((height > width) != (originalScale[0].length < originalScale.length)) {
      originalScale = rotateMatrix(originalScale);
      rotated = true;
    }

    // Can data fit in the image?
    int scaleX = width / originalScale[0].length;
    int scaleY = height / originalScale.length;
    int scale = Math.min(scaleX,scaleY);

    // With a factor of 1 or 0 the 1:4 matrix is used as it is, so the output can exceed the
    // requested size.
    if (scale > 1) {
      // Rescaling from the encoder keeps the 1:4 module shape, and the result needs the same
      // rotation as the first matrix.
      byte[][] scaledMatrix =
          generator.getBarcodeMatrix().getScaledMatrix(scale, scale * 4);
      if (rotated) {
        scaledMatrix = rotateMatrix(scaledMatrix);
      }
      return buildMatrix(scaledMatrix, margin);
    }
    return buildMatrix(originalScale, margin);
  }

  private static BitMatrix buildMatrix(byte[][] inputMatrix, int margin) {
    int inputWidth = inputMatrix[0].length;
    int width = margin + margin + inputWidth;
    int height = margin + margin + inputMatrix.length;
    BitMatrix output = new BitMatrix(width, height);
    output.clear();
    // Input row 0 goes to the lowest row inside the margin, so rows are laid bottom-up. For
    // example, margin 30 and 10 rows give height 70, with row 0 at y 39 and row 9 at y 30.
    for (int y = height - margin - 1, y2 = 0; y2 < inputMatrix.length; y --, y2 ++) {
      byte[] inputMatrixY = inputMatrix[y2];
      for (int x = 0; x < inputMatrix[0].length; x++) {
        // Only cells equal to 1 are set. All other cells keep the state left by clear().
        if (inputMatrixY[x] == 1) {
          output.set(x + margin, y);
        }
      }
    }
    return output;
  }
}
