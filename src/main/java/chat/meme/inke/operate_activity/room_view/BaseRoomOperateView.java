/*
 * FrameLayout base for live-room operation views that carries a LiveRoomActBean, a sub-view click
 * listener and an optional red-point indicator. Detaching from the window always calls the
 * subclass's onRelease, so cleanup runs on every detach.
 */
package chat.meme.inke.operate_activity.room_view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;

import chat.meme.inke.bean.LiveRoomActBean;
import chat.meme.inke.operate_activity.room_view.bottom.OnBottomOperateClickListener;

import com.chika.live.R;

import org.greenrobot.eventbus.EventBus;

/**
 * 直播间运营操作View父类
 */

public abstract class BaseRoomOperateView extends FrameLayout {
    /**
     * Keeps the last requested state even when redPointView is not bound.
     */
    public boolean redPointVisible;

    public BaseRoomOperateView(@NonNull Context context) {
        super(context);
    }

    abstract public void onRelease();

    /**
     * Does nothing by default.
     */
    public void setDestroyDetachedFromWindow(boolean destroyDetachedFromWindow) {
    }

    public OnBottomOperateClickListener subViewClickListener;
    public LiveRoomActBean actBean;


    public void setOnSubViewClickListener(OnBottomOperateClickListener clickListener) {
        this.subViewClickListener = clickListener;
    }

    public void setActBean(LiveRoomActBean actBean) {
        this.actBean = actBean;
    }

    /**
     * Only unregisters a registered subscriber. Any exception is printed and swallowed, so callers
     * never see a failure here.
     */
    public void unregisterEventBus() {
        try {
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Optional binding that stays null when the layout lacks item_operate_fun_point.
     */
    @BindView(R.id.item_operate_fun_point)
    @Nullable
    public ImageView redPointView;

    public void setRedPointVisible(boolean visible) {
        redPointVisible = visible;
        if (redPointView != null) {
            redPointView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A view that is re-attached after a detach has already had onRelease run.
        onRelease();
    }

}
