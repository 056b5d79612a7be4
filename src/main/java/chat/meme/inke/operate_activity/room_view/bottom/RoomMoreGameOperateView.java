/*
 * Shows a single icon entry and forwards a tap on it to the inherited subViewClickListener,
 * together with the activity bean. initView inflates the layout into this view, binds it with
 * ButterKnife and sets the icon; setActivityBean supplies the bean that a tap passes on.
 */
package chat.meme.inke.operate_activity.room_view.bottom;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.meme.inke.bean.LiveRoomActBean;
import chat.meme.inke.operate_activity.room_view.BaseRoomOperateView;

import com.chika.live.R;

public class RoomMoreGameOperateView extends BaseRoomOperateView {

    @BindView(R.id.view_super_bx_icon_view)
    ImageView iconView;

    public RoomMoreGameOperateView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_super_bx_operate, this, true);
        // Binding must follow the inflate so iconView and the root view can be found.
        ButterKnife.bind(this);
        iconView.setImageResource(R.drawable.icon_live_more_game_more);
    }

    @Override
    public void onRelease() {

    }

    @OnClick(2131302415)
    public void onClickRoot() {
        Context context = getContext();
        if (context == null) {
            return;
        }
        // Passes the bean given to setActivityBean along with its activity code; nothing happens
        // when no listener is set.
        if (subViewClickListener != null) {
            subViewClickListener.onItemClick(actBean.activityCode(), actBean);
        }
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        if (iconView != null) {
            ViewGroup.LayoutParams localParams = iconView.getLayoutParams();
            if (localParams != null) {
                // The icon takes this view's width and height through edits to its existing params
                // object.
                localParams.width = params.width;
                localParams.height = params.height;
            }
        }
    }

    public void setActivityBean(LiveRoomActBean bean) {
        actBean = bean;
    }
}
