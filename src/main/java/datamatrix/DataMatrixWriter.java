/*
 * Encodes a string as a Data Matrix barcode. encode checks its arguments and reads the shape and
 * size hints. It then runs ZXing's high-level encoding, picks a symbol size, appends error
 * correction and places the codewords in order. buildMatrix wraps each data region in its finder
 * and clock lines, and scaleMatrix scales the whole symbol by a whole-number factor and centres it
 * in the requested size.
 */
package datamatrix;

import java.util.Map;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Dimension;
import com.google.zxing.EncodeHintType;
import com.google.zxing.Writer;

import com.google.zxing.qrcode.encoder.ByteMatrix;

import com.google.zxing.common.BitMatrix;

import com.google.zxing.datamatrix.encoder.DefaultPlacement;
import com.google.zxing.datamatrix.encoder.ErrorCorrection;
import com.google.zxing.datamatrix.encoder.HighLevelEncoder;
import com.google.zxing.datamatrix.encoder.SymbolInfo;
import com.google.zxing.datamatrix.encoder.SymbolShapeHint;

public final class DataMatrixWriter implements Writer {

  
  /**
   * Uses the largest whole-number scale that fits both sizes. Example: a 12x12 symbol into 100x50
   * gives factors 8 and 4, so 4 is used. The symbol becomes 48x48, with padding (100-48)/2 = 26
   * and (50-48)/2 = 1.
   */
  private static BitMatrix scaleMatrix(ByteMatrix matrix,int totalW,int totalH) {

    int width=matrix.getWidth();
    int height=matrix.getHeight();

    // Math.max keeps each factor at least 1, so a requested size smaller than the symbol never
    // scales it to nothing.
    int resizeFactorW=Math.max(totalW,width)/width;
    int resizeFactorH=Math.max(totalH,height)/height;
    int resizeFactor=Math.min(resizeFactorW,resizeFactorH);

    int bitWidth=width*resizeFactor;
    int bitHeight=height*resizeFactor;

    int paddingW=(totalW-bitWidth)/2;
    int paddingH=(totalH-bitHeight)/2;
    BitMatrix newMatrix;
    // A request smaller than the symbol in either direction returns the symbol at its own size
    // without padding. This is also how a 0x0 request gets the unscaled symbol.
    if (totalH<height||totalW<width) {
      paddingW=0;
      paddingH=0;
      newMatrix=new BitMatrix(width,height);
    }else{
      newMatrix = new BitMatrix(totalW, totalH);
    }
    newMatrix.clear();

    int yOutputOffset = paddingH;
    for (int yInputOffset = 0; yInputOffset < height; yInputOffset++){
      int xOutputOffset = paddingW;
      for (int xInputOffset = 0; xInputOffset < width; xInputOffset++) {
        if (matrix.get(xInputOffset,yInputOffset)==1) {
          newMatrix.setRegion(xOutputOffset, yOutputOffset, resizeFactor, resizeFactor);
        }
        xOutputOffset+=resizeFactor;
      }
      yOutputOffset+=resizeFactor;
    }
    return newMatrix;
  }

