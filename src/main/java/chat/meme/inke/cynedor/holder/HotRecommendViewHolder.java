/*
 * Fills one recommended feed section: a header with a title, an optional icon and a "more" link,
 * above a horizontal list. bind() stores the context and section in fields that ContentAdapter,
 * openItem and onMoreClick read later, when callbacks fire, so bind must run before any tap or
 * adapter callback. The section's layoutType picks how the list is filled: a ContentAdapter that
 * makes one RecommendHolder per item, or a HomeP2PChatAdapter fed with chat users converted from
 * the items. Both list heights come from RecommendHolder.coverSize, and the root height is derived
 * from the list height.
 */
package chat.meme.inke.cynedor.holder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.meme.inke.bean.response.StreamFeed;
import chat.meme.inke.cynedor.FeedCacheManager;
import chat.meme.inke.cynedor.bean.HotFeedBean;
import chat.meme.inke.cynedor.ui.RecommendCastActivity;
import chat.meme.inke.operate_activity.room_view.bottom.RecycleViewDivider;
import chat.meme.inke.p2pchat.home.HomeP2PChatAdapter;
import chat.meme.inke.p2pchat.model.P2PChatInfoResponse;
import chat.meme.inke.utils.AnalyticsTracker;
import chat.meme.inke.utils.CommonUtils;
import chat.meme.inke.utils.UserSettingsHelper;

import com.chika.live.R;
import com.fenvonor.meme.common.image.MeMeDraweeView;
import com.fenvonor.meme.common.image.ImageLoader;

import scheme.SchemeRouter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import events.ChangeTabEvent;

import app.util2.DisplayUtil;
import app.util2.PreferenceStore2;

public class HotRecommendViewHolder extends RecyclerView.ViewHolder {
    /**
     * Null until the first bind; it is read by clicks and adapter callbacks after that.
     */
    Context context;

    /**
     * Replaced on each bind and read at callback time rather than copied, so adapters and click
     * handlers always see the most recently bound section.
     */
    HotFeedBean.FeedSection section;
    @BindView(R.id.item_hot_recommend_root_view)
    public View rootView;
    @BindView(R.id.item_hot_recommend_rv)
    public RecyclerView recommendView;
    @BindView(R.id.item_hot_recommend_title_tv)
    public TextView recommendTitleTv;
    @BindView(R.id.item_hot_recommend_more_tv)
    public TextView recommendMoreTv;
    @BindView(R.id.item_hot_recommend_icon_iv)
    MeMeDraweeView recommendIconView;

    private final LayoutInflater inflater;

    /**
     * One decoration instance per holder, so bind can remove it and re-add it without stacking
     * copies when the holder is recycled.
     */
    RecycleViewDivider divider;

    public HotRecommendViewHolder(View v, LayoutInflater inflater) {
        super(v);
        ButterKnife.bind(this, v);
        this.inflater = inflater;
        // The left offset depends on the column-split setting read here at construction, so a
        // later change of that setting does not reach holders that already exist.
        divider = new RecycleViewDivider(v.getContext(), LinearLayoutManager.HORIZONTAL, 8, Color.parseColor("#ffffff"));
        if (FeedCacheManager.getInstance().isColumnsSplit()) {
            divider.setLeftOffset(0);
            ((ConstraintLayout.LayoutParams) recommendIconView.getLayoutParams()).setMarginStart(0);
        } else {
            divider.setLeftOffset(DisplayUtil.dpToPx(12.0F));
        }
    }

    /**
     * A null or empty URL hides the icon instead of loading anything.
     */
    private void loadIcon(String icon) {
        if (!TextUtils.isEmpty(icon)) {
            ImageLoader.with(recommendIconView)
                    .load(icon);
            recommendIconView.setVisibility(View.VISIBLE);
        } else {
            recommendIconView.setVisibility(View.GONE);
        }
    }

