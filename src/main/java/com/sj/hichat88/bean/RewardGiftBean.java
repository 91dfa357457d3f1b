/*
 * Pairs a dictValue string with a list of Gift entries, with no logic beyond getters and setters.
 * Gift carries display data, a price, a total count and a giftSelect flag that holds the selection
 * state of each entry separately.
 */
package com.sj.hichat88.bean;

import java.util.List;

public class RewardGiftBean {

    private String dictValue;
    /**
     * Null until set; getList returns this same reference, so changes to it show up here.
     */
    private List<Gift> list;

    public String getDictValue() {
        return dictValue;
    }

    public List<Gift> getList() {
        return list;
    }

    public void setDictValue(String dictValue) {
        this.dictValue = dictValue;
    }

    public void setList(List<Gift> list) {
        this.list = list;
    }

    public static class Gift {

        private String giftName;
        private String giftPicture;
        private int giftPrice;
        /**
         * The explicit 0 equals Java's default for an int, so a new Gift starts with a total of 0
         * either way.
         */
        private int giftTotal = 0;
        private int giftType;
        private int id;
        private int location;
        /**
         * False until set; selecting one Gift does not clear the flag on the others, so any
         * single-choice rule must be kept by the caller.
         */
        private boolean giftSelect;
        /**
         * Stored only; no comparator or sort in this class reads it.
         */
        private int sort;

        public String getGiftName() {
            return giftName;
        }

        public String getGiftPicture() {
            return giftPicture;
        }

        public int getGiftPrice() {
            return giftPrice;
        }

        public int getGiftTotal() {
            return giftTotal;
        }

        public int getGiftType() {
            return giftType;
        }

        public int getId() {
            return id;
        }

        public int getLocation() {
            return location;
        }

        public boolean isGiftSelect() {
            return giftSelect;
        }

        public int getSort() {
            return sort;
        }

        public void setGiftName(String giftName) {
            this.giftName = giftName;
        }

        public void setGiftPicture(String giftPicture) {
            this.giftPicture = giftPicture;
        }

        public void setGiftPrice(int giftPrice) {
            this.giftPrice = giftPrice;
        }

        public void setGiftSelect(boolean giftSelect) {
            this.giftSelect = giftSelect;
        }

        public void setGiftTotal(int giftTotal) {
            this.giftTotal = giftTotal;
        }

        public void setGiftType(int giftType) {
            this.giftType = giftType;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setLocation(int location) {
            this.location = location;
        }

        public void setSort(int sort) {
            this.sort = sort;
        }

    }
}
