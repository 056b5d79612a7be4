/*
 * Feeds a two-column grid of one-to-one chat users, with an optional full-width banner row, to a
 * RecyclerView. setData rebuilds the inherited items list from a fresh page of users and banners,
 * appendChats adds later pages after it, and clearData empties everything; each then calls
 * notifyDataSetChanged. Each entry in items carries a view type, 111 for the banner and 1112 for a
 * chat user, and that type picks the span size, the holder created and how the row is bound. The
 * row holder is an inner class, so it reads the adapter's compactMode, context and chatList, and
 * in compact mode its constructor resizes and trims the row.
 */
package chat.meme.inke.p2pchat.home;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import chat.meme.inke.activity.GeneralUserInfoActivity;
import chat.meme.inke.adapter.BaseLiveTabListAdapter;
import chat.meme.inke.home.banner.BannerBean;
import chat.meme.inke.home.banner.ListBannerHolder;
import chat.meme.inke.p2pchat.P2PChatNavigator;
import chat.meme.inke.p2pchat.model.P2PChatInfoResponse;
import chat.meme.inke.p2pchat.model.P2PUserInfo;
import chat.meme.inke.p2pchat.ui.FendeLiaPanelActivity;
import chat.meme.inke.schema.Gender;
import chat.meme.inke.utils.AnalyticsTracker;
import chat.meme.inke.utils.CommonUtils;
import chat.meme.inke.utils.DateUtils2;
import chat.meme.inke.view.UserGenderView;

import com.chika.live.R;
import com.facebook.drawee.drawable.ScalingUtils;
import com.fenvonor.meme.common.BaseApplication;
import com.fenvonor.meme.common.image.ImageLoader;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import java.util.ArrayList;
import java.util.List;

import app.util2.DisplayUtil;

public class HomeP2PChatAdapter extends BaseLiveTabListAdapter {

    /**
     * 紧凑展示模式
     */
    private boolean compactMode = false;

    /**
     * Banners stored by setData. The banner holder is always bound with this whole list, whatever
     * the position.
     */
    private List<BannerBean> bannerList;
    /**
     * Every user shown so far across pages. bind skips rows while this list is null or empty.
     */
    private List<P2PChatInfoResponse.ChatUser> chatList;
    private Context context;
    private int spanCount;
    /**
     * Square cover edge in pixels. Each holder built in compact mode writes it; otherwise it stays
     * at zero.
     */
    private int coverSize;

    public HomeP2PChatAdapter(Context context, int spanCount) {
        this.context = context;
        this.spanCount = spanCount;
    }

    public void setCompactMode(boolean compactMode) {
        this.compactMode = compactMode;
    }

    /**
     * 【用于刷新时将刷新的数据清空】
     */
    public void clearData() {
        // Only lists that already exist are cleared; nothing is allocated here.
        if (bannerList != null && !bannerList.isEmpty()) {
            bannerList.clear();
        }
        if (chatList != null && !chatList.isEmpty()) {
            chatList.clear();
        }
        if (items != null) {
            items.clear();
        }
        notifyDataSetChanged();
    }


    /**
     * 设置列表数据，并将banner插入到指定位置
     */

    public void setData(List<P2PChatInfoResponse.ChatUser> chatList, List<BannerBean> bannerList, int bannerPosition) {
        // The backing lists are created lazily and then reused, so the caller's elements are
        // copied in rather than the caller's list being held.
        if (this.bannerList == null) {
            this.bannerList = new ArrayList<BannerBean>();
        }
        if (this.chatList == null) {
            this.chatList = new ArrayList<P2PChatInfoResponse.ChatUser>();
        }
        this.bannerList.clear();
        if (bannerList != null && !bannerList.isEmpty()) {
            this.bannerList.addAll(bannerList);
        }
        this.chatList.clear();
        this.chatList.addAll(chatList);
        // items is rebuilt from scratch. Each user becomes a type 1112 entry holding its index in
        // chatList, so a page of 10 users gives entries numbered 0 to 9.
        items.clear();
        boolean hasBanner = false;
        if (this.bannerList != null && !this.bannerList.isEmpty()) { //banner数据存在
            hasBanner = true;
        }
        //直播部分数据 (1112: 聊天条目类型)
        for (int i = 0; i < this.chatList.size(); i++) {
            items.add(new ListItem(1112, i, this.chatList.get(i)));
        }
        //将banner插入到指定位置 (111: banner类型)
        if (hasBanner && bannerPosition >= 0) {
            addItem(bannerPosition, 111, 0);
        }
        notifyDataSetChanged();
    }

