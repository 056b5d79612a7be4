/*
 * Builds the signed-in user's own profile screen: portrait, nickname, levels, id, family badge,
 * friend, follow and fan counts, the top three contributors, and a grid of entry buttons shown or
 * hidden by ControlConfigManager switches. User fields come from the UserInfo cached by
 * PersonalInfoHandler and are bound by bindUserInfo, both at view creation and on each
 * UserInfoHolder event. The mutual-friend count arrives through an Rx subscription to
 * ConfigClient, and the contributor avatars through a UserCardPresenter callback. onViewCreated
 * must run first, because it looks up every view field the other methods write to and registers
 * the fragment with EventBus; onDestroyView undoes the registration, cancels requests and drops
 * the pending portrait-result runnable. Clicks on id-keyed views go through onClick, which blocks
 * guests before dispatching, while the fun* entries use method references that each repeat the
 * guest check.
 */
package chat.meme.inke.profile;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.core.graphics.Insets;
import androidx.lifecycle.ViewModelProvider;

import chat.meme.inke.activity.BannerNotificationActivity;
import chat.meme.inke.activity.EditingActivity;
import chat.meme.inke.activity.FansActivity;
import chat.meme.inke.activity.FollowersActivity;
import chat.meme.inke.activity.GeneralUserInfoActivity;
import chat.meme.inke.activity.SettingActivity;
import chat.meme.inke.activity.UserLevelActivity;
import chat.meme.inke.bean.response.UserCard;
import chat.meme.inke.bean.response.UserCardList;
import chat.meme.inke.bean.response.UserInfo;
import chat.meme.inke.bean.response.UserLiteInfo;
import chat.meme.inke.family.view.activity.FamilyActivity;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.handler.SettingsHandler;
import chat.meme.inke.home.activity.WrapperActivitiesFragment;
import chat.meme.inke.live.user_card.presenter.IUserCardPresenter;
import chat.meme.inke.live.user_card.presenter.UserCardPresenter;
import chat.meme.inke.manager.ControlConfigManager;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.response.ResponseSubscriber;
import chat.meme.inke.nobility.NobilityUtil;
import chat.meme.inke.nobility.detail.view.NobilityDetailActivityNew;
import chat.meme.inke.operate_activity.cast_preview.CastPreviewDialog;
import chat.meme.inke.profile.friend.FriendFragment;
import chat.meme.inke.profile.pretty.MyPrettyActivity;
import chat.meme.inke.profile.response.MutualFans;
import chat.meme.inke.ranks.view.ContributionActivity;
import chat.meme.inke.shop.ShoppingActivity;
import chat.meme.inke.task.user_task.UserTaskActivity;
import chat.meme.inke.utils.AnalyticsTracker;
import chat.meme.inke.utils.CommonUtils;
import chat.meme.inke.utils.IntentUtil;
import chat.meme.inke.utils.LocaleHelper;
import chat.meme.inke.utils.UserManager;
import chat.meme.inke.utils.PicturePicker;
import chat.meme.inke.view.FamilyBadgeSmall;
import chat.meme.inke.view.LevelView;
import chat.meme.inke.view.window_inset.WindowInsetVM;

import com.chika.live.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fenvonor.meme.common.BaseApplication;
import com.fenvonor.meme.common.image.ImageLoader;
import com.fenvonor.meme.common.ui.fragment.LazyFragment;

import java.util.Map;

import app.liveopen.router.LiveOpenRouter;

import rx.android.schedulers.AndroidSchedulers;

import app.model.LongFlagsHolder;
import app.model.StringBoolHolder;
import app.model.UserInfoHolder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

import rx.Subscription;

import app.scheduler.Schedulers;

import scheme.SchemeRouter;
import scheme.SchemeUri;

import toast.ToastUtils;

import app.tourist.TouristManager;

import app.util2.DisplayUtil;
import app.util2.PreferenceStore2;

import app.view3.ViewUtils;

/**
 * Implementing View.OnClickListener lets every id-keyed view share the one onClick switch;
 * getLayoutId and onVisible override hooks from LazyFragment.
 */
public class ProfileFragment extends LazyFragment implements View.OnClickListener {
    private SimpleDraweeView portraitView;
    private TextView nickNameView;
    private LevelView levelView;
    private LevelView casterLevelView;
    private FamilyBadgeSmall familyBadgeView;
    /**
     * Last id passed to setMemeId, either the custom id or the uid as text; it stays null until
     * bindUserInfo runs with non-null info, so copyMemeId does nothing before then.
     */
    private String memeId;
    private TextView memeIdView;

    /**
     * Shown or hidden only by the open flag of a MutualFans response in loadMutualCount.
     */
    Group friendEntryGroup;
    TextView friendCountView;
    /**
     * At most one mutual-count request is live at a time: loadMutualCount cancels the previous
     * one, and onHiddenChanged and onDestroyView unsubscribe it.
     */
    private Subscription mutualCountSubscription;
    /**
     * The follow dot depends on the follow count and a stored preference flag; the fans dot
     * depends on UserInfo.hasNewFans. Both are hidden when their entry is clicked.
     */
    private View followRedPoint;
    private View fansRedPoint;
    private TextView fansCountView;
    private TextView followCountView;
    /**
     * Three (avatar, rank text) slots, index 0 for first place; the array is created in
     * onViewCreated, so it is null before that and the contribution callback checks for it.
     */
    Pair<SimpleDraweeView, TextView>[] contributeViews;
    private View vipGroup;
    private View castSignedView;
    private View commissionAgentView;
    private View masterAgentView;
    private View gameDataView;
    private View predictionView;
    /**
     * Holds the delayed hand-off of an activity result to picturePicker so it can be replaced by a
     * newer result or removed in onDestroyView.
     */
    private Runnable pendingRunnable;
    private TextView walletDescView;

