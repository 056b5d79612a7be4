/*
 * Runs repeatedly on a timer to play out a fling on a WheelView. Each tick moves totalScrollY by
 * the velocity divided by 100, brings the velocity 20 closer to zero and posts 1000 to the wheel's
 * handler for a redraw. When the speed is within 20 it cancels the timer and posts 2000 instead.
 * Wheels that do not loop are stopped at their first and last items.
 */
package app.wheel;

import com.contrarywind.view.WheelView;

import java.util.TimerTask;

// 惯性滚动的定时器的执行任务
public final class WheelFlingTask extends TimerTask {
  private final float initialVelocity; // 初始速度
  private final WheelView wheelView;
  private float currentVelocity; // 刷新时的滚动速度，模拟惯性越来越小的滚动效果

  public WheelFlingTask(WheelView view, float initialVelocity) {
    this.wheelView = view;
    this.initialVelocity = initialVelocity;
    // Integer.MAX_VALUE marks that run has not yet taken up the initial velocity.
    currentVelocity = Integer.MAX_VALUE;
  }

  @Override
  public final void run() {
    if (currentVelocity == Integer.MAX_VALUE) {
      if(Math.abs(initialVelocity) > 2000F){ // 对于过大的初始速度（y方向），进行限制
        if(initialVelocity > 0.0F){
          currentVelocity = 2000F;
        } else{
          currentVelocity = -2000F;
        }
      } else {
        currentVelocity = initialVelocity;
      }
    }

    if (Math.abs(currentVelocity) >= 0.0F && Math.abs(currentVelocity) <= 20F) {//速度为0.0f~20f的时候，结束惯性滚动
      wheelView.cancelFuture();
      wheelView.getHandler().sendEmptyMessage(2000);
      return;
    }
    int step;
    // The cast truncates: an initial 3000 is clamped to 2000 and moves 20 px, then 1980 moves 19
    // px; subtracting means a positive velocity lowers totalScrollY.
    step = (int) (currentVelocity / 100.0F);
    // 按当前速度移动一步，再交给WheelView重绘
    wheelView.setTotalScrollY(wheelView.getTotalScrollY() - step);
    if (!wheelView.isLoop()) {
      float itemHeight = wheelView.getItemHeight();
      float top = -wheelView.getInitPosition() * itemHeight;
      float bottom = (wheelView.getItemsCount() - 1 - wheelView.getInitPosition()) * itemHeight;

      // 确定滚动的最顶端和最底端的坐标，以及是否越界的reset
      if (wheelView.getTotalScrollY() - itemHeight * 0.25 < top) {
        top = wheelView.getTotalScrollY() + step;
      } else if (wheelView.getTotalScrollY() + itemHeight * 0.25 > bottom) {
        bottom = wheelView.getTotalScrollY() + step;
      }

      // 越界时重置到最顶或最底部，并反向设置速度
      if (wheelView.getTotalScrollY() <= top) {
        // After the decay below, this 40 becomes 20, so the next tick falls within the stop range
        // and ends the fling.
        currentVelocity = 40F;
        wheelView.setTotalScrollY((int) top);
      } else if (wheelView.getTotalScrollY() >= bottom) {
        wheelView.setTotalScrollY((int) bottom);
        currentVelocity = -40F;
      }
    }
    //模拟惯性逐渐减速的滚动
    if (currentVelocity < 0.0F) {
      currentVelocity += 20F;
    } else {
      currentVelocity -= 20F;
    }
    wheelView.getHandler().sendEmptyMessage(1000);
  }
}
