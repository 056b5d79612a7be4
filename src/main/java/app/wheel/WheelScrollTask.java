/*
 * Runs repeatedly on a timer to glide a WheelView by a set offset. Each tick moves totalScrollY by
 * a tenth of the remaining offset, at least 1 px, and posts 1000 for a redraw. Once 1 px or less
 * remains it cancels the timer and posts 3000. A wheel that does not loop stops early at its first
 * or last item.
 */
package app.wheel;

import com.contrarywind.view.WheelView;

import java.util.TimerTask;

// 平滑滚动的定时器任务
public final class WheelScrollTask extends TimerTask {
  private int currentVelocity; // 剩余待滚动的距离
  private int initialVelocity; // 回弹或平滑滚动的初始滚动量
  private int step; // 每刷新一次移动的滚动量
  private final WheelView wheelView;

  public WheelScrollTask(WheelView wheelView, int initialVelocity) {
      // 2147483647 marks that run has not yet taken up the initial offset.
      this.currentVelocity = 2147483647;
      this.step = 0;
      this.wheelView = wheelView;
      this.initialVelocity = initialVelocity;
  }

  @Override
  public final void run() {
    if (this.currentVelocity == 2147483647) {
      this.currentVelocity = initialVelocity;
    }
    // Truncation gives a remaining 50 a step of 5 and a remaining 7 a step of 0, which the lines
    // below force to 1 or -1.
    this.step = (int) ((float) this.currentVelocity * 0.1F);
    if (this.step == 0) {
      if (this.currentVelocity < 0) {
        this.step = -1;
      } else {
        this.step = 1;
      }
    }
    if (Math.abs(this.currentVelocity) <= 1) {
      this.wheelView.cancelFuture();
      this.wheelView.getHandler().sendEmptyMessage(3000);
    } else {//模拟惯性逐渐减速的滚动
      wheelView.setTotalScrollY(wheelView.getTotalScrollY() + this.step);
      if (!this.wheelView.isLoop()) {
        float itemHeight = this.wheelView.getItemHeight();
        float top = -this.wheelView.getInitPosition() * itemHeight;
        float bottom = (this.wheelView.getItemsCount() - 1 - this.wheelView.getInitPosition()) * itemHeight;
        if (this.wheelView.getTotalScrollY() <= top || this.wheelView.getTotalScrollY() >= bottom) {
          // Undoes the step that crossed the edge, then ends just as a completed scroll does.
          this.wheelView.setTotalScrollY(this.wheelView.getTotalScrollY() - this.step);
          this.wheelView.cancelFuture();
          this.wheelView.getHandler().sendEmptyMessage(3000);
          return;
        }
      }
      this.wheelView.getHandler().sendEmptyMessage(1000);
      // The remaining offset shrinks by exactly the step applied, so 50 leaves 45 and then 41.
      this.currentVelocity -= this.step;
    }
  }
}