    /**
     * Non-null only while a portrait pick is in progress: onClick creates it, and each of the
     * three crop callbacks sets it back to null.
     */
    private PicturePicker picturePicker;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_profile;
    }

    /**
     * Runs the same three loads each time the fragment becomes visible, so counts and contributors
     * are re-read and not kept from the first display.
     */
    @Override
    protected void onVisible() {
        super.onVisible();
        PersonalInfoHandler.fetchUserInfo();
        loadMutualCount();
        loadContribution();
    }

    /**
     * Reached from the profile_prediction click, after the guest check in onClick; it records the
     * click event before showing the dialog.
     */
    public void onCastPreviewClick() {
        AnalyticsTracker.trackBasicEvent("meme_click_16", 0L, 0L, "", "", 0L, "");
        CastPreviewDialog dialog = new CastPreviewDialog(getContext());
        dialog.show();
    }

    /**
     * Serves two flows: results meant for the picture picker, and request code 1 coming back from
     * the friend list opened by onFriendClick.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, @Nullable final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any earlier pending runnable is removed first, so two results arriving within the 300 ms
        // window lead to one forward, not two. The runnable checks picturePicker again because a
        // crop callback may clear it before the delay ends.
        if (picturePicker != null) {
            removeCallbacks(pendingRunnable);
            pendingRunnable = new Runnable() {
                @Override
                public void run() {
                    if (picturePicker != null) {
                        picturePicker.onActivityResult(requestCode, resultCode, data);
                    }
                }
            };
            BaseApplication.getInstance().getInjector().mainThread().postDelayed(pendingRunnable, 300L);
        }

        // Request code 1 is the code onFriendClick passes; only a result carrying has_changed set
        // to true triggers a reload of the friend count.
        if (requestCode == 1 && data != null && data.hasExtra("has_changed") && data.getBooleanExtra("has_changed", false)) {
            loadMutualCount();
        }
    }

    /**
     * Guests are stopped before any branch runs, so none of the handlers below needs its own guest
     * check; ids not listed fall to default and do nothing.
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {

        if (TouristManager.getInstance().blockGuestOperation(getContext())) {
            return;
        }

        switch (v.getId()) {
            // Both the portrait and the edit-portrait text start a new PicturePicker, replacing
            // any earlier one held in the field.
            case R.id.profile_user_portrait_iv:
            case R.id.profile_edit_portrait_tv:
                picturePicker = new PicturePicker(this);
                picturePicker.show(new PicturePicker.CropCallback() {
                    @Override
                    public void onComplete(Uri uri) {
                        // Cleared before anything else so later activity results are no longer
                        // forwarded; a null uri means nothing was chosen and ends the flow here.
                        picturePicker = null;
                        if (uri == null) {
                            return;
                        }
                        // The cropped image's file path, not the uri string, goes to
                        // LiveOpenRouter.openSexyCover, while loadPortrait below gets the full uri
                        // string.
                        LiveOpenRouter.openSexyCover(getContext(), uri.getPath());

                        UserInfo userInfo = PersonalInfoHandler.getUserInfo();
                        if (userInfo != null) {
                            userInfo.setCoverUpdated(true);
                        }
                        // Shows the local image at once; a later StringBoolHolder event with
                        // enabled set to true loads holder.text over it.
                        loadPortrait(uri.toString());
                    }

                    @Override
                    public void onError(String error) {
                        picturePicker = null;
                    }

                    @Override
                    public void onCancel() {
                        picturePicker = null;
                    }
                });

                break;
            case R.id.profile_nick_edit_name:
                onNickEditClick();
                break;
            case R.id.profile_meme_id_copy_tv:
                copyMemeId();
                break;
            // The user-level and broadcaster-level views open different intents from
            // UserLevelActivity, both for the current uid.
            case R.id.profile_user_level_view:
                Intent intent = UserLevelActivity.createUserLevelIntent(getContext(), UserManager.getUid());
                startActivity(intent);
                break;
            case R.id.profile_caster_level_view:
                startActivity(UserLevelActivity.createBroadcasterLevelIntent(getContext(), UserManager.getUid()));
                break;
            case R.id.profile_family_badge_view:
                onFamilyBadgeClick();
                break;
            case R.id.profile_friend_click_placeholder:
                onFriendClick();
                break;
            case R.id.profile_follow_click_placeholder:
                onFollowClick();
                break;
            case R.id.profile_fans_click_placeholder:
                onFansClick();
                break;
            case R.id.profile_contribute_bg:
                onContributeClick();
                break;
            case R.id.profile_vip_btn:
                onVipClick();
                break;
            case R.id.profile_prediction:
                onCastPreviewClick();
                break;
            case R.id.profile_cast_signed:
                onCastSignedClick();
                break;
            case R.id.profile_commission_agent_entry:
                onCommissionAgentClick();
                break;
            case R.id.profile_master_agent_entry:
                onMasterAgentClick();
                break;
            case R.id.profile_game_data:
                onGameDataClick();
                break;
            case R.id.profile_settings:
                onSettingsClick();
                break;
            default:
                break;
        }
    }

    /**
     * Tears down what onViewCreated and the loads set up; the isRegistered check keeps a second
     * teardown from calling unregister on a fragment that is not registered.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // The varargs helper receives a single subscription here.
        unsubscribeAll(this.mutualCountSubscription);
        PersonalInfoHandler.cancelUserInfoRequest();
        removeCallbacks(pendingRunnable);
    }

    /**
     * Delivered on the main thread. The null-context check drops events that arrive while the
     * fragment is detached, since the failure branch needs a context for its string. When enabled
     * is true, text is written as both cover and portrait URL and the cover is flagged as updated;
     * when it is false, a failure toast is shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(StringBoolHolder holder) {
        if (getContext() == null) {
            return;
        }
        if (holder.enabled) {
            UserInfo userInfo = PersonalInfoHandler.getUserInfo();
            if (userInfo != null) {
                userInfo.setCoverUpdated(true);
                userInfo.setCoverUrl(holder.text);
                userInfo.setPortraitUrl(holder.text);
            }
            loadPortrait(holder.text);
        } else {
            Toast.makeText(getActivity(), getContext().getString(R.string.failed_upload_portrait), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Hiding cancels the user-info request and the friend-count subscription; showing again
     * restarts nothing in this method.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            PersonalInfoHandler.cancelUserInfoRequest();
            unsubscribeAll(this.mutualCountSubscription);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The top Space's height is set to the top inset, so content starts below the status bar.
        Space space = view.findViewById(R.id.profile_top_space);
        ViewGroup.LayoutParams layoutParams = space.getLayoutParams();

        if (getActivity() != null) {
            // 支持 edge to edge 布局
            final int height = DisplayUtil.getDimensionSize(getActivity(), R.dimen.navigator_height);
            // The ViewModel is scoped to the activity, so every fragment in it reads the same
            // insets, and the observer stops with this view's lifecycle.
            WindowInsetVM vm = new ViewModelProvider(getActivity()).get(WindowInsetVM.class);
            vm.insets.observe(getViewLifecycleOwner(), inset -> {
                applyWindowInsets(view, height, layoutParams, inset);
            });
            // The current value is applied right away, so the layout is correct even if no change
            // is emitted after observing; a null value or Insets.NONE is skipped.
            Insets inset = vm.insets.getValue();
            if (!Insets.NONE.equals(inset) && inset != null) {
                applyWindowInsets(view, height, layoutParams, inset);
            }
        }

        portraitView = view.findViewById(R.id.profile_user_portrait_iv);
        view.findViewById(R.id.profile_edit_portrait_tv).setOnClickListener(this);

        nickNameView = view.findViewById(R.id.profile_nick_tv);
        view.findViewById(R.id.profile_nick_edit_name).setOnClickListener(this);

        view.findViewById(R.id.profile_meme_id_copy_tv).setOnClickListener(this);
        memeIdView = view.findViewById(R.id.profile_meme_id_tv);

        levelView = view.findViewById(R.id.profile_user_level_view);
        casterLevelView = view.findViewById(R.id.profile_caster_level_view);
        levelView.setOnClickListener(this);
        casterLevelView.setOnClickListener(this);

        familyBadgeView = (FamilyBadgeSmall) view.findViewById(R.id.profile_family_badge_view);
        familyBadgeView.setOnClickListener(this);

        friendEntryGroup = view.findViewById(R.id.profile_friend_entry_group);
        friendCountView = view.findViewById(R.id.profile_friend_count_tv);
        followRedPoint = view.findViewById(R.id.profile_follow_red_point);
        fansRedPoint = view.findViewById(R.id.profile_fans_red_point);
        view.findViewById(R.id.profile_friend_click_placeholder).setOnClickListener(this);

        followCountView = view.findViewById(R.id.profile_follow_count_tv);
        view.findViewById(R.id.profile_follow_click_placeholder).setOnClickListener(this);

        fansCountView = view.findViewById(R.id.profile_fans_count_tv);
        view.findViewById(R.id.profile_fans_click_placeholder).setOnClickListener(this);
        view.findViewById(R.id.profile_contribute_bg).setOnClickListener(this);
        // Generic arrays cannot be created directly, so a raw Pair array is filled with the three
        // contributor slots.
        contributeViews = new Pair[3];
        contributeViews[0] = Pair.create(
                view.findViewById(R.id.profile_contribute_first_iv),
                (TextView) view.findViewById(R.id.profile_contribute_first_count));
        contributeViews[1] = Pair.create(
                view.findViewById(R.id.profile_contribute_second_iv),
                (TextView) view.findViewById(R.id.profile_contribute_second_count));
        contributeViews[2] = Pair.create(
                view.findViewById(R.id.profile_contribute_third_iv),
                (TextView) view.findViewById(R.id.profile_contribute_third_count));

        view.findViewById(R.id.profile_vip_btn).setOnClickListener(this);
        vipGroup = view.findViewById(R.id.profile_vip_group);
        predictionView = view.findViewById(R.id.profile_prediction);
        predictionView.setOnClickListener(this);
        castSignedView = view.findViewById(R.id.profile_cast_signed);
        castSignedView.setOnClickListener(this);
        commissionAgentView = view.findViewById(R.id.profile_commission_agent_entry);
        commissionAgentView.setOnClickListener(this);
        masterAgentView = view.findViewById(R.id.profile_master_agent_entry);
        masterAgentView.setOnClickListener(this);
        gameDataView = view.findViewById(R.id.profile_game_data);
        gameDataView.setOnClickListener(this);
        view.findViewById(R.id.profile_settings).setOnClickListener(this);

        // getView() here returns the same view passed in, because super.onViewCreated has already
        // run after the view was created.
        initEntryClicks(getView());

        portraitView.setOnClickListener(this);
        // Binds whatever user info is cached now; a null value leaves the views with their layout
        // defaults until a UserInfoHolder event arrives.
        bindUserInfo(PersonalInfoHandler.getUserInfo());
        // Each slot shows the default head until loadContribution's callback replaces it.
        for (int i = 0; i < contributeViews.length; i++) {
            Pair<SimpleDraweeView, TextView> pair = contributeViews[i];
            ImageLoader.with(pair.first).loadResource(R.drawable.ic_deafult_head_22dp);
        }
        loadMutualCount();
        loadContribution();

        // Exceptions from the switch checks are only logged, so the EventBus registration below
        // still happens.
        try {
            refreshEntries();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Registers only once, which avoids a double registration if this runs again while the
        // fragment is still registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Static and given only what it needs. For example, a navigator height of 56 and a bottom
     * inset of 48 give a bottom padding of 104, and a top inset of 24 makes the top Space 24 tall.
     */
    private static void applyWindowInsets(View view, int height, ViewGroup.LayoutParams layoutParams, Insets inset) {
        // 让 padding-bottom 包含 导航 bar 的高度。
        view.setPadding(0, 0, 0, height + inset.bottom);
        if (layoutParams != null) {
            layoutParams.height = inset.top;
        }
    }

    /**
     * Events whose user is null are ignored, so the views keep the last bound values.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UserInfoHolder holder) {
        UserInfo info = holder.user;
        if (info != null) {
            bindUserInfo(info);
        }
    }

    /**
     * Any control-config change re-runs every switch check, so entries appear or disappear without
     * reopening the screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ControlConfigManager.ControlUpdatedEvent controlUpdatedEvent) {
        refreshEntries();
    }

    /**
     * Returns while no view exists, because several refresh methods write to view fields without
     * checking for null (vipGroup, walletDescView, commissionAgentView, masterAgentView).
     */
    private void refreshEntries() {
        if (getView() == null) {
            return;
        }
        refreshVipEntry();
        refreshAnchorSign();
        refreshCommercialAgent();
        refreshMasterAgentEntry();
        refreshGameSpread();
        refreshWalletActivity();
        refreshFamilyBadge();
        refreshMallEntry();
        refreshNobleEntry();
        refreshTaskEntry();
        refreshInviteEntry();
        refreshGiftCodeEntry();
    }

    /**
     * Only the follow count is re-read, and it comes from the cached user info, not from the
     * holder; then the friend count is reloaded.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LongFlagsHolder holder) {
        UserLiteInfo info = PersonalInfoHandler.getUserInfo();
        if (followCountView != null && info != null) {
            followCountView.setText(formatCount((int) info.getFollowed()));
        }
        // refresh mutual count
        loadMutualCount();
    }

    /**
     * A null info returns before anything changes. Counts are cast from their getter type to int
     * before being passed to formatCount.
     */
    private void bindUserInfo(UserInfo info) {
        if (info == null) {
            return;
        }
        loadPortrait(info.getUserPortraitUrl());
        if (nickNameView != null) {
            nickNameView.setText(info.getNickName());
        }

        if (levelView != null) {
            levelView.setLevel(info.getLevel());
        }
        if (casterLevelView != null) {
            casterLevelView.setStreamerLevel(info.perform_level);
        }
        // A custom id wins when it is non-empty; otherwise the uid is shown, so an empty custom id
        // and uid 1001 give "1001".
        setMemeId(!TextUtils.isEmpty(info.getCustomId()) ? info.getCustomId() : String.valueOf(info.getUid()));
        if (familyBadgeView != null) {
            boolean hasFamily = !TextUtils.isEmpty(info.getFamilyName());
            // Without a family name, the badge shows the family_name string resource.
            familyBadgeView.setFamilyName(hasFamily ? info.getFamilyName() : getString(R.string.family_name));
        }
        if (followCountView != null) {
            followCountView.setText(formatCount((int) info.getFollowed()));
        }
        if (fansCountView != null) {
            fansCountView.setText(formatCount((int) info.getFollowers()));
        }
        fansRedPoint.setVisibility(info.hasNewFans() ? View.VISIBLE : View.GONE);
        // The follow dot needs at least 30 follows and the stored flag still false. For example,
        // 30 follows and no flag shows it; once onFollowClick stores the flag, it stays hidden.
        boolean has30FollowedPointShow = PreferenceStore2.getInstance().getBoolean("has_show_30_followed_point", false);
        followRedPoint.setVisibility(info.getFollowed() >= 30 && !has30FollowedPointShow ? View.VISIBLE : View.GONE);
    }

    /**
     * These entries bypass onClick, so each handler repeats the guest check. walletDescView is
     * looked up here, so refreshWalletActivity depends on this having run.
     */
    private void initEntryClicks(View view) {
        View walletView = view.findViewById(R.id.funWallet);
        walletDescView = view.findViewById(R.id.funWalletDesc);
        walletView.setOnClickListener(this::onWalletClick);
        view.findViewById(R.id.funProfile).setOnClickListener(this::onProfileClick);
        view.findViewById(R.id.funLevel).setOnClickListener(this::onLevelClick);
        view.findViewById(R.id.funAchievement).setOnClickListener(this::onAchievementClick);
        view.findViewById(R.id.funActivities).setOnClickListener(this::onActivitiesClick);
        view.findViewById(R.id.funDressUp).setOnClickListener(this::onDressUpClick);
    }

    /**
     * The listener is attached only when UserTask is open; when the switch closes, the view is
     * hidden, but a listener set earlier stays on it.
     */
    @NotNull
    private void refreshTaskEntry() {
        if (getView() != null) {
            boolean open = ControlConfigManager.getInstance().isOpen("UserTask");
            View funTaskView = getView().findViewById(R.id.funTask);
            if (open) funTaskView.setOnClickListener(this::onTaskClick);
            ViewUtils.setVisibilityAll(open ? View.VISIBLE : View.GONE, funTaskView);
        }
    }

    /**
     * Same pattern as the task entry, with an inline listener that checks for guests, records
     * me_click_3 and opens the nobility detail screen.
     */
    @NotNull
    private void refreshNobleEntry() {
        if (getView() != null) {
            boolean open = ControlConfigManager.getInstance().isOpen("Noble");
            View view = getView().findViewById(R.id.funNoble);
            if (open) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (TouristManager.getInstance().blockGuestOperation(getContext())) {
                            return;
                        }
                        trackClick("me_click_3");
                        startActivity(new Intent(getContext(), NobilityDetailActivityNew.class));
                    }
                });
            }
            ViewUtils.setVisibilityAll(open ? View.VISIBLE : View.GONE, view);
        }
    }

    /**
     * Mall, invite and gift-code entries follow the same pattern: attach the click when their
     * switch is open, then set visibility.
     */
    private void refreshMallEntry() {
        if (getView() != null) {
            boolean open = ControlConfigManager.getInstance().isOpen("Mall");
            View view = getView().findViewById(R.id.funMall);
            if (open) {
                view.setOnClickListener(this::onMallClick);
            }
            ViewUtils.setVisibilityAll(open ? View.VISIBLE : View.GONE, view);
        }
    }

    private void refreshInviteEntry() {
        if (getView() != null) {
            boolean open = ControlConfigManager.getInstance().isOpen("InviteShare");
            View view = getView().findViewById(R.id.funInviteLink);
            if (open) {
                view.setOnClickListener(this::onInviteClick);
            }
            ViewUtils.setVisibilityAll(open ? View.VISIBLE : View.GONE, view);
        }
    }

    private void refreshGiftCodeEntry() {
        if (getView() != null) {
            boolean open = ControlConfigManager.getInstance().isOpen("InvitedShareCode");
            View view = getView().findViewById(R.id.funGiftCode);
            if (open) {
                view.setOnClickListener(this::onGiftCodeClick);
            }
            ViewUtils.setVisibilityAll(open ? View.VISIBLE : View.GONE, view);
        }
    }

    /**
     * The target comes from the InvitedShareCode control URL and is routed by SchemeRouter on the
     * main thread.
     */
    private void onGiftCodeClick(View v) {
        if (TouristManager.getInstance().blockGuestOperation(getContext())) {
            return;
        }
        SchemeRouter.handleUrlOnMain(getActivity(), ControlConfigManager.getInstance().getControlUrl("InvitedShareCode"));
    }

    private void onInviteClick(View v) {
        if (TouristManager.getInstance().blockGuestOperation(getContext())) {
            return;
        }
        SchemeRouter.handleUrlOnMain(getActivity(), ControlConfigManager.getInstance().getControlUrl("InviteShare"));
    }

    /**
     * Starts the shop through the hosting activity, not the fragment, then records nothing further
     * after launch.
     */
    private void onMallClick(View v) {
        if (TouristManager.getInstance().blockGuestOperation(getContext())) {
            return;
        }
        trackClick("user_mall_click");
        getActivity().startActivity(new Intent(getContext(), ShoppingActivity.class));
    }

    private void onTaskClick(View v) {
        if (TouristManager.getInstance().blockGuestOperation(getContext())) {
            return;
        }
        trackClick("me_click_6");
        startActivity(new Intent(getContext(), UserTaskActivity.class));
    }

    /**
     * The context is cast to Activity for CommonUtils.openHomePage; the click event is recorded
     * after the page opens.
     */
    private void onWalletClick(View v) {
        if (TouristManager.getInstance().blockGuestOperation(getContext())) {
            return;
        }
        CommonUtils.openHomePage((Activity) getContext());
        trackClick("me_click_12");
    }

    /**
     * Has no guest check of its own; it is reached only through onClick, which performs one.
     */
    void onNickEditClick() {
        AnalyticsTracker.trackBasicEvent("me_click_5", 0L, 0L, "", "", 0L, "");
        getContext().startActivity(new Intent(getContext(), EditingActivity.class));
    }

    /**
     * Chinese and Japanese locales get one unit string, noble_wan, with pattern "0.#"; other
     * locales use K and M suffixes with the same pattern.
     */
    String formatCount(int count) {
        if (LocaleHelper.isChineseLocale() || LocaleHelper.isJapaneseLocale()) {
            return CommonUtils.formatCountWithUnit(count, "0.#", getString(R.string.noble_wan));
        } else {
            return CommonUtils.formatCount(count, "0.#", "0.#", "K", "M");
        }
    }

    private void onProfileClick(View v) {
        if (TouristManager.getInstance().blockGuestOperation(getContext())) {
            return;
        }
        GeneralUserInfoActivity.start(getContext(), UserManager.getUid());
    }

    private void onLevelClick(View v) {
        if (TouristManager.getInstance().blockGuestOperation(getContext())) {
            return;
        }
        Intent intent = UserLevelActivity.createUserLevelIntent(getContext(), UserManager.getUid());
        getContext().startActivity(intent);
        trackClick("me_click_10");
    }

    private void onAchievementClick(View v) {
        if (TouristManager.getInstance().blockGuestOperation(getContext())) {
            return;
        }
        IntentUtil.openAchievementMedal(getContext(), UserManager.getUid());
    }

    private void onActivitiesClick(View v) {
        if (TouristManager.getInstance().blockGuestOperation(getContext())) {
            return;
        }
        IntentUtil.startWrapperActivity(getContext(), WrapperActivitiesFragment.class.getName(), null, null);
    }

    private void onDressUpClick(View v) {
        if (TouristManager.getInstance().blockGuestOperation(getContext())) {
            return;
        }
        MyPrettyActivity.start(getContext());
    }

    /**
     * The default_head placeholder shows until the URL loads.
     */
    void loadPortrait(String url) {
        ImageLoader.with(portraitView).placeholder(R.drawable.default_head).load(url);
    }


    /**
     * Driven only by the VIP switch; unlike some other refreshers, it does not check vipGroup for
     * null.
     */
    private void refreshVipEntry() {
        if (ControlConfigManager.getInstance().isOpen("VIP")) {
            vipGroup.setVisibility(View.VISIBLE);
        } else {
            vipGroup.setVisibility(View.GONE);
        }
    }

    private void refreshWalletActivity() {
        // The description is refreshed while the switch is open. When it is closed,
        // walletDescView is hidden. The payload value is cast to String inside the
        // try, so a different type is printed, not thrown.
        if (ControlConfigManager.getInstance().isOpen("WalletActivityIcon")) {
            try {
                String desc = (String) ControlConfigManager.getInstance().getPayloadValue("WalletActivityIcon", "desc");
                walletDescView.setVisibility(TextUtils.isEmpty(desc) ? View.GONE : View.VISIBLE);
                walletDescView.setText(desc);

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            walletDescView.setVisibility(View.GONE);
        }
    }

    /**
     * Shown whenever the AnchorSign payload has any entry; onCastSignedClick applies the same test
     * before reading its url.
     */
    private void refreshAnchorSign() {
        if (castSignedView == null) {
            return;
        }
        Map<String, Object> payload = ControlConfigManager.getInstance().getPayload("AnchorSign");
        if (payload == null || payload.isEmpty()) {
            castSignedView.setVisibility(View.GONE);
        } else {
            castSignedView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Both conditions are needed: the cached user must have a non-zero isVendor and the
     * CommercialAgent URL must be non-empty. A missing user info hides the entry.
     */
    private void refreshCommercialAgent() {
        String agentUrl = ControlConfigManager.getInstance().getControlUrl("CommercialAgent");
        UserLiteInfo userInfo = PersonalInfoHandler.getUserInfo();
        if (userInfo != null && userInfo.isVendor != 0 && !TextUtils.isEmpty(agentUrl)) {
            commissionAgentView.setVisibility(View.VISIBLE);
        } else {
            commissionAgentView.setVisibility(View.GONE);
        }
    }

    private void refreshFamilyBadge() {
        if (familyBadgeView == null) {
            return;
        }
        boolean open = ControlConfigManager.getInstance().isOpen("Family");
        familyBadgeView.setVisibility(open ? View.VISIBLE : View.GONE);
    }

    /**
     * The open value must be the Boolean true itself; a String "true" or a missing key hides the
     * entry, because Boolean.TRUE.equals is false for them.
     */
    private void refreshGameSpread() {
        if (gameDataView == null) {
            return;
        }
        Map<String, Object> payload = ControlConfigManager.getInstance().getPayload("GAMESPREAD");
        if (payload == null || !Boolean.TRUE.equals(payload.get("open"))) {
            gameDataView.setVisibility(View.GONE);
        } else {
            gameDataView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same Boolean open test as game data; whether the url is present is checked only on click.
     */
    private void refreshMasterAgentEntry() {
        Map<String, Object> payload = ControlConfigManager.getInstance().getPayload("MasterAgent");
        if (payload == null || !Boolean.TRUE.equals(payload.get("open"))) {
            masterAgentView.setVisibility(View.GONE);
        } else {
            masterAgentView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens the family screen whether or not the user has a family.
     */
    private void onFamilyBadgeClick() {
        getActivity().startActivity(new Intent(getContext(), FamilyActivity.class));
    }

    /**
     * Starts the friend list for a result with request code 1, which onActivityResult checks for.
     */
    private void onFriendClick() {
        IntentUtil.startWrapperActivityForFragment(this, 1, FriendFragment.class.getName(), null, null);
    }

    /**
     * The preference flag is written only once and then keeps the 30-follows dot from bindUserInfo
     * hidden.
     */
    private void onFollowClick() {
        AnalyticsTracker.trackBasicEvent("me_click_2", 0L, 0L, "", "", 0L, "");
        Intent intent = FollowersActivity.createIntent(getContext(), UserManager.getUid());
        getContext().startActivity(intent);
        if (!PreferenceStore2.getInstance().getBoolean("has_show_30_followed_point", false)) {
            PreferenceStore2.getInstance().putBoolean("has_show_30_followed_point", true);
        }
        if (followRedPoint != null) {
            followRedPoint.setVisibility(View.GONE);
        }
    }

    /**
     * The fans count is saved before the new-fans flag is cleared, then the dot is hidden even
     * when no user info is cached.
     */
    private void onFansClick() {
        UserInfo info = PersonalInfoHandler.getUserInfo();
        if (info != null) {
            SettingsHandler.saveFansCount(info);
            info.setHasNewFans(false);
        }
        fansRedPoint.setVisibility(View.GONE);

        AnalyticsTracker.trackBasicEvent("me_click_1", 0L, 0L, "", "", 0L, "");

        Intent intent = FansActivity.createIntent(getContext(), UserManager.getUid());
        getContext().startActivity(intent);
    }

    /**
     * Passes the cached cover URL, or null when no user info is cached.
     */
    private void onContributeClick() {
        UserInfo info = PersonalInfoHandler.getUserInfo();
        startActivity(ContributionActivity.createIntent(
                getContext(),
                UserManager.getUid(),
                3,
                info != null ? info.getCoverUrl() : null));
        trackClick("me_click_18");
    }

    /**
     * Does nothing without cached user info; the user's role is passed to openSVipPage.
     */
    private void onVipClick() {
        if (PersonalInfoHandler.getUserInfo() != null) {
            AnalyticsTracker.trackBasicEvent("me_click_8", 0L, 0L, "", "", 0L, null);
            CommonUtils.openSVipPage(PersonalInfoHandler.getUserInfo().getUserRole(), getContext());
        }
    }

    private void onCastSignedClick() {
        Map<String, Object> payload = ControlConfigManager.getInstance().getPayload("AnchorSign");
        if (payload == null || payload.isEmpty()) {
            return;
        }

        // A missing url becomes an empty string, so the cast to String and the intent always
        // receive a value.
        Object uri = payload.get("url");
        if (uri == null) {
            uri = "";
        }
        String from = "meme_click_17";
        AnalyticsTracker.trackBasicEvent(from, 0L, 0L, "", "", 0L, "");
        getContext().startActivity(BannerNotificationActivity.createIntent(getContext(), (String) uri));
    }

    /**
     * setDataAndTypeAndNormalize lowercases the URI scheme and the MIME type before the view
     * intent is started; without an attached activity nothing is launched.
     */
    private void onCommissionAgentClick() {
        String agentUrl = ControlConfigManager.getInstance().getControlUrl("CommercialAgent");
        if (TextUtils.isEmpty(agentUrl)) {
            return;
        }
        if (getActivity() != null) {
            Intent webIntent = new Intent(Intent.ACTION_VIEW);
            Uri uri = Uri.parse(agentUrl);
            webIntent.setDataAndTypeAndNormalize(uri, "text/html");
            getActivity().startActivity(webIntent);
        }
    }

    /**
     * Requires a payload with a non-empty url and an attached activity; otherwise the click does
     * nothing.
     */
    private void onMasterAgentClick() {
        Map<String, Object> payload = ControlConfigManager.getInstance().getPayload("MasterAgent");
        if (payload != null && !TextUtils.isEmpty(((String) payload.get("url")))
                && getActivity() != null) {
            startActivity(BannerNotificationActivity.createIntent(getActivity(), (String) payload.get("url")));
        }
    }

    /**
     * URLs that SchemeUri.isMemeUrl accepts are routed in-app by SchemeRouter; any other URL opens
     * in BannerNotificationActivity.
     */
    private void onGameDataClick() {
        String webUrl = ControlConfigManager.getInstance().getControlUrl("GAMESPREAD");
        if (TextUtils.isEmpty(webUrl)) {
            return;
        }
        if (SchemeUri.isMemeUrl(webUrl)) {
            SchemeRouter.handleUrlOnMain(getContext(), webUrl);
        } else {
            startActivity(BannerNotificationActivity.createIntent(getActivity(), webUrl));
        }
    }

    private void onSettingsClick() {
        trackClick("meme_click_22");
        getContext().startActivity(new Intent(getContext(), SettingActivity.class));
    }

    /**
     * Does nothing until setMemeId has stored a non-empty id; otherwise it copies the id and
     * confirms with a toast.
     */
    private void copyMemeId() {
        if (TextUtils.isEmpty(memeId)) {
            return;
        }

        CommonUtils.copyText(String.valueOf(memeId));
        ToastUtils.makeText(getContext(), R.string.copied_toast, Toast.LENGTH_SHORT).show();
    }

    /**
     * The presenter is tied to this fragment's lifecycle, and the callback writes into
     * contributeViews, which it checks for null first.
     */
    private void loadContribution() {
        new UserCardPresenter(getLifecycle())
                .updateContribute(UserManager.getUid(), new IUserCardPresenter.UserCardCallBack() {
                    @Override
                    public void callBackContribution(UserCardList userCardList) {
                        if (contributeViews == null) {
                            return;
                        }
                        // A null list or an empty one resets all three slots to the default head.
                        if (userCardList == null || userCardList.getCards().size() == 0) {
                            for (int i = 0; i < contributeViews.length; i++) {
                                Pair<SimpleDraweeView, TextView> pair = contributeViews[i];
                                ImageLoader.with(pair.first).loadResource(R.drawable.ic_deafult_head_22dp);
                            }
                            return;
                        }
                        // At most three cards are drawn. When fewer come back, the remaining slots
                        // go back to the default head.
                        for (int i = userCardList.getCards().size(); i < contributeViews.length; i++) {
                            ImageLoader.with(contributeViews[i].first).loadResource(R.drawable.ic_deafult_head_22dp);
                        }
                        for (int i = 0; i < userCardList.getCards().size(); i++) {
                            // Caps the loop at the three slots even when more cards come back.
                            if (i >= 3) {
                                break;
                            }
                            UserCard userCard = userCardList.getCards().get(i);

                            Pair<SimpleDraweeView, TextView> pair = contributeViews[i];
                            if (pair == null) {
                                return;
                            }

                            pair.second.setText(String.valueOf(i + 1));

                            // Cards whose invisible value is level one get the invisible avatar;
                            // otherwise an empty portrait URL shows the default head, and any
                            // other URL is loaded.
                            if (NobilityUtil.isLevelOne(userCard.getInvisible())) {
                                ImageLoader.with(pair.first).loadResource(NobilityUtil.getInvisibleAvatarResId());
                            } else if (TextUtils.isEmpty(userCard.getPortraitUrl())) {
                                ImageLoader.with(pair.first).loadResource(R.drawable.ic_deafult_head_22dp);
                            } else {
                                ImageLoader.with(pair.first).load(userCard.getPortraitUrl());
                            }
                        }
                    }
                });
    }

    /**
     * Cancels any request still running before starting another, so only the newest response
     * writes to the views; the request runs on the computation scheduler and delivers on the main
     * thread.
     */
    private void loadMutualCount() {
        if (mutualCountSubscription != null && !mutualCountSubscription.isUnsubscribed()) {
            mutualCountSubscription.unsubscribe();
        }
        mutualCountSubscription = ConfigClient.getInstance().mutualCount()
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseSubscriber<MutualFans>() {
                    @Override
                    public void onResponseSucceed(MutualFans mutualFans) {
                        super.onResponseSucceed(mutualFans);
                        // A null body, or a fragment no longer attached, leaves the views
                        // unchanged; formatCount below needs a context for its string resource.
                        if (mutualFans == null || getContext() == null) {
                            return;
                        }
                        if (friendEntryGroup != null) {
                            friendEntryGroup.setVisibility(mutualFans.open ? View.VISIBLE : View.GONE);
                        }
                        if (friendCountView != null) {
                            friendCountView.setText(formatCount(mutualFans.count));
                        }
                    }
                });
    }

    /**
     * Stores the raw id for copyMemeId and shows it formatted by the user_id string resource.
     */
    private void setMemeId(String memeId) {
        this.memeId = memeId;
        this.memeIdView.setText(getString(R.string.user_id, memeId));
    }

    /**
     * Removes the runnable from the application's main-thread handler, the same one
     * onActivityResult posts to.
     */
    private void removeCallbacks(Runnable runnable) {
        BaseApplication.getInstance().getInjector().mainThread().removeCallbacks(runnable);
    }

    /**
     * Records an event with zero numbers and empty strings; onVipClick calls the tracker directly
     * and passes null as the last argument instead.
     */
    void trackClick(String from) {
        AnalyticsTracker.trackBasicEvent(from, 0L, 0L, "", "", 0L, "");
    }

    /**
     * Skips subscriptions that are already unsubscribed, so it can be called again on the same
     * one, as onHiddenChanged and onDestroyView both do.
     */
    private void unsubscribeAll(Subscription... subscriptions) {
        if (subscriptions == null) {
            return;
        }
        for (Subscription subscription : subscriptions) {
            if (!subscription.isUnsubscribed()) {
                subscription.unsubscribe();
            }
        }
    }
}
