/*
 * A room operate view that shows the party store item's icon and forwards clicks, with the bound
 * bean's activity code, to the inherited sub-view listener.
 */
package room.party;

import android.content.Context;

import androidx.annotation.NonNull;

import chat.meme.inke.bean.LiveRoomActBean;
import chat.meme.inke.operate_activity.room_view.BaseRoomOperateView;

import com.fenvonor.meme.common.image.ImageLoader;
import com.fenvonor.meme.common.image.MeMeDraweeView;

/**
 * Bottom-panel entry of the party store: the item's icon; a click is handed to the sub-view
 * listener, which opens the store.
 */
public class PartyStoreEntryView extends BaseRoomOperateView {
    private final MeMeDraweeView iconView;

    public PartyStoreEntryView(@NonNull Context context) {
        super(context);
        iconView = new MeMeDraweeView(context);
        addView(iconView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnClickListener(v -> {
            // Until bindRoomBean sets actBean, a click does nothing.
            if (subViewClickListener != null && actBean != null) {
                subViewClickListener.onItemClick(actBean.activityCode(), actBean);
            }
        });
    }

    public void bindRoomBean(LiveRoomActBean bean) {
        // A null bean keeps the previous bean, icon and visibility.
        if (bean == null) {
            return;
        }
        actBean = bean;
        ImageLoader.with(iconView).load(bean.url);
        setVisibility(VISIBLE);
    }

    /**
     * Holds nothing that needs releasing.
     */
    @Override
    public void onRelease() {
    }
}
