/*
 * Shows one VIP privilege feed tab: it asks VipPrivilegePresenter for a single VipPrivilegeResp
 * and renders either a content area or an empty placeholder. The presenter is created in
 * onViewCreated, so onVisible and pull-to-refresh only fetch once it exists. Every fetch ends in
 * onBusinessSuccess or onBusinessFailed, which stop the refresh spinner and then pick content or
 * empty. In the content area, the banner entity fills the top row and the body entity fills the
 * suggestion card. Taps on avatars or the cover send that entity's schema string to SchemeRouter.
 */
package chat.meme.inke.vip_privilege;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import banner.FeedViewUtils;

import chat.meme.inke.foundation.BaseContract;
import chat.meme.inke.fragment.FeedSubFragment;
import chat.meme.inke.view.LevelView;

import com.chika.live.R;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fenvonor.meme.common.image.ImageLoader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import scheme.SchemeRouter;

/**
 * Acts as its own pull-to-refresh listener and as the presenter's view, so results and refresh
 * gestures both arrive here.
 */
public class HomeVipAnchorFragment extends FeedSubFragment implements OnRefreshListener,BaseContract.BaseLifecycleView<VipPrivilegeResp>{
    private SmartRefreshLayout refreshLayout;
    private ViewStub emptyStub;

    private String title;
    private VipPrivilegePresenter presenter;
    private View emptyTipsView;
    private View emptyTipsLayout;

    private View contentRoot;
    private View topRoot;

    private View suggestRoot;

    private SimpleDraweeView castIv;
    private TextView castName;

    private SimpleDraweeView liveCover;

    private TextView suggestUserName;
    private SimpleDraweeView suggestCastIv;
    private TextView suggestCastName;
    private LevelView suggestCastLevel;
    private SimpleDraweeView selfIv;
    private TextView selfName;
    private View suggestBg;
    private View liveCoverMask;
    private View suggestTopLayout;

    /**
     * The empty layout is null until showEmpty has inflated the stub, so the check avoids touching
     * a view that does not exist yet.
     */
    private void showContent() {
        if(emptyTipsLayout != null && emptyTipsLayout.getVisibility()==View.VISIBLE){
            emptyTipsLayout.setVisibility(View.GONE);
        }
        contentRoot.setVisibility(View.VISIBLE);
    }

    /**
     * A null body hides the whole card. A non-null body rebinds the VIP nick and the anchor parts
     * separately, so one of them may be missing without hiding the other.
     */
    private void bindSuggest(VipPrivilegeResp.PrivilegeEntity entity) {
        if (entity == null) {
            suggestRoot.setVisibility(View.GONE);
        } else {
            suggestRoot.setVisibility(View.VISIBLE);
            VipPrivilegeResp.PrivilegeEntity.Entity vip = entity.getVip();
            if(vip != null){
                suggestUserName.setText(getString(R.string.tyrant_tab_recommended,vip.getNick()));
            }
            VipPrivilegeResp.PrivilegeEntity.Entity anchor = entity.getAnchor();
            if(anchor != null){
                // The avatar and the live cover share one listener, so both open the same anchor
                // schema.
                View.OnClickListener listener=v -> openAnchorSchema(anchor, v);
                suggestCastIv.setOnClickListener(listener);
                liveCover.setOnClickListener(listener);
                boolean paidRoom = anchor.isPaidRoom();
                // Paid rooms load the cover with blur radius 10 and other rooms with 0, so the
                // cover is only obscured for paid rooms.
                ImageLoader.with(liveCover).blur(paidRoom?10:0).placeholder(R.drawable.default_cover,ScalingUtils.ScaleType.CENTER).scaleType(ScalingUtils.ScaleType.FOCUS_CROP).load(anchor.getCoverUrl());
                // Every overlay is set explicitly in both branches, so a card that was bound as
                // paid shows them again when rebound to a free room.
                suggestBg.setVisibility(paidRoom?View.GONE:View.VISIBLE);
                liveCoverMask.setVisibility(paidRoom?View.GONE:View.VISIBLE);
                suggestTopLayout.setVisibility(paidRoom?View.GONE:View.VISIBLE);
                suggestCastIv.setVisibility(paidRoom?View.GONE:View.VISIBLE);
                suggestCastName.setVisibility(paidRoom?View.GONE:View.VISIBLE);
                suggestCastLevel.setVisibility(paidRoom?View.GONE:View.VISIBLE);
                if(paidRoom){
                    // For paid rooms, the suggestion root is handed to
                    // FeedViewUtils.hideOtherChildren together with the live cover id and the
                    // paid-cover logo id.
                    FeedViewUtils.hideOtherChildren((ViewGroup) suggestRoot, R.id.vip_anchor_live_cover, R.id.paid_cover_logo);
                }else{
                    ImageLoader.with(suggestCastIv).placeholder(R.drawable.default_head_round).scaleType(ScalingUtils.ScaleType.FIT_CENTER).load(anchor.getPortraitUrl());
                    suggestCastName.setText(anchor.getNick());
                    suggestCastLevel.setStreamerLevel(anchor.getLevel());
                }
            }
        }
    }

