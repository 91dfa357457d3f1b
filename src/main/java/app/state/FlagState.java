/*
 * Holds two boolean flags that are fixed at construction and a count that only setCount can
 * change; getters expose all three values, and the flags have no setters.
 */
package app.state;

/**
 * 状态模型：两个布尔标记和一个可修改的计数值。
 */
public class FlagState {
    private boolean active;
    private boolean visible;
    private int count;

    public FlagState(boolean active, boolean visible, int count) {
        this.active = active;
        this.visible = visible;
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isActive() {
        return active;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
