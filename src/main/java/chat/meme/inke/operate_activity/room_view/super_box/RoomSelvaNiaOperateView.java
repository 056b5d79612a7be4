/*
 * A room operation button that inflates the super-box layout into itself and binds its click with
 * ButterKnife. On a tap it passes the bean's activity code and the bean to the shared sub-view
 * listener. It then hides the red dot and stores the tap time in milliseconds under
 * LIVE_BTM_SUPER_BOX_RED_TIME. onClick reads actBean, which setActBean2 assigns.
 */
package chat.meme.inke.operate_activity.room_view.super_box;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;

import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.meme.inke.bean.LiveRoomActBean;
import chat.meme.inke.operate_activity.room_view.BaseRoomOperateView;

import com.chika.live.R;

import app.util2.PreferenceStore2;

public class RoomSelvaNiaOperateView extends BaseRoomOperateView {



    public RoomSelvaNiaOperateView(@NonNull Context context){
        super(context);
        initView(context);
    }

    private void initView(Context context){
        // attachToRoot is true, so the layout's children sit directly under this view and
        // ButterKnife.bind(this) can find view_root_view inside it.
        LayoutInflater.from(context).inflate(R.layout.view_super_bx_operate,this,true);
        ButterKnife.bind(this);
    }



    @Override
    public void onRelease() {

    }

    public void setActBean2(LiveRoomActBean bean) {
        this.actBean=bean;
    }

    @OnClick(R.id.view_root_view)
    public void onClick() {
        // A tap with no listener still hides the red dot and records the time; only the forward is
        // skipped.
        if(getContext()==null){
            return;
        }
        if(subViewClickListener!=null){
            subViewClickListener.onItemClick(actBean.activityCode(),actBean);
        }
        setRedPointVisible(false);
        PreferenceStore2.getInstance("sp_logout_not_clear").put("LIVE_BTM_SUPER_BOX_RED_TIME",System.currentTimeMillis());
    }
}