    /**
     * A ViewStub can be inflated only once, so the inflated view is cached and reused on later
     * empty states.
     */
    private void showEmpty() {
        if(emptyTipsView == null){
            emptyTipsView = emptyStub.inflate();
        }
        emptyTipsLayout = emptyTipsView.findViewById(R.id.emptyTipsLayout);
        emptyTipsLayout.setVisibility(View.VISIBLE);
        contentRoot.setVisibility(View.GONE);
    }

    /**
     * The banner fills the anchor avatar and name, then the VIP user's own avatar and name. Each
     * half is skipped if its entity is null, leaving that half's previous contents in place.
     */
    private void bindTopBanner(VipPrivilegeResp.PrivilegeEntity entity) {
        if (entity == null) {
            topRoot.setVisibility(View.GONE);
        } else {
            topRoot.setVisibility(View.VISIBLE);
            VipPrivilegeResp.PrivilegeEntity.Entity anchor = entity.getAnchor();
            if(anchor != null){
                ImageLoader.with(castIv).load(anchor.getPortraitUrl());
                castName.setText(anchor.getNick());
                castIv.setOnClickListener(v -> openCastSchema(anchor, v));
            }
            VipPrivilegeResp.PrivilegeEntity.Entity self = entity.getVip();
            if(self != null){
                ImageLoader.with(selfIv).load(self.getPortraitUrl());
                selfName.setText(self.getNick());
                selfIv.setOnClickListener(v -> openSelfSchema(self, v));
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_vip_anchor;
    }

    @Override
    public CharSequence getTitle() {
        return title;
    }

    @Override
    protected void initView(View view) {
        refreshLayout = view.findViewById(R.id.swipe_refresh_view);
        emptyStub = view.findViewById(R.id.empty_layout_viewstub);
        contentRoot = view.findViewById(R.id.home_vip_anchor_content_root);
        topRoot = view.findViewById(R.id.vip_anchor_top_root);
        suggestRoot = view.findViewById(R.id.vip_anchor_suggest_root);
        castIv = view.findViewById(R.id.vip_anchor_cast_iv);
        castName = view.findViewById(R.id.vip_anchor_cast_name);
        selfIv = view.findViewById(R.id.vip_anchor_self_iv);
        selfName = view.findViewById(R.id.vip_anchor_self_name);
        liveCover = view.findViewById(R.id.vip_anchor_live_cover);
        suggestUserName = view.findViewById(R.id.vip_anchor_suggest_user_name);
        suggestCastIv = view.findViewById(R.id.vip_anchor_suggest_cast_iv);
        suggestCastName = view.findViewById(R.id.vip_anchor_suggest_cast_name);
        suggestCastLevel = view.findViewById(R.id.vip_anchor_suggest_cast_level);
        suggestBg = view.findViewById(R.id.vip_anchor_suggest_bg);
        liveCoverMask = view.findViewById(R.id.vip_anchor_live_cover_mask);
        suggestTopLayout = view.findViewById(R.id.vip_anchor_suggest_top_ll);
    }

    /**
     * Intentionally empty; refreshing is driven by onRefresh from the refresh layout instead.
     */
    @Override
    public void onRefresh2() {

    }

    @Override
    public void onLoadMore2() {
        super.onLoadMore2();
        // autoRefresh runs the refresh animation and then calls onRefresh, so a load-more request
        // becomes a normal fetch.
        if(refreshLayout != null){
            refreshLayout.autoRefresh();
        }
    }

    @Override
    protected void onVisible() {
        // Null until onViewCreated has run, so a visibility change before that does not fetch.
        if(presenter != null){
            presenter.fetchVipAnchorList();
        }
    }

    @Override
    public void onBusinessFailed(String reason) {
        // The spinner is stopped before choosing the empty view, so a failed pull-to-refresh does
        // not keep spinning.
        refreshLayout.finishRefresh();
        showEmpty();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        if(presenter != null){
            presenter.fetchVipAnchorList();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshLayout.setOnRefreshListener(this);
        // Load-more is turned off because the whole payload arrives in one response.
        refreshLayout.setEnableLoadMore(false);
        presenter = new VipPrivilegePresenter(this);
    }

    @Override
    public void onBusinessSuccess(VipPrivilegeResp vipAnchorData) {
        refreshLayout.finishRefresh();
        // && binds tighter than ||, so the empty view shows when the response is null or when both
        // banner and body are null. A response with only a body still shows content, with the top
        // row hidden.
        if(vipAnchorData == null || vipAnchorData.getBanner() == null && vipAnchorData.getBody() == null){
            showEmpty();
        }else{
            showContent();
            bindTopBanner(vipAnchorData.getBanner());
            bindSuggest(vipAnchorData.getBody());
        }
    }

    /**
     * All three open methods read the entity's schema and route it through SchemeRouter on the
     * main thread. The view argument is not read.
     */
    private void openAnchorSchema(VipPrivilegeResp.PrivilegeEntity.Entity streamer, View view) {
        String schema = streamer.getSchema();
        SchemeRouter.handleUrlOnMain(getContext(), schema);
    }

    private void openCastSchema(VipPrivilegeResp.PrivilegeEntity.Entity anchor, View view) {
        String schema = anchor.getSchema();
        SchemeRouter.handleUrlOnMain(getContext(), schema);
    }

    private void openSelfSchema(VipPrivilegeResp.PrivilegeEntity.Entity self, View view) {
        String schema = self.getSchema();
        SchemeRouter.handleUrlOnMain(getContext(), schema);
    }

}
