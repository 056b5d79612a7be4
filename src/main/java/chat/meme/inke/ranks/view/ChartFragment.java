/*
 * Shows one ranking chart: a podium for the top three users, a scrolling list for the rest, and a
 * fixed bottom row for the signed-in user. A RankPresenter loads the data and calls back through
 * onTop3Got, onCurrentUser and onBusinessSuccess or onBusinessFailed, which bind the podium, the
 * self row and the list. The list adapter is built on the presenter's data set, so after each load
 * the fragment only has to notify it and then fix the list's bottom padding once layout finishes.
 * Reloads run from onResume, setUserVisibleHint and the last-month toggle, but only after
 * onViewCreated has set dataLoaded, and only while the fragment (and its parent, if any) is
 * visible.
 */
package chat.meme.inke.ranks.view;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.activity.GeneralUserInfoActivity;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.handler.RtmRoomManager;
import chat.meme.inke.nobility.NobilityUtil;
import chat.meme.inke.ranks.RankContract;
import chat.meme.inke.ranks.model.IRankUser;
import chat.meme.inke.ranks.model.RankUserEntry;
import chat.meme.inke.ranks.presenter.RankPresenter;
import chat.meme.inke.utils.AppUtils;
import chat.meme.inke.utils.CommonUtils;
import chat.meme.inke.utils.DateUtils2;
import chat.meme.inke.utils.LocaleHelper;
import chat.meme.inke.utils.UserManager;
import chat.meme.inke.utils.SpanBuilder;
import chat.meme.inke.view.FollowAnimView;
import chat.meme.inke.view.LevelView;

import com.chika.live.R;
import com.fenvonor.meme.common.image.ImageLoader;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import java.util.Calendar;
import java.util.List;

import app.util2.DisplayUtil;
import party.karaoke.guard.LeaveLiveGuard;
import app.view3.ViewUtils;
import app.liveopen.router.LiveOpenRouter;
import app.stats.StatPeriod;
import toast.ToastUtils;

public class ChartFragment extends BaseContributionFragment<RankContract.IPresenter<IRankUser>> implements RankContract.IRankView<IRankUser>, View.OnClickListener {
    private ConstraintLayout loadingLayout;
    private RecyclerView recyclerView;
    private View emptyView, lastMonthlyView;
    private TextView lastMonthlyText;
    private ViewGroup topLayout;
    private TextView selfIndexText;
    private MeMeDraweeView selfPortrait;
    private TextView selfNickname, chartTitle;
    private ImageView selfGender;
    private LevelView selfLevelView;
    private TextView selfSpentText;
    private View selfLiveText;
    private ContributionMalformationAdapter adapter;
    private ICommunication communication;
    private ViewGroup firstKingLayout;
    private MeMeDraweeView firstKingPortrait;
    private TextView firstKingNickname;
    private LevelView firstKingLevelView;
    private ImageView firstBeanIcon;
    private TextView firstBeanText;
    private FollowAnimView firstAddFavor;
    private View firstLiveText;
    private ViewGroup secondKingLayout;
    private MeMeDraweeView secondKingPortrait;
    private TextView secondKingNickname;
    private LevelView secondKingLevelView;
    private ImageView secondBeanIcon;
    private TextView secondBeanText;
    private FollowAnimView secondAddFavor;
    private View secondLiveText;
    private ViewGroup thirdKingLayout;
    private MeMeDraweeView thirdKingPortrait;
    private TextView thirdKingNickname;
    private LevelView thirdKingLevelView;
    private ImageView thirdBeanIcon;
    private TextView thirdBeanText;
    private FollowAnimView thirdAddFavor;
    private View thirdLiveText;
    private View bottomItem, bottomItemRoot;
    private View bottomBackground;
    /**
     * Bottom padding the list had in the layout, captured in onViewCreated so updateListPadding
     * can restore it when the bottom row does not overlap the list.
     */
    private int bottomPadding;
    private LinearLayoutManager layoutManager;
    /**
     * Podium users, either read from the "extra_top3" argument or stored by onTop3Got; a restored
     * view rebinds the podium from this field.
     */
    private IRankUser[] top3Users;
    /**
     * Always 0 in this file: it starts at 0 and loadRankList only ever resets it to 0 before each
     * load.
     */
    private int itemOffset = 0;
    /**
     * Comes from the "key_role" argument and stays 0 when the key is absent; a value of 1 makes
     * the podium show streamer levels.
     */
    private int role;
    /**
     * Avatar of the first podium user, cached so setUserVisibleHint can report it to the host
     * again each time the page becomes visible.
     */
    private String firstAvatarUrl;
    /**
     * Set once the views are bound in onViewCreated and cleared in onDestroyView, so loads
     * triggered by visibility or resume never touch views that do not exist.
     */
    private boolean dataLoaded;