    /**
     * 添加直播列表
     */
    public void appendChats(List<P2PChatInfoResponse.ChatUser> items) {
        // A null or empty page changes nothing and triggers no redraw.
        if (items == null || items.isEmpty()) {
            return;
        }
        if (chatList == null) {
            chatList = new ArrayList<P2PChatInfoResponse.ChatUser>();
        }
        chatList.addAll(items);

        // Appended entries are numbered from the current items size, which includes a banner entry
        // if there is one. For example, with 20 users and a banner the next page's first entry
        // gets 21.
        int localHeaderCount = this.items.size();

        for (int i = 0; i < items.size(); i++) {
            this.items.add(new ListItem(1112, i + localHeaderCount, items.get(i)));
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Empty data or an out-of-range position falls back to the chat row type, so a caller
        // asking about a stale position gets 1112 instead of an exception.
        if (items == null || items.isEmpty() || position >= items.size()) {
            return 1112;
        }
        return items.get(position).viewType;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        // Only a GridLayoutManager gets the span lookup; any other layout manager lays entries out
        // by its own rules.
        final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            ((GridLayoutManager) layoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // The banner takes two spans and each user one. In the fragment's two-column
                    // grid, a banner therefore fills its own row and users sit two per row.
                    if (getItemViewType(position) == 111) {
                        return 2;
                    } else {
                        return 1;
                    }
                }
            });
        }
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Banner rows ignore position and bind the whole banner list with the source type link.
        if (getItemViewType(position) == 111) {
            //绑定banner 的数据
            ListBannerHolder hd = (ListBannerHolder) holder;
            hd.setSourceType("link");
            hd.bindData(context, bannerList);
        } else {
            // Chat rows check the index again, because getItemViewType reports 1112 even for
            // positions outside items.
            if (position >= items.size()) {
                return;
            }
            Object value = items.get(position).value;
            if (value == null) {
                return;
            }
            // Only ChatUser values are bound. Any other value leaves a recycled row showing its
            // previous content.
            if (value instanceof P2PChatInfoResponse.ChatUser) {
                ((P2PChatListHolder) holder).bind((P2PChatInfoResponse.ChatUser) value, position);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The banner layout is inflated with the adapter's context, chat rows with the parent's
        // context.
        if (viewType == 111) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_banner, parent, false);
            return new ListBannerHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_p2p_chat_list, parent, false);
            return new P2PChatListHolder(view);
        }

    }

    /**
     * Row view for one chat user. Its fields are filled by the generated binding when the
     * constructor calls ButterKnife.bind.
     */
    public class P2PChatListHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.item_p2p_status_title_view)
        TextView mCertifyTitleView;
        @BindView(R.id.item_p2p_cover_view)
        MeMeDraweeView mThumbnailView;
        @BindView(R.id.item_p2p_cover_bg_view)
        ImageView mCoverMaskView;

        @BindView(R.id.item_p2p_status_online_icon)
        ImageView mOnLineStatusIcon;
        @BindView(R.id.item_p2p_status_online_tv)
        TextView mOnLineStatusView;

        @BindView(R.id.item_p2p_level_view)
        TextView mLevelView;
        @BindView(R.id.item_p2p_line_view)
        View mLineView;
        @BindView(R.id.item_p2p_price_view)
        View mPriceView;
        @BindView(R.id.p2p_status_video_view)
        View videoIconView;
        @BindView(R.id.p2p_status_video_price_view)
        TextView mVideoPriceView;
        @BindView(R.id.p2p_status_voice_price_view)
        TextView mVoicePriceView;

        @BindView(R.id.item_p2p_nick_view)
        TextView mNickView;
        @BindView(R.id.item_p2p_call_view)
        ImageView mCallView;
        @BindView(R.id.item_p2p_gender_view)
        UserGenderView mGenderView;
        @BindView(R.id.item_p2p_bottom_space)
        View mBottomSpaceView;

        @BindView(R.id.p2p_status_video_mcoin_view)
        ImageView mVideoCoinImg;
        @BindView(R.id.p2p_status_voice_mcoin_view)
        ImageView mVoiceCoinImg;


        public P2PChatListHolder(View mItemView) {
            super(mItemView);
            ButterKnife.bind(this, mItemView);

            // In compact mode the cover becomes a square of 148/360 of the screen's short side,
            // and the cover image and its mask both get that size. For example, a 1080 px short
            // side gives 1080 * 148 / 360 = 444 px.
            if (compactMode) {
                coverSize = (int) (DisplayUtil.getShortSide() * 148f / 360f);

                mCoverMaskView.getLayoutParams().width = coverSize;
                mCoverMaskView.getLayoutParams().height = coverSize;

                mThumbnailView.getLayoutParams().width = coverSize;
                mThumbnailView.getLayoutParams().height = coverSize;
            }
            // Compact rows also hide the call button, gender badge and bottom spacer, and set 4 dp
            // margins. The casts require the video icon and voice price to sit in a RelativeLayout
            // and the nickname in a ConstraintLayout; otherwise construction throws
            // ClassCastException.
            if (compactMode) {
                mCallView.setVisibility(View.GONE);
                mGenderView.setVisibility(View.GONE);
                mBottomSpaceView.setVisibility(View.GONE);

                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) videoIconView.getLayoutParams();
                layoutParams.setMarginStart(DisplayUtil.dpToPx(4f));

                RelativeLayout.LayoutParams voiceLayoutParams = (RelativeLayout.LayoutParams) mVoicePriceView.getLayoutParams();
                voiceLayoutParams.setMarginEnd(DisplayUtil.dpToPx(4f));

                ConstraintLayout.LayoutParams layoutParams1 = (ConstraintLayout.LayoutParams) mNickView.getLayoutParams();
                layoutParams1.setMargins(0, DisplayUtil.dpToPx(4f), 0, 0);
            }
        }

        /**
         * 创建圆角
         */
        private ShapeDrawable createRoundBackground(int color) {
            // Builds a filled rectangle with 8 dp corners. RoundRectShape takes eight radii, an x
            // and a y value for each corner. Returns null if construction throws, and the caller
            // checks for that.
            ShapeDrawable shapeDrawable = null;
            try {
                int cornerRadius = DisplayUtil.dpToPx(8f);
                float[] radii = new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius};
                RoundRectShape roundRectShape = new RoundRectShape(radii, null, null);
                shapeDrawable = new ShapeDrawable(roundRectShape);
                shapeDrawable.getPaint().setColor(color);
                shapeDrawable.getPaint().setStyle(Paint.Style.FILL);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return shapeDrawable;
        }

        //---------------------------------------------点击事件--------------------------------------------------


        /**
         * 点击连麦按钮
         */
        private void onCallClick(P2PChatInfoResponse.ChatUser chatUser, View v) {
            // Copies the uid, status, nick, cover and both prices into a P2PUserInfo and opens the
            // call panel with it. Then it records a link_start_button analytics event for the uid.
            if (chatUser == null) {
                return;
            }
            P2PUserInfo userInfo = new P2PUserInfo(chatUser.uid, chatUser.status, chatUser.nick, chatUser.cover, chatUser.videoPrice, chatUser.voicePrice);
            FendeLiaPanelActivity.open(context, userInfo);
            AnalyticsTracker.trackBasicEvent("link_start_button", chatUser.uid, 0L, "link", "", 0L, "");
        }

        /**
         * 点击用户头像
         */
        private void onThumbnailClick(P2PChatInfoResponse.ChatUser chatUser, View v) {
            if (chatUser == null) {
                return;
            }
            // Opens the profile screen for the user's uid.
            GeneralUserInfoActivity.start(context, chatUser.uid);
        }

        /**
         * Fills the row from chatUser. Visibilities are set in both branches and listeners are set
         * again on each call, because holders are recycled and would otherwise keep the previous
         * user's state.
         */
        public void bind(P2PChatInfoResponse.ChatUser chatUser, int position) {

            if (chatList == null || chatList.isEmpty()) {  //数据没有准备好
                return;
            }
            if (chatUser == null) {
                return;
            }

            //加载图像
            if (TextUtils.isEmpty(chatUser.cover)) {
                ImageLoader.with(mThumbnailView)
                        .failureImage(R.drawable.ic_home_live, ScalingUtils.ScaleType.FOCUS_CROP)
                        .loadResource(R.drawable.ic_home_live);
            } else {
                ImageLoader.with(mThumbnailView)
                        .useDefaultOptions()
                        .placeholder(R.drawable.ic_home_live, ScalingUtils.ScaleType.FOCUS_CROP)
                        .failureImage(R.drawable.ic_home_live, ScalingUtils.ScaleType.FOCUS_CROP)
                        .load(chatUser.cover);
            }

            ShapeDrawable drawable = createRoundBackground(Color.parseColor("#0c000000"));
            if (drawable != null) {
                mCoverMaskView.setBackground(drawable);
            }

            // Decides whether the divider line between the certification title and the level
            // shows. It ends true only when the user is certified and has a level; for example, a
            // certified user with an empty level leaves the line hidden.
            boolean rightPadingFlag = false;
            //是否认证 - 实名认证
            if (chatUser.certified == 1) {  //实名认证
                mCertifyTitleView.setVisibility(View.VISIBLE);
                rightPadingFlag = true;
            } else {
                mCertifyTitleView.setVisibility(View.GONE);
            }


            //在线状态
            P2PChatNavigator.setStatusIcon(chatUser.status, mOnLineStatusIcon);
            mOnLineStatusView.setText(P2PChatNavigator.getStatusText(chatUser.status));

            //价格

            mVideoPriceView.setText(CommonUtils.formatInt(chatUser.videoPrice) + "/" + BaseApplication.getAppContext().getString(R.string.chat_dynamic_min));
            // Each price is formatted and followed by a slash and the per-minute string.
            mVoicePriceView.setText(CommonUtils.formatInt(chatUser.voicePrice) + "/" + BaseApplication.getAppContext().getString(R.string.chat_dynamic_min));

            //性别
            int age = DateUtils2.getAge(DateUtils2.parseDate(chatUser.birthday, "yyyy-MM-dd"));
            mGenderView.updateGender(Gender.getGenderFromIndex(chatUser.gender), age);

            //昵称
            if (TextUtils.isEmpty(chatUser.nick.trim())) {
                mNickView.setText(BaseApplication.getAppContext().getString(R.string.anonymous_nickname));
            } else {
                mNickView.setText(chatUser.nick);
            }


            //等级和认证横线：仅在已认证且有等级时显示横线
            if (TextUtils.isEmpty(chatUser.level)) {
                mLevelView.setVisibility(View.GONE);
                mLineView.setVisibility(View.GONE);
                rightPadingFlag = false;
            } else {
                mLevelView.setText(chatUser.level);
                mLevelView.setVisibility(View.VISIBLE);
            }
            mLineView.setVisibility(rightPadingFlag ? View.VISIBLE : View.GONE);

            //用户头像点击事件
            mThumbnailView.setOnClickListener(v -> {
                onThumbnailClick(chatUser, v);
            });

            // In compact mode the call button stays hidden and keeps whatever listener it had
            // before.
            if (compactMode) {//不显示连麦按钮
                mCallView.setVisibility(View.GONE);
            } else {
                mCallView.setVisibility(View.VISIBLE);
                mCallView.setOnClickListener((v) -> {
                    onCallClick(chatUser, v);
                });
            }

            // Both coin icons get the same drawable on every bind.
            if (mVideoCoinImg != null) {
                mVideoCoinImg.setImageResource(R.drawable.cmn_bbmoney_small);
            }
            if (mVoiceCoinImg != null) {
                mVoiceCoinImg.setImageResource(R.drawable.cmn_bbmoney_small);
            }
        }
    }
}
