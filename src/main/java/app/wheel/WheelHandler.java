/*
 * Turns the codes posted by the wheel timer tasks into WheelView calls: 1000 redraws, 2000 starts
 * a fling-type smooth scroll and 3000 reports the selected item; other codes are ignored.
 */
package app.wheel;

import android.os.Handler;
import android.os.Message;

import com.contrarywind.view.WheelView;

public final class WheelHandler extends Handler {
  private final WheelView wheelView;

  public WheelHandler(WheelView view) {
    // The no-argument Handler constructor binds to the calling thread's Looper, so this must be
    // built on a thread that has one.
    super();
    this.wheelView = view;
  }

  @Override
  public final void handleMessage(Message message) {
    switch (message.what) {
      case 1000:
        wheelView.invalidate();
        break;
      case 2000:
        wheelView.smoothScroll(WheelView.ACTION.FLING);
        break;
      case 3000:
        wheelView.onItemSelected();
        break;
    }
  }
}
