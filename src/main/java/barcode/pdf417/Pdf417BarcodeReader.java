package barcode.pdf417;

import e4.j_2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import l3.e_2;
import l3.h_2;
import l3.l_2;
import l3.n_2;
import l3.p_2;
import l3.q_2;
import l3.r_2;

/**
 * This implementation can detect and decode PDF417 codes in an image.
 */
public final class Pdf417BarcodeReader implements n_2 {

  /**
   * Locates and decodes a PDF417 code in an image.
   */
  @Override
  public p_2 a(l3.c image, Map<e_2,?> hints)
      throws l_2, h_2, l3.d_2 {
    // Passing false asks for a single result. Only the first entry is returned.
    p_2[] result = decodeAll(image, hints, false);
    // A null or empty array, or a null first entry, becomes the exception from l_2.a().
    if (result == null || result.length == 0 || result[0] == null) {
      throw l_2.a();
    }
    return result[0];
  }

  @Override
  public void reset() {
    // do nothing
  }

  private static p_2[] decodeAll(l3.c image,
                                                 Map<e_2,?> hints,
                                                 boolean multiple)
      throws l_2, h_2, l3.d_2 {
    List<p_2> results = new ArrayList<>();
    g4.b_2 detectorResult = g4.a_2.b(image, hints, multiple);
    // Each entry holds eight points. Points 4 to 7 go to the decoder along with the width bounds
    // derived from all eight.
    for (r_2[] points : detectorResult.b()) {
      q3.e_2 decoderResult =
          j_2.i(detectorResult.a(), points[4], points[5], points[6], points[7], minColumnWidth(points), maxColumnWidth(points));
      p_2 result = new p_2(decoderResult.h(),
                                            decoderResult.e(),
                                            points,
                                            l3.a_2.PDF_417);
      result.h(q_2.ERROR_CORRECTION_LEVEL, decoderResult.b());
      // Metadata is attached only when the decoder supplied it.
      Pdf417ResultMetadata pdf417ResultMetadata = (Pdf417ResultMetadata) decoderResult.d();
      if (pdf417ResultMetadata != null) {
        result.h(q_2.PDF417_EXTRA_METADATA, pdf417ResultMetadata);
      }
      results.add(result);
    }
    return results.toArray(new p_2[results.size()]);
  }

  private static int maxColumnWidth(r_2[] detectedRectangle) {
    // Pairs 0/4 and 1/5 count at full width. Pairs 6/2 and 7/3 are scaled by 17/18 with integer
    // division, so 180 becomes 170.
    return Math.max(Math.max(columnDistance(detectedRectangle[0], detectedRectangle[4]), columnDistance(detectedRectangle[6], detectedRectangle[2]) * 17 / 18),
                    Math.max(columnDistance(detectedRectangle[1], detectedRectangle[5]), columnDistance(detectedRectangle[7], detectedRectangle[3]) * 17 / 18));
  }

  private static int columnDistance(r_2 first, r_2 second) {
    // A missing point gives 0, so it can never win the maximum.
    if (first == null || second == null) {
      return 0;
    }
    return (int) Math.abs(first.c() - second.c());
  }

  private static int minColumnWidth(r_2[] detectedRectangles) {
    return Math.min(Math.min(minColumnDistance(detectedRectangles[0], detectedRectangles[4]), minColumnDistance(detectedRectangles[6], detectedRectangles[2]) * 17 / 18),
                    Math.min(minColumnDistance(detectedRectangles[1], detectedRectangles[5]), minColumnDistance(detectedRectangles[7], detectedRectangles[3]) * 17 / 18));
  }

  private static int minColumnDistance(r_2 first, r_2 second) {
    if (first == null || second == null) {
      // A missing point gives Integer.MAX_VALUE, so it can never win the minimum.
      return Integer.MAX_VALUE;
    }
    return (int) Math.abs(first.c() - second.c());
  }

}
