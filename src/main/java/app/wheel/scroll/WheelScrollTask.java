/*
 * Timer task that moves a WheelView through a set distance in shrinking steps. Each run adds a
 * tenth of the remaining distance (at least one unit) to the total scroll and posts message 1000
 * to the wheel's handler. Once the distance is used up or a bound is crossed, it calls b() and
 * posts 3000 instead.
 */
package app.wheel.scroll;

import com.contrarywind.view.WheelView;

import java.util.TimerTask;

/**
 * 平滑滚动的定时任务
 */
public final class WheelScrollTask extends TimerTask {
    private final WheelView wheelView;
    private int initialY;
    private int remainingDistance;
    private int stepSize;

    public WheelScrollTask(WheelView wv, int deltaY) {
        this.wheelView = wv;
        this.initialY = deltaY;
        // Integer.MAX_VALUE marks that run() has not yet loaded deltaY into the remaining
        // distance.
        this.remainingDistance = Integer.MAX_VALUE;
        this.stepSize = 0;
    }

    @Override
    public final void run() {
        // 计算速度系数,用于平滑滑动
        if (this.remainingDistance == Integer.MAX_VALUE) {
            this.remainingDistance = this.initialY;
        }
        // Worked example: 25 remaining gives steps of 2, 2, 2, 1 and so on. Once the remainder is
        // under 10, the step rounds to 0 and becomes 1 in the direction of travel, so a negative
        // distance gets -1.
        this.stepSize = (int) ((float) this.remainingDistance * 0.1F);
        if (this.stepSize == 0) {
            if (this.remainingDistance < 0) {
                this.stepSize = -1;
            } else {
                this.stepSize = 1;
            }
        }

        if (Math.abs(this.remainingDistance) <= 1) {
            this.wheelView.b();
            this.wheelView.getHandler().sendEmptyMessage(3000);
        } else {
            this.wheelView.setTotalScrollY(this.wheelView.getTotalScrollY() + this.stepSize);
            if (!this.wheelView.j()) {
                float itemHeight = this.wheelView.getItemHeight();
                float top = (float) (-this.wheelView.getInitPosition()) * itemHeight;
                float bottom = (float) (this.wheelView.getItemsCount() - 1 - this.wheelView.getInitPosition()) * itemHeight;
                // When j() is false, a step that reaches the first or last item's offset is
                // undone, and the task ends the scroll there.
                if (((float) this.wheelView.getTotalScrollY()) <= top || ((float) this.wheelView.getTotalScrollY()) >= bottom) {
                    this.wheelView.setTotalScrollY(this.wheelView.getTotalScrollY() - this.stepSize);
                    this.wheelView.b();
                    this.wheelView.getHandler().sendEmptyMessage(3000);
                    return;
                }
            }

            this.wheelView.getHandler().sendEmptyMessage(1000);
            this.remainingDistance -= this.stepSize;
        }
    }
}
