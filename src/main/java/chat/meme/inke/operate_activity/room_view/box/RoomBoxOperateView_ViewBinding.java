/*
 * Binds RoomBoxOperateView's three views and its root click handler, and releases them again. The
 * constructor stores the looked-up views in the target's fields and routes box_root_view clicks
 * through a ClickGuard to onClickRootView. unbind clears those fields and the listener, then
 * delegates to the base binding.
 */
package chat.meme.inke.operate_activity.room_view.box;

import android.view.View;

import androidx.annotation.UiThread;

import app.view2.ClickGuard;
import butterknife.internal.Utils;

import chat.meme.infrastructure.wiget.MarqueeTextView;
import chat.meme.inke.operate_activity.room_view.BaseRoomOperateView_ViewBinding;

import com.chika.live.R;
import com.fenvonor.meme.common.image.MeMeDraweeView;

public class RoomBoxOperateView_ViewBinding extends BaseRoomOperateView_ViewBinding {
    private RoomBoxOperateView target;

    private View rootView;

    @UiThread
    public RoomBoxOperateView_ViewBinding(final RoomBoxOperateView target, View source) {
        super(target, source);
        this.target = target;

        // Each lookup throws if the id is missing from the source or the view has the wrong type.
        target.tv_time = Utils.findRequiredViewAsType(source, R.id.view_text_view, "field 'tv_time'", MarqueeTextView.class);
        target.iv_icon = Utils.findRequiredViewAsType(source, R.id.view_icon_view, "field 'iv_icon'", MeMeDraweeView.class);
        target.tv_background = Utils.findRequiredViewAsType(source, R.id.view_text_background, "field 'tv_background'", MeMeDraweeView.class);

        rootView = Utils.findRequiredView(source, R.id.box_root_view, "method 'onClickRootView'");
        rootView.setOnClickListener(new ClickGuard() {
            @Override
            public void onGuardedClick(View view1) {
                target.onClickRootView(view1);
            }
        });

    }

    @Override
    public void unbind() {
        RoomBoxOperateView target = this.target;
        // A second unbind fails here, because the target was set to null by the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;
        target.tv_time = null;
        target.iv_icon = null;
        target.tv_background = null;

        rootView.setOnClickListener(null);
        rootView = null;

        super.unbind();
    }
}
