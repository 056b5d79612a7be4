/*
 * Friend-mode PK invitation sheet: once its view is bound it switches the base into friend mode,
 * takes the opponent uid from the invite info, registers a match callback with the PK manager and
 * starts matching, which fills both users' avatars and names, starts the avatar spring and sends
 * the start request. The callback answers a match or a rejection by showing VS, toasting and
 * posting the inherited dismissTask. setInviteInfo has to be called before the view is created,
 * since onViewCreated reads the invite and the mega flag. The callback is unregistered on both
 * dismiss paths and in onDestroyView.
 */
package chat.meme.inke.pk2.match;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Setter;
import butterknife.ViewCollections;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.bean.response.UserLiteInfo;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.pk.NewPKManager;
import chat.meme.inke.pk.model.PKMatchedModel;

import com.chika.live.R;
import com.fenvonor.meme.common.image.ImageLoader;

import java.util.List;

import toast.ToastUtils;

import user.profile.UserInfoResponse;

public class PKFriendMatchFragment extends BasePkMatchFragment {

    @Nullable
    private UserInfoResponse.UserInfo2 inviteInfo;
    /**
     * Chooses the title logo and is forwarded to startPk, where it is applied because this sheet
     * is in friend mode.
     */
    private boolean isMega;

    /**
     * Views made visible together when matching starts.
     */
    @BindViews({R.id.bg_mine_avatar, R.id.mine_avatar, R.id.mine_nickname, R.id.bg_pk_user_avatar, R.id.pk_user_avatar,
            R.id.pk_user_nickname, R.id.pk_loading})
    List<View> pkMatchingViews;
    @BindView(R.id.cancel_pk_matching)
    View cancelInviteView;

    private PkMatchEventHandler matchListener;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pk_matching_friend, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ButterKnife.bind(this, view);
        ((ImageView) view.findViewById(R.id.title_icon)).setImageResource(isMega ? R.drawable.pk_mega_logo : R.drawable.pk_logo);

        isFriendMode = true;
        // Without invite info targetUid keeps its value, 0 unless set elsewhere.
        if (inviteInfo != null) targetUid = inviteInfo.uid;

        matchListener = new PkMatchEventHandler();
        NewPKManager.getInstance().registerCallback(matchListener);
        // Springs have to exist before startMatching, which starts pkUserAnimX and pkUserAnimY.
        startPkUserAnimation(0.5f);
        startMatching();
    }

    @Override
    public void dismiss() {
        // Unregistering before closing keeps match events from reaching a closing sheet.
        NewPKManager.getInstance().unregisterCallback(matchListener);
        super.dismiss();
    }

    @Override
    public void dismissAllowingStateLoss() {
        NewPKManager.getInstance().unregisterCallback(matchListener);
        super.dismissAllowingStateLoss();
    }

    @Override
    public void onDestroyView() {
        NewPKManager.getInstance().unregisterCallback(matchListener);
        super.onDestroyView();
    }

    public void setInviteInfo(UserInfoResponse.UserInfo2 inviteInfo, boolean mega) {
        this.inviteInfo = inviteInfo;
        isMega = mega;
    }

    /**
     * Callbacks from the PK manager; methods not overridden fall back to the no-op base.
     */
    class PkMatchEventHandler extends NewPKManager.NoOpPKCallback {
        @Override
        public void onPKMatched(PKMatchedModel pkInfo) {
            super.onPKMatched(pkInfo);

            // VS is shown only for a non-null result, but the cancel button is disabled, the
            // accept toast shown and the close scheduled for 2000 ms later in either case.
            if (pkInfo != null) {
                showPkVs();
            }
            cancelInviteView.setEnabled(false);
            ToastUtils.makeText(getContext(), R.string.live_pkcall_invit_accept_toast).show();
            StreamingApplication.getInstance2().getSchedulers().mainThread().postDelayed(dismissTask, 2000);
        }

        @Override
        public void onPKRejected(long pkId, int result) {
            super.onPKRejected(pkId, result);
            // Only result 0 is acted on: it shows VS, toasts and closes after 1000 ms; any other
            // result is ignored here.
            if (result == 0) {
                showPkVs();
                ToastUtils.makeText(getContext(), R.string.live_pkcall_invit_others_toast).show();
                StreamingApplication.getInstance2().getSchedulers().mainThread().postDelayed(dismissTask, 1000);
            }
        }
    }

    Setter<View, Integer> visibilitySetter = new Setter<View, Integer>() {
        @Override
        public void set(@NonNull View view, Integer value, int index) {
            view.setVisibility(value);
        }
    };

    /**
     * Sets the shared type to 6, shows the matching views, fills the current user's avatar and
     * name when personal info is available and the opponent's from the invite, then starts the
     * loading image, the avatar spring and the start request.
     */
    private void startMatching() {
        updateGlobalVar(6);
        ViewCollections.set(pkMatchingViews, visibilitySetter, View.VISIBLE);
        UserLiteInfo info = PersonalInfoHandler.getUserInfo();
        if (info != null) {
            ImageLoader.with(mingDraweeView).load(info.getPortraitUrl());
            mineNickNameView.setText(info.getNickName());
        }

        if (inviteInfo != null) {
            ImageLoader.with(pkUserDraweeView).load(inviteInfo.portraitUrl);
            pkUserNickNameView.setText(inviteInfo.nickName);
        }
        ImageLoader.with(pkLoadingDraweeView).loadResource(R.drawable.new_pk_loading);

        pkUserAnimX.start();
        pkUserAnimY.start();
        startPk(isMega);
    }

    /**
     * Reopens the tab dialog before cancelling and closing; unlike showCancelConfirm, nothing asks
     * for confirmation.
     */
    @OnClick(R.id.cancel_pk_matching)
    void onCancelPkMatchingClick() {
        if (tabListener != null) {
            tabListener.onShowTabDialog();
        }
        cancelAndDismiss();
    }
}
