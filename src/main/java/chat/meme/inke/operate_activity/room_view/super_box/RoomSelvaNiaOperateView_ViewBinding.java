/*
 * Runs the base class binding first, then routes clicks on view_root_view through a ClickGuard to
 * RoomSelvaNiaOperateView.onClick. unbind removes that listener before handing over to the base
 * unbind.
 */
package chat.meme.inke.operate_activity.room_view.super_box;

import android.view.View;

import androidx.annotation.UiThread;

import chat.meme.inke.operate_activity.room_view.BaseRoomOperateView_ViewBinding;

import com.chika.live.R;

import app.view2.ClickGuard;
import butterknife.internal.Utils;

public class RoomSelvaNiaOperateView_ViewBinding extends BaseRoomOperateView_ViewBinding {
  private RoomSelvaNiaOperateView target;

  private View viewRootView;

  @UiThread
  public RoomSelvaNiaOperateView_ViewBinding(final RoomSelvaNiaOperateView target, View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.view_root_view, "method 'onClick'");
    viewRootView = view;
    // Only onGuardedClick calls the target, so every tap passes ClickGuard's check before onClick
    // runs.
    view.setOnClickListener(new ClickGuard() {
      @Override
      public void onGuardedClick(View v) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    // target is nulled on the first call, so a second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    viewRootView.setOnClickListener(null);
    viewRootView = null;

    super.unbind();
  }
}
