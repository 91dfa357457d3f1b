package com.sj.hichat88.bean;

import java.io.Serializable;
import java.util.Comparator;

/**
 * An entry of an A-Z list: its section letter, "#" for names that start with no letter.
 */
public class BaseSearchEntity implements Serializable {
    private String sortLetter;

    public String getSortLetter() {
        return sortLetter;
    }

    public void setSortLetter(String sortLetter) {
        this.sortLetter = sortLetter;
    }

    /**
     * A to Z, with "#" after every letter.
     */
    public static class SortComparator implements Comparator<BaseSearchEntity> {
        @Override
        public int compare(BaseSearchEntity o1, BaseSearchEntity o2) {
            String a = o1.getSortLetter() == null ? "#" : o1.getSortLetter();
            String b = o2.getSortLetter() == null ? "#" : o2.getSortLetter();
            if (a.equals(b)) {
                return 0;
            }
            if (a.equals("#")) {
                return 1;
            }
            if (b.equals("#")) {
                return -1;
            }
            return a.compareTo(b);
        }
    }
}