    /**
     * Converts each non-null item into a ChatUser. Gender is copied only when ext exists, and uid,
     * certification, level, status and prices only when live1v1Ext exists; otherwise those fields
     * keep the ChatUser defaults. A null or empty section list assigns no adapter.
     */
    private void loadChatList() {
        if (section != null && section.list != null && !section.list.isEmpty()) {
            HomeP2PChatAdapter adapter = new HomeP2PChatAdapter(context, -1);
            List<P2PChatInfoResponse.ChatUser> list = new ArrayList<>();
            for (HotFeedBean.HotFeedItem item : section.list) {
                if (item == null)
                    continue;
                P2PChatInfoResponse.ChatUser chatUser = new P2PChatInfoResponse.ChatUser();
                if (item.ext != null) {
                    chatUser.gender = item.ext.getGenderInt();
                }
                chatUser.cover = item.coverUrl;
                chatUser.nick = item.name;
                if (item.live1v1Ext != null) {
                    chatUser.uid = item.live1v1Ext.uid;
                    chatUser.certified = item.live1v1Ext.certify;
                    chatUser.level = item.live1v1Ext.level;
                    chatUser.status = item.live1v1Ext.status;
                    chatUser.videoPrice = item.live1v1Ext.videoPrice;
                    chatUser.voicePrice = item.live1v1Ext.voicePrice;
                }

                list.add(chatUser);
            }
            // If every entry was null, no data is set, but the adapter is still attached in
            // compact mode.
            if (!list.isEmpty()) {
                adapter.setData(list, null, -1);
            }
            adapter.setCompactMode(true);
            recommendView.setAdapter(adapter);
        }
    }

