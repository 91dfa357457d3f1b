/*
 * Tracks the paths the user has picked in one process-wide list capped by limit. toggle, addAll
 * and canSelectMore each compare the list size with limit, which starts at 1 and persists until
 * setLimit changes it; clear empties the selection but keeps the limit.
 */
package imagepicker;

import app.common.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class SelectedItems {
    /**
     * 已选的数据集合
     */
    private ArrayList<String> items = new ArrayList<>();
    private int limit = 1;

    private static volatile SelectedItems instance;

    private SelectedItems() {
    }

    public static SelectedItems getInstance() {
        //先检查实例是否存在，如果不存在才进入下面的同步块
        if (instance == null) {
            //同步块，线程安全的创建实例
            synchronized (SelectedItems.class) {
                //再次检查实例是否存在，如果不存在才真的创建实例
                if (instance == null) {
                    instance = new SelectedItems();
                }
            }
        }
        return instance;
    }


    /**
     * 两个值同为空或同不为空时返回true
     */
    public static boolean isSameEmptyState(String value1, String value2) {
        // Two empty values or two non-empty values give true, one of each gives false; for example
        // ("a", "b") gives true.
        return (!StringUtils.isEmpty(value1)
                || StringUtils.isEmpty(value2)) &&
                (StringUtils.isEmpty(value1)
                        || !StringUtils.isEmpty(value2));
    }

    public void addAll(List<String> paths) {
        if (paths != null) {
            for (int i = 0; i < paths.size(); i++) {
                String entity = paths.get(i);
                // Paths already selected, including repeats within the incoming list, are skipped,
                // and entries past the limit are dropped: with limit 2 and an empty selection, [a,
                // a, b, c] adds a and b.
                if (!items.contains(entity) && items.size() < limit) {
                    items.add(entity);
                }
            }
        }
    }

    /**
     * 切换选中状态
     *
     * @return 切换选中状态是否成功，成功返回true，失败返回false
     */
    public boolean toggle(String path) {
        boolean isSelected;
        // Returns true when the path was removed or added and false only when an add is refused at
        // the limit, so the result does not tell selection from deselection.
        if (items.contains(path)) {
            isSelected = items.remove(path);
        } else {
            if (items.size() < limit) {
                isSelected = items.add(path);
            } else {
                isSelected = false;
            }
        }
        return isSelected;
    }

    public int getLimit() {
        return limit;
    }

    public ArrayList<String> getItems() {
        // Returns the live list itself, so changes made through it skip the limit check.
        return items;
    }

    /**
     * 是否还能继续选择
     */
    public boolean canSelectMore() {
        return this.getItems().size() < limit;
    }

    public boolean contains(String path) {
        if (items.contains(path))
            return true;
        return false;
    }

    /**
     * 清空所有数据
     */
    public void clear() {
        items.clear();
    }

    public void setLimit(int limit) {
        // Lowering the limit does not trim the current selection; canSelectMore stays false until
        // enough items are removed.
        this.limit = limit;
    }
}
