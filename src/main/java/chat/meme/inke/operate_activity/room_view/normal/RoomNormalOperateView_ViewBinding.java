/*
 * Binds the normal operate view's icon, marquee text and text background, and wires its root
 * view's clicks through a ClickGuard to onClickView; unbind clears those fields and removes the
 * click listener before the base unbind runs.
 */
package chat.meme.inke.operate_activity.room_view.normal;

import android.view.View;

import androidx.annotation.UiThread;

import chat.meme.infrastructure.wiget.MarqueeTextView;
import chat.meme.inke.operate_activity.room_view.BaseRoomOperateView_ViewBinding;

import com.chika.live.R;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import app.view2.ClickGuard;
import butterknife.internal.Utils;

public class RoomNormalOperateView_ViewBinding extends BaseRoomOperateView_ViewBinding {
  private RoomNormalOperateView target;

  private View normalRootView;

  @UiThread
  public RoomNormalOperateView_ViewBinding(RoomNormalOperateView target, View source) {
    super(target, source);

    this.target = target;

    target.iconView = Utils.findRequiredViewAsType(source, R.id.view_icon_view, "field 'iconView'", MeMeDraweeView.class);
    target.textView = Utils.findRequiredViewAsType(source, R.id.view_text_view, "field 'textView'", MarqueeTextView.class);
    target.textBgView = Utils.findRequiredViewAsType(source, R.id.view_text_background, "field 'textBgView'", MeMeDraweeView.class);
    View view;
    // The description string is what findRequiredView reports if the layout has no root view with
    // this id.
    view = Utils.findRequiredView(source, R.id.normal_root_view, "method 'onClickView'");

    // Kept so unbind can detach the listener later.
    this.normalRootView = view;
    // Clicks reach onClickView only through ClickGuard's onGuardedClick.
    view.setOnClickListener(new ClickGuard() {
      @Override
      public void onGuardedClick(View view) {
        target.onClickView(view);
      }
    });
  }

  @Override
  public void unbind() {
    RoomNormalOperateView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iconView = null;
    target.textView = null;
    target.textBgView = null;

    // Removing the listener stops the root view from holding the listener, which refers to the
    // unbound view.
    normalRootView.setOnClickListener(null);
    normalRootView = null;

    super.unbind();
  }
}
