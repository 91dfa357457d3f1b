/*
 * Pairs a barcode data character with the scan group it came from and counts how often it occurs;
 * the count starts at zero.
 */
package app.scan;

import com.google.zxing.oned.rss.DataCharacter;

final
class CountedGroup extends DataCharacter {
    private int count;
    private final ScanGroup group;

    CountedGroup(int first, int second, ScanGroup group) {
        super(first, second);
        this.group = group;
    }

    int getCount() {
        return count;
    }

    ScanGroup getGroup() {
        return group;
    }

    void increment() {
        count++;
    }
}
