package app.scan;

import com.google.zxing.ResultPoint;

/**
 * Equality and hash use groupId only, so groups with equal ids match in sets and maps whatever
 * their counts or points.
 */
public final class ScanGroup {
    private final int groupId;
    private final int[] counts;
    private final ResultPoint[] parts;

    /**
     * Constructs a scan group.
     *
     * @param left  left position of group
     * @param right right position of group
     * @param width second coordinate shared by both points
     */
    public ScanGroup(int groupId, int[] counts, int left, int right, int width) {
        this.groupId = groupId;
        // Kept by reference; getCounts returns this same array.
        this.counts = counts;
        parts = new ResultPoint[]{new ResultPoint(left, width), new ResultPoint(right, width)};
    }

    public ResultPoint[] getParts() {
        return parts;
    }

    public int[] getCounts() {
        return counts;
    }

    public int getGroupId() {
        return groupId;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ScanGroup)) return false;

        ScanGroup other = (ScanGroup) o;
        return groupId == other.groupId;
    }

    @Override
    public int hashCode() {
        return groupId;
    }
}
