/*
 * Connects RoomMoreGameOperateView to its layout for ButterKnife. The constructor looks up
 * iconView and the root view, whose debounced click calls onClickRoot, and unbind undoes both
 * before the base binding clears its own references.
 */
package chat.meme.inke.operate_activity.room_view.bottom;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.UiThread;

import chat.meme.inke.operate_activity.room_view.BaseRoomOperateView_ViewBinding;

import com.chika.live.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class RoomMoreGameOperateView_ViewBinding extends BaseRoomOperateView_ViewBinding {
  private RoomMoreGameOperateView target;

  private View rootView;

  @UiThread
  public RoomMoreGameOperateView_ViewBinding(final RoomMoreGameOperateView target, View source) {
    super(target, source);

    this.target = target;

    target.iconView = Utils.findRequiredViewAsType(source, R.id.view_super_bx_icon_view, "field 'iconView'", ImageView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.view_root_view, "method 'onClickRoot'");
    rootView = view;
    // ButterKnife's debouncing listener ignores repeated taps that come in quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickRoot();
      }
    });
  }

  @Override
  public void unbind() {
    RoomMoreGameOperateView target = this.target;
    // A second unbind finds target null and throws, so each binding can be unbound only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iconView = null;

    rootView.setOnClickListener(null);
    rootView = null;

    super.unbind();
  }
}