    /**
     * Opens the tapped item's stream. When the title has a moreSchema, the ext of every non-null
     * item is cached in FeedCacheManager in list order, and the location tag becomes
     * "hot_recommend" instead of "hot". Because null items are skipped, the cached index can
     * differ from position. Any exception, such as a null entry at position, is printed and
     * swallowed.
     */
    private void openItem(int position) {

        try {
            StreamFeed item = section.list.get(position).ext;
            ArrayList<StreamFeed> list = new ArrayList<>();
            String locStr = "hot";
            if (section.title != null && !TextUtils.isEmpty(section.title.moreSchema)) {
                for (int i = 0; i < section.list.size(); i++) {
                    if (section.list.get(i) != null)
                        list.add(section.list.get(i).ext);
                }
                FeedCacheManager.getInstance().setFeeds(list);

                locStr = "hot_recommend";
            }
            CommonUtils.openStreamFeed(context, item, locStr, 0, "hot");
            if (item != null) {
                AnalyticsTracker.trackBasicEvent("activity_click", item.getUid(), item.getStreamId(), position + "", "", 0L, "recommend");
                // one-off newcomer guide event while the flag is still set
                if (UserSettingsHelper.getInstance().isCurrentUserEnabled()) {
                    // Only a stored value above zero triggers the newcomer event. Writing -1 right
                    // after makes later taps skip it.
                    long startTime = PreferenceStore2.getInstance().getLong("TEMP_BI_RECOMMEND_FLAG");
                    if (startTime > 0) {
                        AnalyticsTracker.trackBasicEvent("newcomer_guide_live", item.getUid(), item.getStreamId(), position + "", "", position, "recommend");
                        PreferenceStore2.getInstance().putLong("TEMP_BI_RECOMMEND_FLAG", -1);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null section returns early and leaves the previous binding on screen. With no title, all
     * three header views are hidden. Example: moreText "" and moreSchema "x" show the more view
     * with the arrow but skip setText, so the view keeps whatever text it last had.
     */
    public void bind(Context context, HotFeedBean.FeedSection section) {
        if (section == null)
            return;
        this.context = context;
        this.section = section;
        if (this.section.title != null) {
            if (!TextUtils.isEmpty(this.section.title.text)) {
                recommendTitleTv.setVisibility(View.VISIBLE);
                recommendTitleTv.setText(this.section.title.text);
                loadIcon(this.section.title.icon);
            } else {
                recommendTitleTv.setVisibility(View.GONE);
                recommendIconView.setVisibility(View.GONE);
            }

            if (TextUtils.isEmpty(this.section.title.moreText) && TextUtils.isEmpty(this.section.title.moreSchema)) {
                recommendMoreTv.setVisibility(View.GONE);
            } else {
                recommendMoreTv.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(this.section.title.moreText))
                    recommendMoreTv.setText(this.section.title.moreText);
                if (!TextUtils.isEmpty(this.section.title.moreSchema)) {
                    // setCompoundDrawables draws nothing unless the drawable has bounds, hence the
                    // explicit setBounds below.
                    Drawable drawableRight = context.getResources().getDrawable(R.drawable.icon_right_white);
                    drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
                    recommendMoreTv.setCompoundDrawables(null, null, drawableRight, null);
                } else {
                    recommendMoreTv.setCompoundDrawables(null, null, null, null);
                }
            }
        } else {
            recommendMoreTv.setVisibility(View.GONE);
            recommendTitleTv.setVisibility(View.GONE);
            recommendIconView.setVisibility(View.GONE);
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(context,
                LinearLayoutManager.HORIZONTAL, false);
        // Removing before adding keeps exactly one divider however many times this holder is
        // rebound.
        recommendView.removeItemDecoration(divider);
        recommendView.addItemDecoration(divider);
        recommendView.setLayoutManager(layoutManager);
        // Any other layoutType leaves the list height and adapter as the previous bind left them.
        if (TextUtils.equals(this.section.layoutType, "contentRecommend") || TextUtils.equals(this.section.layoutType, "regionRecommend")) {
            recommendView.getLayoutParams().height = RecommendHolder.coverSize + 1;
            RecyclerView.Adapter adapter = new ContentAdapter();
            recommendView.setAdapter(adapter);
        } else if (TextUtils.equals(this.section.layoutType, "live1V1Recommend")) {
            recommendView.getLayoutParams().height = RecommendHolder.coverSize + DisplayUtil.dpToPx(36.0F);
            loadChatList();
        }
        // Example: with coverSize 300 px on a density-2 screen, a live1V1Recommend list is 300 +
        // 72 = 372 px, and the root is 372 + 136 = 508 px.
        rootView.getLayoutParams().height = recommendView.getLayoutParams().height + DisplayUtil.dpToPx(68.0F);
    }

    @OnClick(R.id.item_hot_recommend_more_tv)
    public void onMoreClick() {
        // For live1V1Recommend, a moreSchema is routed directly; without one, a tab-change event
        // for "chat1v1" is posted. Either way it returns before the analytics below. Other types
        // act only when moreSchema is non-empty: they log "more_live" and then open
        // RecommendCastActivity with the schema, title text and region.
        if (TextUtils.equals(section.layoutType, "live1V1Recommend")) {
            if (section != null && section.title != null && !TextUtils.isEmpty(section.title.moreSchema))
                SchemeRouter.handleUrlOnMain(context, this.section.title.moreSchema);
            else {
                EventBus.getDefault().post(new ChangeTabEvent("chat1v1"));
            }
            return;
        }
        if (section != null && section.title != null && !TextUtils.isEmpty(section.title.moreSchema)) {
            AnalyticsTracker.trackBasicEvent("more_live", 0L, 0L, "more", section.title.region, 0L, "");
            RecommendCastActivity.start(section.title.moreSchema, section.title.text, section.title.region, context);

        }
    }

    /**
     * Reads the outer holder's section on every call, so getItemCount counts null entries too;
     * onBindViewHolder passes them to bindData as they are.
     */
    public class ContentAdapter extends RecyclerView.Adapter {

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            if (section.list == null || section.list.isEmpty()) {
                return;
            }
            RecommendHolder viewHolder = (RecommendHolder) holder;
            viewHolder.bindData(section.list.get(position), section.layoutType);
            // The listener is replaced on each bind and captures the position as of that bind.
            holder.itemView.setOnClickListener((v) -> {
                handleItemClick(position, v);
            });
        }


        /**
         * radioRoom and liveRoom items go through openItem; innerH5 items route their schema when
         * it is non-empty; every other type and every null entry is ignored.
         */
        private void handleItemClick(final int position, View v) {
            if (section.list == null || section.list.isEmpty()) {
                return;
            }
            if (section.list.get(position) == null) {
                return;
            }
            HotFeedBean.HotFeedItem item = section.list.get(position);
            String type = item.type;
            if (TextUtils.equals(type, "radioRoom") || TextUtils.equals(type, "liveRoom")) {
                openItem(position);
            } else if (TextUtils.equals(type, "innerH5")) {
                if (!TextUtils.isEmpty(item.schema)) {
                    SchemeRouter.handleUrlOnMain(context, item.schema);
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View root;
            // Without an inflater passed to the outer holder, one is taken from the parent's
            // context.
            if (inflater == null) {
                root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hot_recommend_item, parent, false);
            } else {
                root = inflater.inflate(R.layout.item_hot_recommend_item, parent, false);
            }
            return new RecommendHolder(root);
        }

        @Override
        public int getItemCount() {
            if (section != null && section.list != null)
                return section.list.size();
            else
                return 0;
        }
    }

}