    /**
     * Passing true shows the empty view and hides the list, the podium and the title. Passing
     * false does the reverse, but the title reappears only when the host is a
     * ContributionActivity.
     */
    private void showContent(boolean visible) {
        if (visible) {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            topLayout.setVisibility(View.GONE);
            chartTitle.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            topLayout.setVisibility(View.VISIBLE);
            FragmentActivity fragmentActivity = getActivity();
            if (fragmentActivity instanceof ContributionActivity) {
                chartTitle.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Gives every passed view the same visibility; a null varargs array is ignored.
     */
    private void setVisibilityAll(int visible, View... views) {
        if (views == null) {
            return;
        }
        for (View v : views) {
            v.setVisibility(visible);
        }
    }

    /**
     * Compares screen positions. If the list's bottom edge is at or above the bottom row's top
     * edge, the original padding is restored; otherwise the padding becomes the bottom row's
     * height so the last items can scroll clear of it. Example: bottom row top at y=1800, list top
     * 200 and height 1700 gives a list bottom of 1900, which is greater than 1800, so the padding
     * becomes the row's height.
     */
    private void updateListPadding() {
        int[] xy = new int[2];
        bottomBackground.getLocationOnScreen(xy);
        int top = xy[1];
        recyclerView.getLocationOnScreen(xy);
        if (xy[1] + recyclerView.getHeight() <= top) {
            recyclerView.setPadding(recyclerView.getPaddingLeft(), recyclerView.getPaddingTop(), recyclerView.getPaddingRight(),
                    bottomPadding);
        } else {
            recyclerView.setPadding(recyclerView.getPaddingLeft(), recyclerView.getPaddingTop(), recyclerView.getPaddingRight(),
                    bottomBackground.getHeight());
        }
    }

    /**
     * Fills the fixed self row, or hides it when the presenter reports no current user. A rank of
     * 0 or below shows a placeholder string instead of a number. The score text is one span
     * string: a secondary-coloured suffix, then either an inline icon followed by the amount
     * (mType 1, 2, 5, 6) or coloured text (the display total for mType 3, a formatted duration for
     * mType 4).
     */
    private void bindSelf(final IRankUser user) {
        if (user == null) {
            bottomItemRoot.setVisibility(View.GONE);
            return;
        }

        bottomItemRoot.setVisibility(View.VISIBLE);

        selfLiveText.setVisibility(user.isOnline() ? View.VISIBLE : View.GONE);
        ImageLoader.with(selfPortrait).useCircleCrop().load(user.getAvatar());
        selfNickname.setText(user.getNick());
        selfGender.setImageResource(AppUtils.getGenderIconByCode(user.getGender()));
        // Here the level style is chosen by mType, while the podium rows choose it by role.
        if (mType == 1 || mType == 4) {
            selfLevelView.setStreamerLevel(user.getLevel());
        } else {
            selfLevelView.setLevel(user.getLevel());
        }
        selfIndexText.setText(user.getRank() > 0 ? String.valueOf(user.getRank()) : getString(R.string.list_no));
        //spent
        String suffix = (dataSource != 1) && (mType != 5) ? getString(R.string.received) : getString(R.string.send_bean);
        if (mType == 4) {
            suffix = getString(R.string.list_length);
        } else if (mType == 6) {
            suffix = getString(R.string.dati_get);
        }
        int iconColor = getResources().getColor(R.color.new_main_embellishment_color);
        SpanBuilder sb = new SpanBuilder();
        sb.openSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_color_secondary))).appendString(suffix).closeSpan();
        Drawable beanIcon;
        String amount = CommonUtils.formatLong(user.getScore());
        beanIcon = null;
        switch (mType) {
            case 1:
                beanIcon = StreamingApplication.getInstance2().getResources().getDrawable(R.drawable.cmn_ic_bbbean_small);
                break;
            case 2:
                beanIcon = StreamingApplication.getInstance2().getResources().getDrawable(R.drawable.rank_wish_icon);
                break;
            case 3:
                sb.openSpan(new ForegroundColorSpan(iconColor)).appendString(user.getDisplayTotal()).closeSpan();
                break;
            case 6:
                beanIcon = StreamingApplication.getInstance2().getResources().getDrawable(R.drawable.rank_icon_diamonds);
                break;
            case 4:
                sb.openSpan(new ForegroundColorSpan(iconColor)).appendString(DateUtils2.formatDuration(user.getScore(),
                        getString(R.string.list_hour), getString(R.string.list_points))).closeSpan();
                break;
            case 5:
                beanIcon = StreamingApplication.getInstance2().getResources().getDrawable(R.drawable.cmn_bbmoney_middle);
                break;
            default:
                break;
        }
        // Any other mType leaves beanIcon null, so no icon and no amount are appended.
        if (beanIcon != null) {
            appendBeanIcon(beanIcon, sb, iconColor, amount);
        }
        if (selfSpentText != null) {
            selfSpentText.setText(sb.build());
        }
        bottomItemRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // nobility
                if (NobilityUtil.isLevelOne(user.getInvisible())) {
                    return;
                }

                GeneralUserInfoActivity.start(ChartFragment.this.getContext(), user.getUid());
            }
        });
    }

    /**
     * Common end of every load, both success and failure. It hides the loading spinner, redraws
     * the title and list, then chooses a state. With rows it shows the content. With no rows, a
     * live-contributor chart inside ContributionActivity removes its own page; any other chart
     * shows the empty view and tells the host there is no first avatar.
     */
    private void refreshData() {
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.GONE);
        }
        FragmentActivity activity = getActivity();
        // Returns when the fragment is detached, because the steps below need resources and the
        // activity.
        if (activity == null) {
            return;
        }
        updateBeanHint();
        notifyAdapter();
        if (adapter != null && presenter.getTotalCount() != 0) {
            showContent(false);
        } else {
            if (chartType == StatPeriod.TYPE_LIVE_CONTRIBUTOR && activity instanceof ContributionActivity) {
                ((ContributionActivity) activity).removeFragment(this);
            } else {
                showContent(true);
                onFirstAvatarChanged(null);
            }
        }
    }

    /**
     * The button is made INVISIBLE rather than GONE on the user's own entry, so the podium keeps
     * the same layout for every user.
     */
    private void bindFollowState(long userId, FollowAnimView followBtn) {
        if (userId == UserManager.getUid()) {
            followBtn.setVisibility(View.INVISIBLE);
        } else {
            boolean isFollowed = PersonalInfoHandler.isFollowing(userId);
            followBtn.refreshImage(isFollowed);
            followBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Updates the button first, flipping it before the request, then lets
     * updateFollowAfterCallback put it back if the request fails. An already-followed user goes
     * through toggleFollow. Anyone else goes through follow, tagged with the "contribution"
     * source. The user comes from the tag that bindTopUser set.
     */
    private void onFollowClick(View btn) {
        if (btn instanceof FollowAnimView) {
            final FollowAnimView followBtn = (FollowAnimView) btn;
            final RankUserEntry user = (RankUserEntry) btn.getTag();
            if (user != null) {
                final long uid = user.getUid();
                if (PersonalInfoHandler.isFollowing(uid)) {
                    followBtn.updateState(false);
                    PersonalInfoHandler.toggleFollow(uid,
                            (view, result) -> updateFollowAfterCallback(view, result),
                            followBtn);
                } else {
                    followBtn.updateState(true);
                    PersonalInfoHandler.follow(uid,
                            (view, result) -> updateFollowAfterCallback(view, result),
                            "contribution", followBtn);
                }
            }
        }
    }

    /**
     * Switches between the monthly and last-monthly periods; any other period switches to monthly.
     * The label text is updated, then a fresh load starts.
     */
    private void toggleMonthly() {
        if (chartType == StatPeriod.TYPE_MONTHLY) {
            lastMonthlyText.setText(R.string.giftranking9);
            chartType = StatPeriod.TYPE_LAST_MONTHLY;
        } else {
            lastMonthlyText.setText(R.string.giftranking8);
            chartType = StatPeriod.TYPE_MONTHLY;
        }
        loadRankList();
    }

    /**
     * For an online user whose room is not the one RtmRoomManager reports, this tries to open that
     * user's live stream. If the current user is the one hosting (a nonzero anchor id equal to
     * their own uid), it only shows a toast. If LeaveLiveGuard blocks leaving, it does nothing. In
     * every other case it opens the profile, except for level-one invisible users. Exceptions are
     * caught and printed, so a bad tag or missing user info never crashes the click.
     */
    private void onPortraitClick(View img) {
        final RankUserEntry user = (RankUserEntry) img.getTag();
        if (user != null) {
            try {
                long uid = user.getUid();
                if (user.isOnline() && RtmRoomManager.getAnchorId() != this.uid) {
                    if (RtmRoomManager.getAnchorId() != 0 && RtmRoomManager.getAnchorId() == PersonalInfoHandler.getUserInfo().getUid()) {
                        ToastUtils.makeText(getContext(), getString(R.string.tip_cant_leave_live), Toast.LENGTH_LONG).show();
                    } else if (!LeaveLiveGuard.INSTANCE.isLeaveBlocked()) {
                        // to other live
                        String source = null;
                        // The source extra is set only for mType 1, 2 and 4; for other types the
                        // bundle goes out empty.
                        if (mType == 1) {
                            source = "gift";
                        } else if (mType == 2) {
                            source = "wish";
                        } else if (mType == 4) {
                            source = "length";
                        }
                        Bundle args = new Bundle();
                        if (!TextUtils.isEmpty(source)) {
                            args.putString("KEY_LIVE_SOURCE", source);
                        }
                        LiveOpenRouter.openStreamWithExtras(getContext(), uid, -1, args);
                    }

                } else {
                    // nobility
                    if (NobilityUtil.isLevelOne(user.getInvisible())) {
                        return;
                    }

                    GeneralUserInfoActivity.start(getContext(), uid);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * The bounds make the icon 11dp wide and 11dp tall (from -5dp to 6dp), lifted 5dp above its
     * line. The ImageSpan's alignment flag 1 is DynamicDrawableSpan.ALIGN_BASELINE. The '.'
     * character is only a placeholder that the image span draws over.
     */
    private static void appendBeanIcon(Drawable icon, SpanBuilder sb, int color, String amount) {
        Drawable beanIcon = icon;
        int y = 0 - DisplayUtil.dpToPx(5.0F);
        int begin = 0;
        int iconWidth = DisplayUtil.dpToPx(11.0F);
        int iconHeight = DisplayUtil.dpToPx(6.0F);
        beanIcon.setBounds(begin, y, iconWidth, iconHeight);
        sb.openSpan(new ImageSpan(beanIcon, 1)).appendChar('.').closeSpan();
        sb.openSpan(new ForegroundColorSpan(color)).appendString(amount).closeSpan();
    }

    /**
     * Invisible nobility users get a placeholder avatar, a span-built nickname, no level and no
     * follow button, and the nickname is centred. The portrait and follow tags hold the user for
     * the click handlers.
     */
    private void bindTopUser(final IRankUser user, View layout, MeMeDraweeView portrait, TextView nickname, LevelView levelView, ImageView beanIcon, TextView spent, FollowAnimView followBtn, View liveTv) {
        layout.setVisibility(View.VISIBLE);
        if (NobilityUtil.isLevelOne(user.getInvisible())) {
            levelView.setVisibility(View.INVISIBLE); // hide static level view
            nickname.setGravity(Gravity.CENTER);
            ImageLoader.with(portrait).loadResource(NobilityUtil.getInvisibleAvatarResId());
            NobilityUtil.setNicknameSpan(getContext(), nickname, user.getUid());
            followBtn.setVisibility(View.INVISIBLE);
        } else {
            nickname.setTextColor(getResources().getColor(R.color.new_text_main_color));
            nickname.setText(user.getNick());
            nickname.setGravity(Gravity.END);
            levelView.setVisibility(View.VISIBLE);
            // A role of 1 selects streamer levels; any other role uses the ordinary user level.
            if (role == 1) {
                levelView.setStreamerLevel(user.getLevel());
            } else {
                levelView.setLevel(user.getLevel());
            }
            ImageLoader.with(portrait).load(user.getAvatar());
            bindFollowState(user.getUid(), followBtn);
        }
        // The tag is read back as a RankUserEntry by onPortraitClick when the portrait is tapped.
        portrait.setTag(user);
        liveTv.setVisibility(user.isOnline() ? View.VISIBLE : View.GONE);
        switch (mType) {
            case 1:
                beanIcon.setImageResource(R.drawable.cmn_ic_bbbean_small);
                spent.setText(CommonUtils.formatLong(user.getScore()));
                break;
            case 2:
                beanIcon.setImageResource(R.drawable.rank_wish_icon);
                spent.setText(CommonUtils.formatLong(user.getScore()));
                break;
            case 3:
                spent.setText(String.valueOf(user.getDisplayTotal()));
                // For mType 3 and 4 the score is plain text, so the icon is hidden instead of set.
                beanIcon.setVisibility(View.GONE);
                break;
            case 6:
                beanIcon.setImageResource(R.drawable.rank_icon_diamonds);
                spent.setText(CommonUtils.formatLong(user.getScore()));
                break;
            case 4:
                spent.setText(DateUtils2.formatDuration(user.getScore(),
                        getString(R.string.list_length) + ":" + getString(R.string.list_hour),
                        getString(R.string.list_points)));
                beanIcon.setVisibility(View.GONE);
                break;
            case 5:
                beanIcon.setImageResource(R.drawable.cmn_bbmoney_middle);
                spent.setText(CommonUtils.formatLong(user.getScore()));
                break;
            default:
                break;
        }
        // onFollowClick and updateFollowAfterCallback read the user back from this tag.
        followBtn.setTag(user);
    }

    /**
     * With dataSource 1 and a positive bean total, the title shows the total with a 24dp icon
     * (only mType 1 and 2 set the icon and text) and the last-month switch is hidden. Otherwise
     * the title is hidden. For mType 1 or 5 on a monthly or last-monthly chart, the switch is
     * shown only on days 1 to 3 of the month; in every other case it is INVISIBLE so it keeps its
     * space. Example: on the 3rd the switch is visible, on the 4th it is not.
     */
    private void updateBeanHint() {
        long beans = presenter.getBeans();
        if (dataSource == 1 && beans > 0) {
            try {
                switch (mType) {
                    case 1:
                        Drawable chartBigBeanIcon = StreamingApplication.getInstance2().getResources().getDrawable(R.drawable.cmn_ic_bbbean_middle);
                        int begin = 0;
                        chartBigBeanIcon.setBounds(begin, begin, DisplayUtil.dpToPx(24.0F), DisplayUtil.dpToPx(24.0F));
                        chartTitle.setCompoundDrawables(chartBigBeanIcon, null, null, null);
                        chartTitle.setText(CommonUtils.formatLong(beans));
                        chartTitle.setTextColor(getResources().getColor(R.color.bean_text));
                        break;
                    case 2:
                        Drawable chartTitleDrawable = getResources().getDrawable(R.drawable.rank_wish_icon);
                        int x = 0;
                        int y = 0;
                        int rightW = DisplayUtil.dpToPx(24.0F);
                        int bottomH = DisplayUtil.dpToPx(24.0F);
                        chartTitleDrawable.setBounds(x, y, rightW, bottomH);
                        chartTitle.setCompoundDrawables(chartTitleDrawable, null, null, null);
                        chartTitle.setText(CommonUtils.formatLong(beans));
                        chartTitle.setTextColor(getResources().getColor(R.color.new_main_embellishment_color));
                        break;
                    default:
                        break;
                }
                chartTitle.setVisibility(View.VISIBLE);
                lastMonthlyView.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            chartTitle.setVisibility(View.GONE);
            if (mType == 5 || mType == 1) {
                if (chartType == StatPeriod.TYPE_MONTHLY || chartType == StatPeriod.TYPE_LAST_MONTHLY) {
                    int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
                    boolean visible = day <= 3;
                    if (visible) {
                        lastMonthlyView.setVisibility(View.VISIBLE);
                    } else {
                        lastMonthlyView.setVisibility(View.INVISIBLE);
                    }
                    return;
                }
            }
            lastMonthlyView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Looks up the self-row views inside the bottom item and hides its order label, follow button
     * and split text, which have no use for the current user. The index text is looked up from the
     * fragment root, not from the bottom item.
     */
    private void bindSelfViews() {
        if (getView() != null) {
            selfIndexText = getView().findViewById(R.id.rank_self_index_tv);
        }
        if (bottomItem != null) {
            View rankImg = bottomItem.findViewById(R.id.order_label);
            rankImg.setVisibility(View.GONE);
            View rankFavor = bottomItem.findViewById(R.id.add_favor);
            rankFavor.setVisibility(View.INVISIBLE);
            View pkGiftText = bottomItem.findViewById(R.id.item_contribution_split);
            pkGiftText.setVisibility(View.INVISIBLE);

            selfPortrait = bottomItem.findViewById(R.id.portrait);
            selfNickname = bottomItem.findViewById(R.id.user_name);
            selfGender = bottomItem.findViewById(R.id.user_gender);
            selfLevelView = bottomItem.findViewById(R.id.user_level);
            selfSpentText = bottomItem.findViewById(R.id.spent);
            selfLiveText = bottomItem.findViewById(R.id.item_rank_live_tv);
            if (LocaleHelper.isEnglishLocale()) {
                selfNickname.setTypeface(Typeface.DEFAULT_BOLD);
            }
        }
    }

    /**
     * Caches every view and registers this fragment as the click listener for the last-month
     * switch and for each podium portrait and follow button; onClick sends each click on by view
     * id. It must run before anything that binds data, because all the bind methods use these
     * fields.
     */
    private void bindViews(@NonNull View rootView) {
        loadingLayout = rootView.findViewById(R.id.base_loading_constraint);
        recyclerView = rootView.findViewById(R.id.contribution);
        emptyView = rootView.findViewById(R.id.empty_view);
        topLayout = rootView.findViewById(R.id.top_layout);
        chartTitle = rootView.findViewById(R.id.chart_title);
        lastMonthlyView = rootView.findViewById(R.id.chart_last_monthly_view);
        lastMonthlyText = rootView.findViewById(R.id.chart_last_txt_view);
        lastMonthlyView.setOnClickListener(this);

        firstKingLayout = rootView.findViewById(R.id.first_king_layout);
        firstKingPortrait = rootView.findViewById(R.id.first_king_portrait);
        firstKingPortrait.setOnClickListener(this);
        firstKingNickname = rootView.findViewById(R.id.first_king_nickname);
        firstKingLevelView = rootView.findViewById(R.id.first_king_levelView);
        firstBeanIcon = rootView.findViewById(R.id.first_king_bean_iv);
        firstBeanText = rootView.findViewById(R.id.first_king_bean_tv);
        firstAddFavor = rootView.findViewById(R.id.first_add_favor);
        firstAddFavor.setOnClickListener(this);
        firstLiveText = rootView.findViewById(R.id.item_rank_live_first_tv);

        secondKingLayout = rootView.findViewById(R.id.second_king_layout);
        secondKingPortrait = rootView.findViewById(R.id.second_king_portrait);
        secondKingPortrait.setOnClickListener(this);
        secondKingNickname = rootView.findViewById(R.id.second_king_nickname);
        secondKingLevelView = rootView.findViewById(R.id.second_king_levelView);
        secondBeanIcon = rootView.findViewById(R.id.second_king_bean_iv);
        secondBeanText = rootView.findViewById(R.id.second_king_bean_tv);
        secondAddFavor = rootView.findViewById(R.id.second_add_favor);
        secondAddFavor.setOnClickListener(this);
        secondLiveText = rootView.findViewById(R.id.item_rank_live_second_tv);

        thirdKingLayout = rootView.findViewById(R.id.third_king_layout);
        thirdKingPortrait = rootView.findViewById(R.id.third_king_portrait);
        thirdKingPortrait.setOnClickListener(this);
        thirdKingNickname = rootView.findViewById(R.id.third_king_nickname);
        thirdKingLevelView = rootView.findViewById(R.id.third_king_levelView);
        thirdBeanIcon = rootView.findViewById(R.id.third_king_bean_iv);
        thirdBeanText = rootView.findViewById(R.id.third_king_bean_tv);
        thirdAddFavor = rootView.findViewById(R.id.third_add_favor);
        thirdAddFavor.setOnClickListener(this);
        thirdLiveText = rootView.findViewById(R.id.item_rank_live_third_tv);

        bottomItem = rootView.findViewById(R.id.rank_bottom_item);
        bottomItemRoot = rootView.findViewById(R.id.rank_bottom_item_root);
        bottomBackground = rootView.findViewById(R.id.bottomRandBg);
        bindSelfViews();
    }

    /**
     * The role goes into the arguments under "key_role", which readArguments reads back. The title
     * is also set directly on the field.
     */
    public static ChartFragment newInstance(String title, StatPeriod period, long uid, int mType, int dataSource, int role) {
        ChartFragment result = new ChartFragment();
        result.title = title;
        Bundle args = BaseContributionFragment.newArguments(title, period, uid, mType, dataSource);
        args.putInt("key_role", role);
        result.setArguments(args);
        return result;
    }

    /**
     * Always builds an mType 1 chart and adds the biTitle, which getBiTitle returns.
     */
    public static ChartFragment newInstanceWithCity(String title, StatPeriod period, long uid, String biTitle, int dataSource, int role) {
        ChartFragment result = newInstance(title, period, uid, 1, dataSource, role);
        result.biTitle = biTitle;
        return result;
    }

    /**
     * Runs after the follow request finishes. On failure the button goes back to the state
     * PersonalInfoHandler now reports; on success the change already made in onFollowClick is
     * kept. Nothing happens if the button lost its tag.
     */
    private void updateFollowAfterCallback(FollowAnimView btn, boolean success) {
        RankUserEntry user = (RankUserEntry) btn.getTag();
        if (user == null) {
            return;
        }
        boolean isFollowing = PersonalInfoHandler.isFollowing(user.getUid());
        if (!success) {
            btn.updateState(isFollowing);
        }
    }

    /**
     * The adapter shares the presenter's data set, so notifying it is enough to show new rows. The
     * padding update then waits twice: first for the list, and then, in schedulePadding, for the
     * bottom row, so both screen positions are valid when compared.
     */
    private void notifyAdapter() {
        adapter.notifyDataSetChanged();
        // wait for the list to be laid out before adjusting its bottom padding
        ViewUtils.runWhenLaidOut(recyclerView, () -> schedulePadding());
    }

    @Override
    protected void loadRankList() {
        // Reset before every load, including loads from toggleMonthly, onResume and
        // setUserVisibleHint.
        itemOffset = 0;
        super.loadRankList();
    }

    @Override
    protected void readArguments(Bundle args) throws Exception {
        super.readArguments(args);
        if (args == null) {
            return;
        }
        // The podium users passed by the caller, used only when the view is restored from saved
        // state.
        top3Users = (RankUserEntry[]) args.getParcelableArray("extra_top3");
        if (args.containsKey("key_role")) {
            role = args.getInt("key_role");
        }
    }

    @Override
    protected void beforeLoad() {
        super.beforeLoad();
        showContent(false);
        if (presenter.getTotalCount() == 0) {
            topLayout.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // When the host does not implement ICommunication, this field stays null and
        // onFirstAvatarChanged becomes a no-op.
        if (context instanceof ICommunication) {
            communication = (ICommunication) context;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.chart_last_monthly_view:
                toggleMonthly();
                break;
            case R.id.first_add_favor:
            case R.id.second_add_favor:
            case R.id.third_add_favor:
                onFollowClick(v);
                break;
            case R.id.first_king_portrait:
            case R.id.second_king_portrait:
            case R.id.third_king_portrait:
                onPortraitClick(v);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops later visibility or resume callbacks from loading into views that have been
        // destroyed, until onViewCreated binds new ones.
        dataLoaded = false;
    }

    @Override
    public void onFirstAvatarChanged(String avatar) {
        // Forwards the first avatar only while this page, and its parent fragment if there is one,
        // are visible, so a hidden tab cannot replace the avatar shown by the visible one.
        if (communication != null && getUserVisibleHint()) {
            Fragment parent = getParentFragment();
            if (parent == null || parent.getUserVisibleHint()) {
                communication.onFirstIncomeChange(avatar);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Reloads on every resume once views exist, but only when both this fragment and its
            // parent (if any) are visible to the user. Exceptions are caught and printed.
            if (dataLoaded) {
                if (getParentFragment() != null) {
                    if (getParentFragment().getUserVisibleHint() && getUserVisibleHint()) {
                        loadRankList();
                    }
                } else {
                    if (getUserVisibleHint()) {
                        loadRankList();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        if (LocaleHelper.isEnglishLocale()) {
            firstKingNickname.setTypeface(Typeface.DEFAULT_BOLD);
            secondKingNickname.setTypeface(Typeface.DEFAULT_BOLD);
            thirdKingNickname.setTypeface(Typeface.DEFAULT_BOLD);
        }
        // The adapter is given the presenter's own data set, which is why refreshData only needs
        // notifyDataSetChanged and no list is passed to the adapter.
        adapter = new ContributionMalformationAdapter(mType, dataSource, presenter.getBaseDataSet(), role);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // Read after the layout is inflated, so it is the padding from the layout and not one set
        // by updateListPadding.
        bottomPadding = recyclerView.getPaddingBottom();
        // After a restore, the podium is rebuilt from the argument copy of the top three and the
        // empty view is hidden, ahead of the next load.
        if (savedInstanceState != null) {
            onTop3Got(top3Users);
            emptyView.setVisibility(View.GONE);
        }
        dataLoaded = true;

        // The root insets can be null while the view is not attached yet; in that case the bottom
        // row keeps its layout padding. Otherwise the system-bar bottom inset is added so the
        // row's content sits above the navigation bar.
        WindowInsetsCompat insets = ViewCompat.getRootWindowInsets(view.getRootView());
        if (insets != null) {
            Insets padding = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            if (bottomBackground != null) {
                bottomBackground.setPadding(
                        bottomBackground.getPaddingLeft(),
                        bottomBackground.getPaddingTop(),
                        bottomBackground.getPaddingRight(),
                        padding.bottom);
            }

        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This can be called before the view exists. The cached avatar is reported at once, but a
        // load starts only when dataLoaded shows the views are bound.
        if (isVisibleToUser) {
            onFirstAvatarChanged(firstAvatarUrl);
            if (dataLoaded) {
                loadRankList();
            }
        }
    }

    @Override
    public void onTop3Got(IRankUser... top3Users) {
        this.top3Users = top3Users;
        if (top3Users == null || top3Users.length == 0) {
            setVisibilityAll(View.GONE, firstKingLayout, secondKingLayout, thirdKingLayout);
        } else {
            int size = top3Users.length;
            if (size == 1) {
                setVisibilityAll(View.INVISIBLE, secondKingLayout, thirdKingLayout);
            } else if (size == 2) {
                setVisibilityAll(View.INVISIBLE, thirdKingLayout);
            }
            for (int i = 0; i < size; i++) {
                IRankUser user = top3Users[i];
                if (i == 0) {
                    firstAvatarUrl = user.getAvatar();
                    bindTopUser(user, firstKingLayout, firstKingPortrait, firstKingNickname, firstKingLevelView, firstBeanIcon, firstBeanText, firstAddFavor, firstLiveText);
                } else if (i == 1) {
                    bindTopUser(user, secondKingLayout, secondKingPortrait, secondKingNickname, secondKingLevelView, secondBeanIcon, secondBeanText, secondAddFavor, secondLiveText);
                } else if (i == 2) {
                    bindTopUser(user, thirdKingLayout, thirdKingPortrait, thirdKingNickname, thirdKingLevelView, thirdBeanIcon, thirdBeanText, thirdAddFavor, thirdLiveText);
                }
            }
        }
    }

    @Override
    public void onBusinessSuccess(List<IRankUser> powerfulers) {
        refreshData();
    }

    /**
     * Second step of the padding update started by notifyAdapter.
     */
    private void schedulePadding() {
        ViewUtils.runWhenLaidOut(bottomBackground, () -> updateListPadding());
    }

    @Override
    public int getItemOffset() {
        return itemOffset;
    }

    public String getTitle() {
        return this.title;
    }

    /**
     * The period this chart shows, as its server value ("daily", "weekly"...), for tracking.
     */
    public String getStatKey() {
        return chartType != null ? chartType.getValue() : "";
    }

    @Override
    @NonNull
    protected RankContract.IPresenter<IRankUser> createPresenter() {
        return new RankPresenter(this);
    }

    @Override
    public void onBusinessFailed(String errMsg) {
        refreshData();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_chart, container, false);
    }

    public String getBiTitle() {
        return biTitle;
    }

    @Override
    public void onCurrentUser(IRankUser user) {
        bindSelf(user);
    }
}