  /**
   * Builds the output grid from the placement bits. matrixX and matrixY advance separately from x
   * and y because extra rows and columns are inserted. A row alternating from true at x 0 goes
   * before every symbolInfo.matrixHeight data rows, and a solid row goes after. A solid column goes before
   * every symbolInfo.matrixWidth data columns, and a column that is true on even y goes after.
   */
  private static BitMatrix buildMatrix(DefaultPlacement placement,SymbolInfo symbolInfo,int totalW,int totalH) {
    int symbolWidth = symbolInfo.getSymbolDataWidth();
    int symbolHeight = symbolInfo.getSymbolDataHeight();
    // Sized to the full symbol, finder and clock lines included, while the loop below runs over
    // data rows and columns only.
    ByteMatrix matrix=new ByteMatrix(symbolInfo.getSymbolWidth(), symbolInfo.getSymbolHeight());

    // matrixY counts output rows. Each data region of matrixHeight rows takes matrixHeight + 2
    // output rows. Example: one region of 10 data rows fills output rows 0 to 11.
    int matrixY=0;

    for (int y=0; y<symbolHeight; y++) {
      
      if (y%symbolInfo.matrixHeight==0) {
        int matrixX=0;
        for (int x=0; x<symbolInfo.getSymbolWidth(); x++) {
          // x runs over the whole symbol width here, so the row covers every region's side columns
          // too.
          matrix.set(matrixX, matrixY, (x % 2) == 0);
          matrixX++;
        }
        matrixY++;
      }
      int matrixX=0;
      for (int x=0; x<symbolWidth; x++) {
        //Add left column
        if (x%symbolInfo.matrixWidth==0) {
          matrix.set(matrixX, matrixY, true);
          matrixX++;
        }
        // Written after the optional left column, so data bits land one output column to the right
        // of their region's edge.
        matrix.set(matrixX, matrixY, placement.getBit(x, y));
        matrixX++;
        //Add right column
        if (x%symbolInfo.matrixWidth==symbolInfo.matrixWidth-1) {
          // The even-y test uses the data row index y, not matrixY.
          matrix.set(matrixX, matrixY, (y % 2) == 0);
          matrixX++;
        }
      }
      matrixY++;
      // Add the bottom row
      if (y%symbolInfo.matrixHeight==symbolInfo.matrixHeight-1) {
        matrixX=0;
        for (int x=0; x<symbolInfo.getSymbolWidth(); x++) {
          matrix.set(matrixX, matrixY, true);
          matrixX++;
        }
        matrixY++;
      }
    }
    //Scale matrix
    return scaleMatrix(matrix,totalW,totalH);
  }

  @Override
  public BitMatrix encode(String contents,BarcodeFormat format,int totalW,int totalH) {
    return encode(contents,format,totalW,totalH,null);
  }

  @Override
  public BitMatrix encode(String contents,BarcodeFormat format,int totalW,int totalH,Map<EncodeHintType,?> hints) {
    // A null contents string fails here with a NullPointerException from isEmpty.
    if (contents.isEmpty()) {
      throw new IllegalArgumentException("Found empty contents");
    }else if (format!=BarcodeFormat.DATA_MATRIX) {
      throw new IllegalArgumentException("Can only encode DATA_MATRIX, but got " + format);
    }else if (totalW<0||totalH<0){
      throw new IllegalArgumentException("Requested dimensions can't be negative: "+totalW+'x'+totalH);
    }
    // Try to get force shape & min / max size
    SymbolShapeHint shape=SymbolShapeHint.FORCE_NONE;
    Dimension minSize=null;
    Dimension maxSize=null;
    if (hints != null) {
      // A hint value of the wrong type fails this cast with a ClassCastException.
      SymbolShapeHint requestedShape = (SymbolShapeHint) hints.get(EncodeHintType.DATA_MATRIX_SHAPE);
      if (requestedShape!=null) {
        shape = requestedShape;
      }
      Dimension requestedMinSize = (Dimension) hints.get(EncodeHintType.MIN_SIZE);
      if (requestedMinSize!=null) {
        minSize = requestedMinSize;
      }
      Dimension requestedMaxSize = (Dimension) hints.get(EncodeHintType.MAX_SIZE);
      if (requestedMaxSize!=null) {
        maxSize = requestedMaxSize;
      }
    }
    //1. step: Data encodation
    String encoded=HighLevelEncoder.encodeHighLevel(contents,shape,minSize,maxSize);
    // Chooses the symbol size from the encoded codeword count under the same shape and size limits
    // given to the encoder.
    SymbolInfo symbolInfo=SymbolInfo.lookup(encoded.length(),shape,minSize,maxSize,true);

    //2. step: ECC generation
    String codewords=ErrorCorrection.encodeECC200(encoded,symbolInfo);
    // 3. step: Module placement in Matrix
    DefaultPlacement placement=new DefaultPlacement(codewords,symbolInfo.getSymbolDataWidth(),symbolInfo.getSymbolDataHeight());
    // Must run before buildMatrix reads getBit, or the placement bits are not yet set.
    placement.place();
    //4. step: low-level encoding
    return buildMatrix(placement,symbolInfo,totalW,totalH);
  }

}
