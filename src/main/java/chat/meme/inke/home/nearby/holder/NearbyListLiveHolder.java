/*
 * List row for one nearby live, showing a cover, nickname, distance and a paid-room badge. The
 * views are ButterKnife-bound fields. A click anywhere on the row passes the last bound item to
 * the callback that the owner sets with setClickCallback.
 */
package chat.meme.inke.home.nearby.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import chat.meme.infrastructure.ui.rv.BaseViewHolder;
import chat.meme.infrastructure.utils.RxUtils;
import chat.meme.inke.bean.response.StreamFeed;
import chat.meme.inke.home.nearby.NearbyLiveClickCallback;
import chat.meme.inke.home.nearby.model.NearbyLive;

import com.chika.live.R;
import com.fenvonor.meme.common.image.ImageLoader;
import com.fenvonor.meme.common.image.MeMeDraweeView;

public class NearbyListLiveHolder extends BaseViewHolder<NearbyLive> {

    @BindView(R.id.cover_view)
    MeMeDraweeView coverDraweeView;
    @BindView(R.id.user_name)
    TextView userNameView;
    @BindView(R.id.user_location)
    TextView userLocationView;
    @BindView(R.id.paid_cover_logo)
    View mPaidCover;

    /**
     * Null until setClickCallback is called; clicks before then are ignored.
     */
    private NearbyLiveClickCallback clickCallback;
    /**
     * Last bound item, stored as a StreamFeed for the callback; it is null before the first bind.
     */
    private StreamFeed feed;

    public NearbyListLiveHolder(View view) {
        super(view);
        // Registered once here. The listener reads feed at click time, so it always uses the most
        // recent bind.
        RxUtils.setThrottledClick(view, new RxUtils.ClickListener() {
            @Override
            public void onClick(View view) {
                if(clickCallback != null) {
                    clickCallback.gotoLiveRoom(feed);
                }
            }
        });
    }

    @Override
    public void bind9(NearbyLive item, int position) {
        this.feed = item;

        ImageLoader.with(coverDraweeView)
                .load(item.getCoverUrl());
        //坐标 and 直播间是否收费
        userNameView.setText(item.getNickname());
        // An empty distance shows the R.string.mars text instead.
        if (TextUtils.isEmpty(item.distance)) {
            userLocationView.setText(getContext().getString(R.string.mars));
        } else {
            userLocationView.setText(item.distance);
        }

        // is paidRoom?
        mPaidCover.setVisibility(item.isPaidRoom() ? View.VISIBLE : View.GONE);
    }

    public void setClickCallback(NearbyLiveClickCallback callback) {
        this.clickCallback = callback;
    }
}
