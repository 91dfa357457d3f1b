/*
 * Decodes a Data Matrix symbol from a binary bitmap with ZXing's decoder. With the PURE_BARCODE
 * hint, the image is taken to hold only an upright symbol. sampleBits then reads one pixel per
 * module from the box of set pixels, and no result points are reported. Otherwise ZXing's Detector
 * finds and samples the symbol. Either way one shared Decoder turns the grid into text, and the
 * raw bytes, byte segments and error-correction level are copied into the Result.
 */
package datamatrix;

import java.util.List;
import java.util.Map;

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

import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.DecoderResult;
import com.google.zxing.common.DetectorResult;

import com.google.zxing.datamatrix.decoder.Decoder;
import com.google.zxing.datamatrix.detector.Detector;

public final class DataMatrixReader implements Reader {

  private static final ResultPoint[] emptyPoints=new ResultPoint[0];

  private final Decoder decoder=new Decoder();


  /**
   * Maps the box of set pixels onto a module grid. Example: set pixels from (10,10) to (49,49)
   * with moduleSize 4 give w = h = 40, a 10x10 grid, and samples at x and y = 12, 16, …, 48.
   */
  private static BitMatrix sampleBits(BitMatrix image) throws NotFoundException {
    int[] leftTop=image.getTopLeftOnBit();
    int[] rightBottom=image.getBottomRightOnBit();
    if (leftTop==null||rightBottom==null) {
      throw NotFoundException.getNotFoundInstance();
    }
    // The module size comes from the top-left corner only, so every module is assumed square and
    // equal in size.
    int moduleSize=countModuleSize(leftTop,image);

    int top=leftTop[1];
    int bottom=rightBottom[1];
    int left=leftTop[0];
    int right=rightBottom[0];
    
    int w=right-left+1;
    int h=bottom-top+1;

    
    // Integer division drops a partial module at the right or bottom edge instead of sampling past
    // the box.
    int matrixWidth=w/moduleSize;
    int matrixHeight=h/moduleSize;
    if (matrixWidth<=0||matrixHeight<=0) {
      throw NotFoundException.getNotFoundInstance();
    }

    
    // Shifts each sample to the middle of its module, so a small error in module size does not
    // push samples onto a neighbour's edge.
    int nudge=moduleSize/2;
    top+=nudge;
    left+=nudge;

    
    BitMatrix bits=new BitMatrix(matrixWidth,matrixHeight);
    for (int y=0; y<matrixHeight; y++) {
      int iOffset=top+y*moduleSize;
      for (int x=0; x<matrixWidth; x++) {
        if (image.get(left+x*moduleSize,iOffset)) {
          bits.set(x,y);
        }
      }
    }
    return bits;
  }

  /**
   * Walks right from leftTop while image.get(x, y) holds. The run must end inside the image and be
   * at least one pixel long, or NotFoundException is thrown.
   */
  private static int countModuleSize(int[] leftTop,BitMatrix image) throws NotFoundException {
    // The module size is the length of the run of set pixels starting at the top-left corner
    int width=image.getWidth();
    int x=leftTop[0];
    int y=leftTop[1];
    while (x<width&&image.get(x,y)) {
      x++;
    }
    // If the run reaches the right edge, no module boundary was found, so no size can be measured.
    if (x==width) {
      throw NotFoundException.getNotFoundInstance();
    }

    int moduleSize=x-leftTop[0];
    if (moduleSize==0) {
      throw NotFoundException.getNotFoundInstance();
    }
 
    return moduleSize;
  }

  
  @Override
  public Result decode(BinaryBitmap image) throws NotFoundException, ChecksumException, FormatException {
    return decode(image, null);
  }

  @Override
  public Result decode(BinaryBitmap image,Map<DecodeHintType,?> hints) throws NotFoundException, FormatException, ChecksumException {
    DecoderResult decoderResult;
    ResultPoint[] points;
    // Only the key's presence matters here; its value is never read.
    if (hints!=null&&hints.containsKey(DecodeHintType.PURE_BARCODE)) {
      BitMatrix bits = sampleBits(image.getBlackMatrix());
      decoderResult = decoder.decode(bits);
      points = emptyPoints;
    }else{
      Detector detector=new Detector(image.getBlackMatrix());
      DetectorResult detectorResult = detector.detect();
      decoderResult = decoder.decode(detectorResult.getBits());
      points = detectorResult.getPoints();
    }

    
    // In pure mode, points is the shared empty array, so the Result carries no corner positions.
    Result result=new Result(decoderResult.getText(),decoderResult.getRawBytes(),points,BarcodeFormat.DATA_MATRIX);
    List<byte[]> byteSegments=decoderResult.getByteSegments();
    if (byteSegments!=null) {
      result.putMetadata(ResultMetadataType.BYTE_SEGMENTS,byteSegments);
    }
    String ecLevel=decoderResult.getECLevel();
    if (ecLevel!=null) {
      result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL,ecLevel);
    }
    return result;
  }

  /**
   * Each decode builds what it needs, and the Decoder is reused as is, so there is nothing to
   * clear.
   */
  @Override
  public void reset() {
    
    
  }

}
