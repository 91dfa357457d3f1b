/*
 * Describes one page load of messages from the local database. It records whether this is the
 * first page, the page size, the unread count, and whether the load came from a zip source. Both
 * constructors fill the same four fields: the three-argument one always sets isFromZipLoad to
 * false, and the four-argument one takes it as a parameter.
 */
package com.sj.hichat88.bean.even;

public class LoadDBMessageEven {
    private boolean isFirstPage;
    private int loadPageSize;
    private int unreadSize;
    private boolean isFromZipLoad;

    public LoadDBMessageEven(boolean isFirstPage, int loadPageSize, int unreadSize) {
        this.isFirstPage = isFirstPage;
        this.loadPageSize = loadPageSize;
        this.unreadSize = unreadSize;
        // False here matches the field's default. For a zip load, use the four-argument
        // constructor or call setFromZipLoad(true) afterward.
        isFromZipLoad = false;
    }

    public int getLoadPageSize() {
        return loadPageSize;
    }

    public int getUnreadSize() {
        return unreadSize;
    }

    public boolean isFirstPage() {
        return isFirstPage;
    }

    public boolean isFromZipLoad() {
        return isFromZipLoad;
    }

    public void setFirstPage(boolean firstPage) {
        isFirstPage = firstPage;
    }

    public void setFromZipLoad(boolean fromZipLoad) {
        isFromZipLoad = fromZipLoad;
    }

    public void setLoadPageSize(int loadPageSize) {
        this.loadPageSize = loadPageSize;
    }

    public void setUnreadSize(int unreadSize) {
        this.unreadSize = unreadSize;
    }

    /**
     * isFromZipLoad is the second parameter, placed before the two ints. The ints keep the order
     * of the other constructor, page size and then unread count, so the two are easy to swap by
     * mistake.
     */
    public LoadDBMessageEven(boolean isFirstPage, boolean isFromZipLoad, int loadPageSize, int unreadSize) {
        this.isFirstPage = isFirstPage;
        this.loadPageSize = loadPageSize;
        this.unreadSize = unreadSize;
        this.isFromZipLoad = isFromZipLoad;

    }
}
