/*
 * Shows a family's home card as a dialog fragment, with a badge, a title, a member count, a join
 * state, a group chat bar and a child fragment that is either a subscription intro or a small
 * member rank. setFamilyId must be called before the view is created, because onViewCreated passes
 * familyId to the presenter's loadFamilyInfo and compares it with the current user's uid to decide
 * whether the family is the user's own. The presenter answers through onBusinessSuccess or
 * onBusinessFailed and, after searchTeam, through setTeamInfo; together these drive the group chat
 * bar and the card height. EventBus events reload data or update the join state, and an
 * activity-scoped GlobalVarViewModel supplies the member count and the nickname.
 */
package chat.meme.inke.family.index;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import chat.meme.inke.bean.response.UserLiteInfo;
import chat.meme.inke.family.index.rank.BaseRankHome;
import chat.meme.inke.family.index.rank.FamilyLargeRankFragment;
import chat.meme.inke.family.index.rank.FamilySmallRankFragment;
import chat.meme.inke.family.index.sub.FamilySubscriptionIntro;
import chat.meme.inke.family.model.FamilyBaseInfo;
import chat.meme.inke.family.view.activity.FamilySettingActivity;
import chat.meme.inke.handler.RtmRoomManager;
import chat.meme.inke.im.chat.ChatActivity;
import chat.meme.inke.im.live.LiveRoomIMActivity;
import chat.meme.inke.im.network.IMRequest;
import chat.meme.inke.live.core.vm.GlobalVarViewModel;
import chat.meme.inke.utils.CommonUtils;
import chat.meme.inke.utils.UserManager;
import chat.meme.inke.utils.IntentUtil;
import chat.meme.inke.view.FamilyBadgeView;
import chat.meme.inke.foundation.ViewHelper;

import com.chika.live.R;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;
import com.fenvonor.meme.common.image.MeMeDraweeView;
import com.fenvonor.meme.common.image.ImageLoader;
import com.fenvonor.meme.common.ui.NoNavigationBarDialogFragment;

import java.lang.ref.SoftReference;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

import app.model.IntHolderG;
import app.pip.util.PipManager;
import app.scheduler.Schedulers;
import certification.CertificationHelper;
import app.util2.DisplayUtil;
import family.ClanIntroLauncher;
import intent.result.ActivityRequest;
import intent.result.FamilyJoinEvent;
import imaging.ImageRequestOptions;
import rx.android.schedulers.AndroidSchedulers;
import rx.Observable;
import rx.Subscription;
import toast.ToastUtils;

public class FamilyHomeDialog extends NoNavigationBarDialogFragment implements View.OnClickListener, IFamilyHomeView {

    private static final String TAG = FamilyHomeDialog.class.getSimpleName();
    /**
     * Created in the constructor with this view and the fragment lifecycle, so it exists before
     * any view callback runs.
     */
    private final FamilyHomePresenter presenter;

    private RelativeLayout groupChatLayout;
    private Team team;
    private long familyId;
    private TextView joinStateText, memberCountText, cardNameText;
    private View cardEditView,mergeTagView,messageNewView;
    private CardView contentCard;
    private String nickName;
    private FamilyBadgeView badgeView;
    private MeMeDraweeView groupChatIcon;
    private AppCompatTextView groupChatText, groupChatRightText, joinButton;
    private FamilySmallRankFragment smallRankFragment;
    /**
     * Both fields point to the same object after each load; familyInfo is also mutated in place by
     * join events (setMyFamily, setIsAsked), and the child fragments are built from
     * latestFamilyInfo.
     */
    private FamilyInfo familyInfo;
    private FamilyInfo latestFamilyInfo;
    private GlobalVarViewModel globalVarViewModel;
    private ConstraintLayout familyConstraint;
    /**
     * The card height last applied, in px; it is 0 until adjustLayoutHeight first runs.
     */
    private int cardHeight = 0;

