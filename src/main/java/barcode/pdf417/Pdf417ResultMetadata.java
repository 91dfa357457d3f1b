/*
 * Holder for a PDF417 segment's index, file id, last-segment flag and optional data, each written
 * through its own setter.
 */
package barcode.pdf417;

/**
 * PDF417 Result Metadata
 */
public final class Pdf417ResultMetadata {

  private int segmentIndex;
  private String fileId;

  public void setSegmentIndex(int segment) {
    segmentIndex = segment;

  }

  public void setFileId(String id) {
    fileId = id;
  }

  private boolean lastSegment;

  public void setLastSegment(boolean last) {
    lastSegment = last;
  }

  private int[] optionalData;

  public void setOptionalData(int[] opt) {
    optionalData = opt;
  }

}
