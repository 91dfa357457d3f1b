/*
 * Finds PDF417 symbols in a binary image with ZXing's Detector and decodes each one into a Result.
 * Each Result carries the text, raw bytes, corner points, error-correction level and any extra
 * PDF417 metadata. Both decode overloads ask for a single symbol and return the first result.
 * Column-width bounds for the scanning decoder are derived from the horizontal distances between
 * paired corner points.
 */
package barcode.pdf417;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.DecoderResult;
import com.google.zxing.pdf417.PDF417ResultMetadata;
import com.google.zxing.pdf417.decoder.PDF417ScanningDecoder;
import com.google.zxing.pdf417.detector.Detector;
import com.google.zxing.pdf417.detector.PDF417DetectorResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * This implementation can detect and decode PDF417 codes in an image.
 */
public final class Pdf417BarcodeReader implements Reader {

  /**
   * Locates and decodes a PDF417 code in an image.
   */
  @Override
  public Result decode(BinaryBitmap image) throws NotFoundException, FormatException, ChecksumException {
    // No hints are passed, so detection and decoding use library defaults.
    return decode(image, null);
  }

  @Override
  public Result decode(BinaryBitmap image, Map<DecodeHintType,?> hints)
      throws NotFoundException, FormatException, ChecksumException {
    // multiple is false, so the detector looks for one symbol.
    Result[] result = decodeAll(image, hints, false);
    // A null or empty array, or a null first entry, becomes the exception from NotFoundException.getNotFoundInstance().
    if (result == null || result.length == 0 || result[0] == null) {
      throw NotFoundException.getNotFoundInstance();
    }
    return result[0];
  }

  @Override
  public void reset() {
    // do nothing
  }

  private static Result[] decodeAll(BinaryBitmap image,
                                                 Map<DecodeHintType,?> hints,
                                                 boolean multiple)
      throws NotFoundException, FormatException, ChecksumException {
    List<Result> results = new ArrayList<>();
    PDF417DetectorResult detectorResult = Detector.detect(image, hints, multiple);
    // Each entry holds eight points. Indexes 4 to 7 go to the scanning decoder as its corner
    // arguments, and all eight are stored in the Result.
    for (ResultPoint[] points : detectorResult.getPoints()) {
      DecoderResult decoderResult =
          PDF417ScanningDecoder.decode(detectorResult.getBits(), points[4], points[5], points[6], points[7], minColumnWidth(points), maxColumnWidth(points));
      Result result = new Result(decoderResult.getText(),
                                            decoderResult.getRawBytes(),
                                            points,
                                            BarcodeFormat.PDF_417);
      result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, decoderResult.getECLevel());
      // A null extra-metadata object is simply not added.
      PDF417ResultMetadata pdf417ResultMetadata = (PDF417ResultMetadata) decoderResult.getOther();
      if (pdf417ResultMetadata != null) {
        result.putMetadata(ResultMetadataType.PDF417_EXTRA_METADATA, pdf417ResultMetadata);
      }
      results.add(result);
    }
    return results.toArray(new Result[results.size()]);
  }

  /**
   * Takes the widest of four corner-pair distances, with pairs (6,2) and (7,3) scaled by 17/18.
   * For example, distances of 36 and 36 give 36 and 34, so 36 wins. A missing point counts as 0
   * and cannot raise the maximum.
   */
  private static int maxColumnWidth(ResultPoint[] detectedRectangle) {
    return Math.max(Math.max(columnDistance(detectedRectangle[0], detectedRectangle[4]), columnDistance(detectedRectangle[6], detectedRectangle[2]) * 17 / 18),
                    Math.max(columnDistance(detectedRectangle[1], detectedRectangle[5]), columnDistance(detectedRectangle[7], detectedRectangle[3]) * 17 / 18));
  }

  private static int columnDistance(ResultPoint first, ResultPoint second) {
    if (first == null || second == null) {
      return 0;
    }
    return (int) Math.abs(first.getX() - second.getX());
  }

  /**
   * Takes the narrowest of the same four distances with the same 17/18 scaling; for example, 36
   * and 36 give 34.
   */
  private static int minColumnWidth(ResultPoint[] detectedRectangles) {
    return Math.min(Math.min(minColumnDistance(detectedRectangles[0], detectedRectangles[4]), minColumnDistance(detectedRectangles[6], detectedRectangles[2]) * 17 / 18),
                    Math.min(minColumnDistance(detectedRectangles[1], detectedRectangles[5]), minColumnDistance(detectedRectangles[7], detectedRectangles[3]) * 17 / 18));
  }

  private static int minColumnDistance(ResultPoint first, ResultPoint second) {
    // A missing point gives Integer.MAX_VALUE, so an unscaled pair with a null point is never
    // chosen over a smaller distance.
    if (first == null || second == null) {
      return Integer.MAX_VALUE;
    }
    return (int) Math.abs(first.getX() - second.getX());
  }

}