    public FamilyHomeDialog() {
        presenter = new FamilyHomePresenter(this, getLifecycle());
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.dialog_family_index, container, false);
    }

    @Override
    public void onBusinessFailed(String message) {
        ViewHelper.showMessage(this, message);
    }

    @Override
    public void onBusinessSuccess(FamilyInfo familyInfo) {

        // Views are bound only in onViewCreated, so a result that arrives without a view is
        // dropped.
        if (familyInfo == null || getView() == null) return;
        this.familyInfo = familyInfo;
        this.latestFamilyInfo = familyInfo;
        // The join state label is enabled only when the family is the user's.
        joinStateText.setEnabled(familyInfo.isMyFamily());
        joinStateText.setText(getString(familyInfo.isMyFamily() ?
                R.string.family_owned : R.string.family_unown));
        bindFamilyBadge(familyInfo);
        updateGroupChatState(familyInfo);
        memberCountText.setText(getString(R.string.family_scorerank_members, CommonUtils.formatInt(familyInfo.getUserCount())));
        // "Own family" means familyId equals the current uid. In that case the small rank is
        // shown; for any other family the subscription intro is shown.
        if (!isOwnFamily()) {
            showSubscriptionIntro();
        } else {
            showSmallRank();
        }
    }

    /**
     * With the group chat bar (true), the card is 476dp tall and the chat tag's top margin is
     * 56dp; without it, they are 431dp and 25dp. The early return skips relayout only when both
     * the remembered height and the live layout height already equal the target.
     */
    private void adjustLayoutHeight(boolean isAdjustHeight) {
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) familyConstraint.getLayoutParams();
        ConstraintLayout.LayoutParams tagparams = (ConstraintLayout.LayoutParams) mergeTagView.getLayoutParams();
        int marginH;

        // Example: calling with true twice in a row returns here on the second call, leaving the
        // layout untouched.
        if (cardHeight == params.height && cardHeight == DisplayUtil.dpToPx(isAdjustHeight ? 476 : 431)) {
            return;
        }
        if (isAdjustHeight) {
            cardHeight = DisplayUtil.dpToPx(476);
            marginH = DisplayUtil.dpToPx(56);
        } else {
            cardHeight = DisplayUtil.dpToPx(431);
            marginH = DisplayUtil.dpToPx(25);
        }
        params.height = cardHeight;
        familyConstraint.setLayoutParams(params);
        tagparams.topMargin = marginH;
        mergeTagView.setLayoutParams(tagparams);
    }

    public void setFamilyId(long familyId) {
        this.familyId = familyId;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FamilyJoinEvent event) {

        // Acts only after the view exists. It marks the family as the user's before
        // updateGroupChatState reads isMyFamily, then cancels any delayed reload still pending
        // from the IntHolderG handler.
        if (joinStateText != null) {
            joinStateText.setText(R.string.family_owned);
            if (familyInfo != null) {
                familyInfo.setMyFamily(true);
            }
            joinStateText.setEnabled(true);
            if (familyInfo != null) {
                updateGroupChatState(familyInfo);
            }

            if (subscription != null && !subscription.isUnsubscribed()) {
                subscription.unsubscribe();
            }
        }
    }

    private boolean isOwnFamily() {
        return familyId == UserManager.getUid();
    }

    /**
     * The pending 4000 ms reload timer started by onEvent(IntHolderG); it is cancelled on a join
     * event and in onDestroyView.
     */
    private Subscription subscription;
    /**
     * For the user's own family, the fixed title is shown. Otherwise nothing changes until a
     * nickname is known, and the nickname is then ellipsized at the end to fit 60dp before being
     * put into the streamer-family string.
     */
    private void refreshTitle() {

        if (isOwnFamily()) {
            cardNameText.setText(R.string.family_myfamily);
        } else {
            if (nickName == null) return;
            String shortName = TextUtils.ellipsize(nickName, cardNameText.getPaint(), DisplayUtil.dpToPx(60), TextUtils.TruncateAt.END).toString();
            cardNameText.setText(getString(R.string.family_streamerfamily, shortName));


        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // EventBus rejects registering the same subscriber twice, hence the guard; onDestroyView
        // unregisters.
        super.onViewCreated(view, savedInstanceState);

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (getActivity() != null) {
            // Scoped to the activity, so the member count and user info are shared with other
            // fragments of that activity.
            globalVarViewModel = new ViewModelProvider(getActivity()).get(GlobalVarViewModel.class);
        }

        groupChatLayout = view.findViewById(R.id.group_chat_layout_bg);
        familyConstraint = view.findViewById(R.id.family_constraint);
        mergeTagView = view.findViewById(R.id.merge_family_chat_tag);
        groupChatIcon = view.findViewById(R.id.group_chat_icon);
        groupChatText = view.findViewById(R.id.group_chat_tv);
        groupChatRightText = view.findViewById(R.id.group_chat_right);
        joinButton = view.findViewById(R.id.group_chat_join);
        messageNewView = view.findViewById(R.id.group_chat_message_new);
        joinButton.setOnClickListener(this);
        view.findViewById(R.id.family_home_title_help).setOnClickListener(this);
        cardEditView = view.findViewById(R.id.family_home_card_edit_et);
        cardNameText = view.findViewById(R.id.family_home_card_name_tv);
        badgeView = view.findViewById(R.id.family_home_card_badge);
        memberCountText = view.findViewById(R.id.family_home_member_count_tv);
        joinStateText = view.findViewById(R.id.family_home_join_state);
        memberCountText.setOnClickListener(this);
        contentCard = view.findViewById(R.id.family_home_content);
        cardEditView.setOnClickListener(this);
        groupChatLayout.setOnClickListener(this);
        // Observing with the view lifecycle owner stops updates once the view is destroyed; each
        // count refreshes both the label and the small rank.
        globalVarViewModel.getMemberCount().observe(
                getViewLifecycleOwner(), this::updateMemberCount);

        // The load result arrives later in onBusinessSuccess, so visibility and title are first
        // set from ownership alone.
        presenter.loadFamilyInfo(familyId);
        updateGroupChatViews(isOwnFamily());
        refreshTitle();

        // The nickname can arrive after the view is created, so the title is re-rendered whenever
        // user info changes.
        globalVarViewModel.getUserLiteInfo().observe(getViewLifecycleOwner(), new Observer<UserLiteInfo>() {
            @Override
            public void onChanged(UserLiteInfo userLiteInfo) {

                if (userLiteInfo != null) {
                    updateNickName(userLiteInfo);
                    refreshTitle();
                }
            }
        });
    }

    /**
     * commitAllowingStateLoss lets the replacement happen even if the load result arrives after
     * state has been saved, at the risk of the transaction not surviving a restore.
     */
    private void showSubscriptionIntro() {
        FamilySubscriptionIntro intro = new FamilySubscriptionIntro();
        if (latestFamilyInfo != null) {
            intro.setPaymentInfo(latestFamilyInfo.getPayInfo());
            intro.setFamilyInfo(latestFamilyInfo);
        }
        getChildFragmentManager().beginTransaction()
                .replace(R.id.family_home_content, intro).commitAllowingStateLoss();
    }

    /**
     * The fragment is kept in a field so that updateMemberCount can push later counts into it.
     */
    private void showSmallRank() {
        smallRankFragment = new FamilySmallRankFragment();
        smallRankFragment.setArguments(BaseRankHome.createArguments(familyId));
        if (latestFamilyInfo != null) {
            smallRankFragment.setRankValue(latestFamilyInfo.getUserCount());
        }
        getChildFragmentManager().beginTransaction()
                .replace(R.id.family_home_content, smallRankFragment).commitAllowingStateLoss();

    }

    /**
     * For the user's own family, this hides the member count and join state and shows the edit
     * entry; for others, the reverse.
     */
    private void updateGroupChatViews(boolean isSelfFamilyCenter) {


        memberCountText.setVisibility(isSelfFamilyCenter ? View.GONE : View.VISIBLE);
        joinStateText.setVisibility(isSelfFamilyCenter ? View.GONE : View.VISIBLE);
        cardEditView.setVisibility(isSelfFamilyCenter ? View.VISIBLE : View.GONE);
        setEditViewVisible(isSelfFamilyCenter);
    }


    /**
     * Group closed: hide the bar and use the short card. Group open and the family is the user's:
     * with team ids, look up the first team (the result comes to setTeamInfo); without ids, the
     * owner sees a create-group prompt with the level limit and other members see no bar. Group
     * open but not the user's family: hide the bar and set a 10dp content margin, leaving the
     * height unchanged.
     */
    private void updateGroupChatState(FamilyInfo familyInfo) {


        if (familyInfo.isGroupOpen()) {//开启群聊
            if (familyInfo.isMyFamily() || isOwnFamily()) {//自己家族

                if (this.familyInfo.getTids() != null && this.familyInfo.getTids().size() > 0) {//已加入群聊
                    presenter.searchTeam(this.familyInfo.getTids().get(0));
                } else {
                    if (isOwnFamily()) {
                        groupChatLayout.setVisibility(View.VISIBLE);
                        setContentTopMargin(0);
                        adjustLayoutHeight(true);
                        //添加群，显示创建群聊条件
                        ImageLoader.with(groupChatIcon).loadResource(R.drawable.family_ic_gc_p);
                        // The level limit is turned into a string before being formatted into the
                        // prompt.
                        groupChatText.setText(String.format(getString(R.string.family_blv10), familyInfo.getLevelLimit() + ""));
                        groupChatRightText.setText("");
                        setRightDrawable(R.drawable.family_ic_gc_img);
                    } else {

                        groupChatLayout.setVisibility(View.GONE);
                        adjustLayoutHeight(false);
                    }

                }
            } else {
                groupChatLayout.setVisibility(View.GONE);
                setContentTopMargin(10);
            }

        } else {
            groupChatLayout.setVisibility(View.GONE);
            adjustLayoutHeight(false);
        }
    }

    /**
     * setCompoundDrawables draws nothing unless the drawable has bounds, so they are set to its
     * intrinsic size first.
     */
    private void setRightDrawable(@DrawableRes int resId) {
        Drawable drawable = getActivity().getResources().getDrawable(resId);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        groupChatRightText.setCompoundDrawables(null, null, drawable, null);
    }

    /*调整显示内容距离顶部位置*/
    private void setContentTopMargin(int dp) {
        // The dp value is converted to px before being applied as the card's top margin.
        if (contentCard != null) {
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) contentCard.getLayoutParams();
            params.topMargin = DisplayUtil.dpToPx(dp);
            contentCard.setLayoutParams(params);
        }
    }

    private void updateMessageNewVisibility(int unread) {
        // Changes only an attached view: any unread count above 0 shows the new-message mark, and
        // 0 or a negative count hides it.
        if (messageNewView != null && messageNewView.isAttachedToWindow()) {
            if (unread > 0) {
                messageNewView.setVisibility(View.VISIBLE);
            } else {
                messageNewView.setVisibility(View.GONE);
            }
        }
    }

    private void updateMemberCount(Integer memberCount) {
        // Null values from the LiveData are ignored for both the label and the rank.
        if (memberCountText != null && memberCount != null) {
            memberCountText.setText(getString(R.string.family_scorerank_members, CommonUtils.formatInt(memberCount)));
        }
        if (smallRankFragment != null && memberCount != null) {
            smallRankFragment.setRankValue(memberCount);
        }
    }

    private void setEditViewVisible(boolean visible) {
        if (cardEditView != null) {
            cardEditView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are routed by view id: help, edit card, member count, join button and group chat
        // bar.
        if (v.getId() == R.id.family_home_title_help) {
            ClanIntroLauncher.openClanIntro(getContext(), -1);
        } else if (v.getId() == R.id.family_home_card_edit_et) {
            //编辑卡片
            if (CertificationHelper.needsCertification(getActivity())) {
                // Editing stops here when needsCertification returns true.
                return;
            }

            // The info object is passed to the settings screen as a Serializable extra under the
            // key "FamilyInfo".
            final FamilyInfo info = this.familyInfo;
            if (info != null) {
                Intent intent = new Intent(getActivity(), FamilySettingActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("FamilyInfo", info);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        } else if (v.getId() == R.id.family_home_member_count_tv) {
            // Opens the large rank fragment inside a wrapper activity, using the same familyId
            // arguments as the small rank.
            IntentUtil.startWrapper(getActivity(), 0, FamilyLargeRankFragment.class.getName(), BaseRankHome.createArguments(familyId), null);
        } else if (v.getId() == R.id.group_chat_join) {

            // A join request is sent only when the family is the user's, no request has been made
            // yet, and setTeamInfo has supplied a team; users of other families get a tip toast
            // instead.
            if (familyInfo.isMyFamily()) {
                if (!familyInfo.getIsAsked() && team != null) {
                    presenter.applyJoinTeam2(getActivity(), team.getId(), familyId + "", "");
                }
            } else {
                ToastUtils.makeText(getActivity(), getString(R.string.family_group_join_tips1), Toast.LENGTH_LONG).show();
            }

        } else if (v.getId() == R.id.group_chat_layout_bg) {//已经加入群聊
            //进入群聊
            if (familyInfo == null || !familyInfo.isInGroup() || familyInfo.getTids() == null || familyInfo.getTids().size() <= 0) {
                // The chat opens only when the user is in the group and at least one team id
                // exists; the dialog is dismissed first.
                return;
            }
            dismiss();

            // The standalone chat activity is used when picture-in-picture is active or
            // RtmRoomManager has no positive anchor id; otherwise the group chat opens in the
            // live-room IM screen.
            if (PipManager.getInstance().isPipActive() || RtmRoomManager.getAnchorId() <= 0) {
                startActivity(ChatActivity.buildGroupIntent(getContext(), familyInfo.getTids().get(0), 1));

            } else {
                LiveRoomIMActivity.startGroupChatActivity(getContext(), familyInfo.getTids().get(0));
            }
        }
    }

    /**
     * Only request code 0 triggers a reload, and the event is ignored while there is no view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateFamilyEvent(ActivityRequest event) {
        if (getView() == null) return;

        if (event.getRequestCode() == 0) {
            presenter.loadFamilyInfo(familyId);
        }
    }

    /**
     * Values 1 and -1 show the purchased toast and schedule a single reload 4000 ms later. While a
     * timer is pending, no new one starts, so repeated events inside that window cause only one
     * reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(IntHolderG holder) {
        if (holder.value == 1 || holder.value == -1) {
            ToastUtils.makeText(getContext(), R.string.family_recharge_purchased).show();

            if (subscription == null || subscription.isUnsubscribed()) {

                // The timer runs on the computation scheduler and delivers on the main thread, so
                // onNext can safely touch the presenter and views.
                subscription = Observable.timer(4000, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(new rx.Subscriber<Long>() {
                    @Override
                    public void onNext(Long aLong) {

                        if (null != presenter && getActivity() != null && !getActivity().isFinishing()) {
                            presenter.loadFamilyInfo(familyId);
                        }

                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
            }
        }
    }

    /**
     * Unregistering and cancelling the timer keeps events and the delayed reload from reaching a
     * destroyed view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }

    }

    public void updateNickName(UserLiteInfo userLiteInfo) {
        this.nickName = userLiteInfo.getNickName();
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    /**
     * An unparseable colour makes Color.parseColor throw; the exception is caught, and the badge
     * background is then set to 0. An empty colour leaves the background as it was. The name falls
     * back to a default string, and the icon loads with a placeholder only when a URL and header
     * view exist.
     */
    private void bindFamilyBadge(FamilyBaseInfo info) {
        String color = info.getFamilyBgColor();
        if (!TextUtils.isEmpty(color)) {
            int resultColor = 0;
            try {
                resultColor = Color.parseColor(color);

            } catch (Exception e) {
                e.printStackTrace();
            }
            badgeView.setBadgeBackgroundColor(resultColor);
        }
        badgeView.setFamilyName(TextUtils.isEmpty(info.getFamilyName()) ?
                getString(R.string.family_name) : info.getFamilyName());

        if (!TextUtils.isEmpty(info.getFamilyIcon()) && badgeView.getHeaderIv() != null) {
            ImageLoader.with(badgeView.getHeaderIv())
                    .placeholder(R.drawable.family_medal_default)
                    .load(info.getFamilyIcon());

        }
    }

    /**
     * Called by the presenter after searchTeam; it returns early unless the fragment is still
     * added to a live activity.
     */
    @Override
    public void setTeamInfo(Team team) {
        if (getActivity() == null
                || getActivity().isFinishing()
                || isDetached()
                || !isAdded()) {
            return;
        }

        // No team found: hide the bar and use the short card.
        if (team == null) {
            groupChatLayout.setVisibility(View.GONE);
            adjustLayoutHeight(false);
            return;
        }
        this.team = team;
        ImageLoader.with(groupChatIcon).options(ImageRequestOptions.defaultOptions()).placeholder(R.drawable.family_ic_gc_p).load(team.getIcon());
        groupChatText.setText(team.getName() + "");
        // Not in the group: the owner sees no bar, while others see a join button styled as
        // applied or not, based on getIsAsked.
        if (!familyInfo.isInGroup()) {//未加入群聊
            if (isOwnFamily()) {
                groupChatLayout.setVisibility(View.GONE);
                adjustLayoutHeight(false);
            } else {
                groupChatLayout.setVisibility(View.VISIBLE);
                setContentTopMargin(0);
                adjustLayoutHeight(true);

                groupChatRightText.setVisibility(View.GONE);
                joinButton.setVisibility(View.VISIBLE);

                if (familyInfo.getIsAsked()) {
                    joinButton.setText(getString(R.string.family_group_join_applied));
                    joinButton.setBackground(getActivity().getResources().getDrawable(R.drawable.bg_corner_12dp_805a28b4));
                } else {
                    joinButton.setBackground(getActivity().getResources().getDrawable(R.drawable.bg_corner_12dp_5a28b4));
                    joinButton.setText(getString(R.string.family_group_join));
                }
            }
        } else {//加入群聊
            // In the group: show the tall card, users/max count and an arrow, then fetch the
            // unread count.
            groupChatLayout.setVisibility(View.VISIBLE);
            setContentTopMargin(0);
            adjustLayoutHeight(true);
            groupChatRightText.setText(familyInfo.getGroupUserCnt() + "/" + familyInfo.getGroupMaxCnt());
            setRightDrawable(R.drawable.icon_hot_next);
            groupChatRightText.setVisibility(View.VISIBLE);
            joinButton.setVisibility(View.GONE);

            // The returned count is applied at once; the callback's count is applied again later,
            // posted to the view so it runs on the main thread and is skipped once the view is
            // gone.
            updateMessageNewVisibility(IMRequest.getUnreadCount(team.getId(), SessionTypeEnum.Team, new SoftReference<>(new IMRequest.UnReadCountCallback() {
                @Override
                public void onUnReadCount(final int unread) {
                    if (getView() == null) return;
                    getView().post(new Runnable() {
                        @Override
                        public void run() {
                            updateMessageNewVisibility(unread);
                        }
                    });
                }
            })));
        }

    }

    /**
     * A non-null team only shows the result toast. Without a team, error code 808 marks the
     * request as already asked and switches the join button to the applied style; the result is
     * then toasted and logged.
     */
    @Override
    public void applyJoinTeam(@NotNull Team team, @Nullable int errorCode, @NotNull String result) {

        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        if (team != null) {


            ToastUtils.makeText(getActivity(), result, Toast.LENGTH_LONG).show();
        } else {
            if (errorCode == 808) {
                familyInfo.setIsAsked(1);
                joinButton.setText(getString(R.string.family_group_join_applied));
                joinButton.setBackground(getActivity().getResources().getDrawable(R.drawable.bg_corner_12dp_805a28b4));
            }

            ToastUtils.makeText(getActivity(), result, Toast.LENGTH_LONG).show();
            Log.d(TAG, "applyJoinTeam: result="+result);
        }
    }
}
