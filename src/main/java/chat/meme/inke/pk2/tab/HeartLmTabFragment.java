/*
 * A fragment that shows the user's circular portrait and a match button, plus an invite button
 * when the "VFriendInvit" config switch is open. Both clicks first pass a network check and
 * require that group chat has no guest views, showing a toast in that second case. A match click
 * clears invite state on the HeartBeatManagerNew singleton, requests a match with targetId, starts
 * the live PK, then asks the tab listener to hide the dialog. An invite click only asks the
 * listener to show the invite dialog.
 */
package chat.meme.inke.pk2.tab;

import imaging.ImageRequestOptions;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;

import butterknife.BindView;

import app.click.ThrottledClickListener;

import app.util2.DisplayUtil;

import chat.meme.infrastructure.ui.BaseFragment;
import chat.meme.inke.groupchat.GroupChatManager;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.manager.ControlConfigManager;
import chat.meme.inke.pk2.heart.HeartBeatManagerNew;
import chat.meme.inke.utils.NetworkUtils;

import com.chika.live.R;
import com.fenvonor.meme.common.image.ImageLoader;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import toast.ToastUtils;

public class HeartLmTabFragment extends BaseFragment {

    @BindView(R.id.heart_me_portrait_view)
    MeMeDraweeView mePortraitView;
    @BindView(R.id.heart_match_bg_view)
    View matchButton;
    @BindView(R.id.heart_invitation_match_bg_view)
    View inviteMatchButton;


    /**
     * Optional; every use is null-checked, so without it clicks still run but no dialog is hidden
     * or shown.
     */
    private OnPkTabChildListener tabListener;
    /**
     * Sent with each match request; stays 0 until setTargetId is called.
     */
    private long targetId;
    /**
     * The title is only stored in the arguments bundle; this class never reads it back.
     */
    public static HeartLmTabFragment newInstance(String title) {
        HeartLmTabFragment fragment = new HeartLmTabFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initView() {
        ImageRequestOptions options = new ImageRequestOptions();
        // White 2 dp ring around the avatar, which is drawn as a circle.
        options.setBorder(Color.parseColor("#ffffff"),DisplayUtil.dpToPx(2.0F));
        options.setRoundAsCircle(true);
        ImageLoader.with(mePortraitView).options(options)
                .load(PersonalInfoHandler.getUserInfo().getUserPortraitUrl());
        // Visibility is only ever set to VISIBLE here; otherwise the button keeps whatever the
        // layout gives it.
        if (ControlConfigManager.getInstance().isOpen("VFriendInvit")){
            inviteMatchButton.setVisibility(View.VISIBLE);
        }

        // Wrapped in ThrottledClickListener, unlike the invite button, which uses a plain method
        // reference.
        matchButton.setOnClickListener(new ThrottledClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkUtils.checkNetwork()) {
                    return;
                }

                // Matching is refused while guests are connected in group chat; the user gets a
                // toast instead.
                if (GroupChatManager.getInstance().hasGuestViews()) {
                    ToastUtils.makeText(getContext(), R.string.live_pkcall_pk_invit_connecting_toast, Toast.LENGTH_SHORT).show();
                    return;
                }
                HeartBeatManagerNew.Companion companion = HeartBeatManagerNew.Companion;
                // Clears invite state, requests a match with false and targetId, then starts the
                // PK with true, all on the same singleton instance, before the dialog is hidden.
                companion.getInstance().clearInviteState();
                companion.getInstance().requestMatch(false,targetId);
                companion.getInstance().startLivePk(true);
                if (tabListener != null){
                    tabListener.onHideTabDialog();
                }
            }
        }));

        inviteMatchButton.setOnClickListener(this::onInviteClick);
    }

    /**
     * Same two guards as the match click, but it sends no request and only delegates to the
     * listener.
     */
    private void onInviteClick(View view){
        if (!NetworkUtils.checkNetwork()) {
            return;
        }
        if (GroupChatManager.getInstance().hasGuestViews()) {
            ToastUtils.makeText(getContext(), R.string.live_pkcall_pk_invit_connecting_toast, Toast.LENGTH_SHORT).show();
            return;
        }

        if (tabListener != null){
            tabListener.onShowInviteDialog();
        }
    }


    public void setTargetId(long targetId) {
        this.targetId = targetId;
    }

    public void setTabListener(OnPkTabChildListener tabListener) {
        this.tabListener = tabListener;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_heart_tab_ui;
    }

    @Override
    protected void onShow() {

    }

    @Override
    protected void onInitialize(PageState state, @Nullable Bundle savedInstanceState) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

}
