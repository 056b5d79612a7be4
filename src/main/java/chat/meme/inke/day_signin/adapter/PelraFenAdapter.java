/*
 * Shows the sign-in days as a RecyclerView list in which each day's type picks the row: type 5
 * gets the group layout, spanning two columns when a GridLayoutManager is used, and every other
 * type gets the normal layout. setData copies the day list and status, reads the red-bag flag and
 * redraws every row; each bind compares its day with signInState (today's index, whether the
 * single or group gift is still claimable) to pick a plain, selected or spinning-shine look. Taps
 * on days of type 3, 4 and 5 go through SignInClickListener, which hands the day to the listener
 * only when the matching gift is claimable. Holders read days, signInState and redBagEnabled from
 * the adapter, so a new setData changes every row on its next bind.
 */
package chat.meme.inke.day_signin.adapter;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import chat.meme.inke.day_signin.services.OnPelraFenAdapterListener;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.utils.AnalyticsTracker;
import chat.meme.inke.utils.CommonUtils;
import chat.meme.inke.utils.UserManager;

import com.chika.live.R;
import com.fenvonor.meme.common.image.ImageLoader;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import app.util2.DisplayUtil;
import app.util2.PreferenceStore2;

import signin.DaySignInCallbacks;
import signin.DaySignInStatusHolder;
import java.util.ArrayList;
import java.util.List;

public class PelraFenAdapter extends RecyclerView.Adapter {

    /**
     * Starts empty so getItemCount is 0 before setData; getItemViewType and both bind methods
     * index into it by adapter position.
     */
    List<DaySignInCallbacks.SignInDay> days = new ArrayList<>();
    Context context;
    OnPelraFenAdapterListener listener;
    /**
     * Null until setData; while null no day shows as signed or today and no tap opens the dialog.
     */
    DaySignInStatusHolder.PelraFenStatusInfo signInState;
    /**
     * Read once per setData, so a change to the stored flag shows only after the next setData.
     */
    boolean redBagEnabled;

    public PelraFenAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces the list contents in place. data and data.signInDays must be non-null, because addAll
     * throws on a null collection.
     */
    public void setData(DaySignInCallbacks.PelraFenShowInfo data) {
        // The field is not final, so it is rebuilt here if it was set to null before clearing.
        if (days == null) {
            days = new ArrayList<>();
        }
        days.clear();
        // Copies the day references into the adapter's own list, so later changes to the caller's
        // list don't reach the rows until setData runs again.
        days.addAll(data.signInDays);
        signInState = data.statusInfo;
        redBagEnabled = PreferenceStore2.getInstance().getBoolean("USER_GET_SCORE_RED_BAG");
        // Rebinds every visible row, which also cancels each running shine and restarts it where
        // the new status still calls for it.
        notifyDataSetChanged();
    }

    /**
     * Sets the icon's layout size from the day type, converted from dp through DisplayUtil.dpToPx:
     * types 1, 4 and 7 get 34 by 34, type 2 gets 28 by 27, type 3 gets 26 by 33. Any other type
     * keeps 0 width and height.
     */
    void setIconSize(int type, MeMeDraweeView iconView) {
        int defaultWidth = 0;
        int defaultHeight = 0;

        switch (type) {
            case 1:
            case 4:
            case 7:
                defaultWidth = DisplayUtil.dpToPx(34.0F);
                defaultHeight = DisplayUtil.dpToPx(34.0F);
                break;
            case 2:
                defaultWidth = DisplayUtil.dpToPx(28.0F);
                defaultHeight = DisplayUtil.dpToPx(27.0F);
                break;
            case 3:
                defaultWidth = DisplayUtil.dpToPx(26.0F);
                defaultHeight = DisplayUtil.dpToPx(33.0F);
                break;
        }
        iconView.getLayoutParams().width = defaultWidth;
        iconView.getLayoutParams().height = defaultHeight;
    }

    @Override
    public int getItemCount() {
        // Guards against days having been set to null, since the field is not final.
        return days == null ? 0 : days.size();
    }

    /**
     * 礼包组类型的 item 在网格中占两列
     */
    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Only a GridLayoutManager gets the span lookup; with any other manager type-5 rows get no
        // extra width.
        if (layoutManager instanceof GridLayoutManager) {
            ((GridLayoutManager) layoutManager)
                    .setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int position) {
                            int spanSize = 1;
                            // The lookup uses the same type-5 test as onCreateViewHolder, so a
                            // group row is always the one made two columns wide.
                            if (getItemViewType(position) == 5) {
                                spanSize = 2;
                            } else {
                                spanSize = 1;
                            }
                            return spanSize;
                        }
                    });
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast relies on onCreateViewHolder using the same type-5 test, so the holder at a
        // position always matches its view type.
        if (getItemViewType(position) == 5) {
            PelraFenGroupViewHolder groupViewHolder = (PelraFenGroupViewHolder) holder;
            groupViewHolder.bind(position);
        } else {
            PelraFenViewHolder viewHolder = (PelraFenViewHolder) holder;
            viewHolder.bind(position);
        }

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // Type 5 inflates the group layout; every other value, including types setIconSize doesn't
        // list, inflates the normal one.
        if (viewType == 5) {
            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(R.layout.day_sign_in_item_gift_group, parent, false);
            viewHolder = new PelraFenGroupViewHolder(view);
        } else {
            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(R.layout.day_sign_in_item_normal, parent, false);
            viewHolder = new PelraFenViewHolder(view);

        }
        return viewHolder;
    }

    public void setListener(OnPelraFenAdapterListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // The day's own type is the view type, so RecyclerView reuses group rows only for group
        // days; position must be within days.
        return days.get(position).type;
    }

    /**
     * Row for any day whose type isn't 5: position number, icon, amount, optional subtitle and one
     * shine behind the icon.
     */
    class PelraFenViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.day_sign_in_item_bgview)
        ImageView day_sign_in_item_bgview;
        @BindView(R.id.day_sign_in_item_shineview)
        ImageView day_sign_in_item_shineview;
        @BindView(R.id.day_sign_in_item_position_tv)
        TextView day_sign_in_item_position_tv;
        @BindView(R.id.day_sign_in_item_icon_iv)
        MeMeDraweeView day_sign_in_item_icon_iv;
        @BindView(R.id.day_sign_in_item_title_tv)
        TextView day_sign_in_item_title_tv;
        @BindView(R.id.day_sign_in_item_sub_title_tv)
        TextView day_sign_in_item_sub_title_tv;
        @BindView(R.id.day_sign_in_item_select_view)
        ImageView day_sign_in_item_select_view;
        @BindView(R.id.day_sign_in_item_sign_view)
        ImageView day_sign_in_item_sign_view;

        /**
         * Kept so a reused row can stop the spin it started for an earlier day before showing a
         * new one.
         */
        private ObjectAnimator rotateAnimator;

        public PelraFenViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bind(int position) {
            DaySignInCallbacks.SignInDay day = days.get(position);
            if (day == null) return;
            // Holders are reused, so without this cancel a row moved to another day would keep
            // spinning.
            if (rotateAnimator != null) rotateAnimator.cancel();

            // A day is highlighted when signed or when it is today; without a status every day
            // falls through to the plain look.
            if (signInState != null
                    && (day.signed || day.dayIndex == signInState.todayIndex)) {

                /*
                 * 今日签到且礼物仍可领取则显示旋转动画，其它状态显示选中
                 * */
                if (day.type == 3
                        || day.type == 4) {
                    // Example: with todayIndex 3, a type-4 day with dayIndex 3 spins while
                    // giftAvailable is true and turns selected once it is false; a signed type-3
                    // day with dayIndex 2 is always selected.
                    if (signInState.todayIndex == day.dayIndex) {
                        if (signInState.giftAvailable) {
                            day_sign_in_item_shineview.setBackgroundResource(R.drawable.day_sign_in_shine_icon);
                            day_sign_in_item_shineview.setVisibility(View.VISIBLE);
                            day_sign_in_item_bgview.setVisibility(View.VISIBLE);
                            day_sign_in_item_select_view.setVisibility(View.GONE);
                            day_sign_in_item_sign_view.setVisibility(View.GONE);
                            startRotateAnimation();
                        } else {
                            showSelectedState();
                        }
                    } else {
                        showSelectedState();
                    }
                } else {
                    showSelectedState();
                }
            } else {
                // Plain look for days neither signed nor today, and for every day while
                // signInState is null.
                day_sign_in_item_bgview.setVisibility(View.VISIBLE);
                day_sign_in_item_select_view.setVisibility(View.GONE);
                day_sign_in_item_sign_view.setVisibility(View.GONE);
                day_sign_in_item_shineview.setVisibility(View.GONE);
                day_sign_in_item_shineview.clearAnimation();
            }


            setIconSize(day.type, day_sign_in_item_icon_iv);

            // Shows the 1-based position, so the first row reads 1 whatever its dayIndex.
            day_sign_in_item_position_tv.setText(String.valueOf(position + 1));
            ImageLoader.with(day_sign_in_item_icon_iv).load(day.iconUrl);

            if (3 == day.type
                    || 4 == day.type) {
                // Types 3 and 4 show the count as a multiplier, e.g. count "5" shows x5.
                day_sign_in_item_title_tv.setText("x" + day.count);
            } else {
                String priceTip = day.count;
                try {
                    // Other types read count as a whole number for CommonUtils.formatLong; a count
                    // such as "1.5" or null makes Long.valueOf throw, and the raw text is shown
                    // instead.
                    priceTip = CommonUtils.formatLong(Long.valueOf(day.count));
                } catch (Exception e) {
                    priceTip = day.count;
                    e.printStackTrace();
                }
                day_sign_in_item_title_tv.setText(priceTip);
            }

            // The subtitle shows only for unsigned days with non-empty text; signed days always
            // hide it.
            if (!TextUtils.isEmpty(day.subTitle) && !day.signed) {
                day_sign_in_item_sub_title_tv.setVisibility(View.VISIBLE);
                day_sign_in_item_sub_title_tv.setText(day.subTitle);
            } else {
                day_sign_in_item_sub_title_tv.setVisibility(View.GONE);
            }


            // Only types 3 and 4 get a tap handler; the null clears the handler a reused row kept
            // from its earlier day.
            if (day.type == 3
                    || day.type == 4) {
                itemView.setOnClickListener(new SignInClickListener(day));
            } else {
                itemView.setOnClickListener(null);
            }
        }


        /**
         * Selected look: background and shine hidden, select and sign marks shown.
         */
        private void showSelectedState() {
            day_sign_in_item_bgview.setVisibility(View.GONE);
            day_sign_in_item_select_view.setVisibility(View.VISIBLE);
            day_sign_in_item_sign_view.setVisibility(View.VISIBLE);
            day_sign_in_item_shineview.setVisibility(View.GONE);
            day_sign_in_item_shineview.clearAnimation();
        }

        /**
         * One full turn every 30 seconds at constant speed; a repeat count of -1 repeats without
         * end until the next bind cancels it.
         */
        private void startRotateAnimation() {
            ObjectAnimator rotate = ObjectAnimator.ofFloat(day_sign_in_item_shineview, View.ROTATION, 0.0f, 360.0f);
            rotate.setRepeatCount(-1);
            rotate.setDuration(30000);
            rotate.setInterpolator(new LinearInterpolator());
            rotateAnimator = rotate;
            rotate.start();
        }
    }

    /**
     * Row for type-5 days, with a reward-number text, a gift badge and two shines that turn in
     * opposite directions.
     */
    class PelraFenGroupViewHolder extends RecyclerView.ViewHolder {


        @BindView(R.id.day_sign_in_item_bgview)
        ImageView day_sign_in_item_bgview;

        @BindView(R.id.day_sign_in_item_shine_topview)
        ImageView day_sign_in_item_shine_topview;
        @BindView(R.id.day_sign_in_item_shine_bottomview)
        ImageView day_sign_in_item_shine_bottomview;
        @BindView(R.id.day_sign_in_item_position_tv)
        TextView day_sign_in_item_position_tv;
        @BindView(R.id.day_sign_in_item_icon_iv)
        MeMeDraweeView day_sign_in_item_icon_iv;
        @BindView(R.id.day_sign_in_item_title_tv)
        TextView day_sign_in_item_title_tv;

        @BindView(R.id.day_sign_in_item_select_view)
        ImageView day_sign_in_item_select_view;
        @BindView(R.id.day_sign_in_item_sign_view)
        ImageView day_sign_in_item_sign_view;
        @BindView(R.id.usertask_signin_num)
        TextView mRewardNumTv;
        @BindView(R.id.usertask_gift_icon)
        ImageView mGiftIconIv;

        /**
         * Kept so a reused row can stop the shine it started for an earlier day.
         */
        private AnimatorSet shineAnimator;

        public PelraFenGroupViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bind(int position) {
            DaySignInCallbacks.SignInDay day = days.get(position);
            if (day == null) return;
            // Stops the earlier day's shine before this row is redrawn for another day.
            if (shineAnimator != null) shineAnimator.cancel();
            // The empty-string prefix turns rewardNum into text, so setText never takes it as a
            // resource id.
            mRewardNumTv.setText("" + day.rewardNum);

            // Only signed group days get special looks; unlike the single-day row, being today
            // alone is not enough.
            if (signInState != null
                    && day.signed) {
                // Once the group gift can't be claimed, every signed group day shows the claimed
                // look.
                if (!signInState.groupGiftAvailable) {
                    showClaimedState();
                } else {
                    // While the group gift is claimable, today's signed row spins and other signed
                    // rows show the same shines standing still.
                    if (signInState.todayIndex == day.dayIndex) {
                        day_sign_in_item_shine_bottomview.setBackgroundResource(R.drawable.day_sign_in_bottom_shine_icon);
                        day_sign_in_item_shine_topview.setBackgroundResource(R.drawable.day_sign_in_top_shine_icon);
                        day_sign_in_item_shine_bottomview.setVisibility(View.VISIBLE);
                        day_sign_in_item_shine_topview.setVisibility(View.VISIBLE);
                        day_sign_in_item_bgview.setVisibility(View.VISIBLE);
                        day_sign_in_item_select_view.setVisibility(View.GONE);
                        day_sign_in_item_sign_view.setVisibility(View.GONE);
                        startShineAnimation();

                    } else {
                        day_sign_in_item_shine_bottomview.setBackgroundResource(R.drawable.day_sign_in_bottom_shine_icon);
                        day_sign_in_item_shine_topview.setBackgroundResource(R.drawable.day_sign_in_top_shine_icon);
                        day_sign_in_item_shine_bottomview.setVisibility(View.VISIBLE);
                        day_sign_in_item_shine_topview.setVisibility(View.VISIBLE);
                        day_sign_in_item_bgview.setVisibility(View.VISIBLE);
                        day_sign_in_item_select_view.setVisibility(View.GONE);
                        day_sign_in_item_sign_view.setVisibility(View.GONE);
                    }
                }

            } else {
                // Plain look for unsigned group days and for all group days while signInState is
                // null.
                day_sign_in_item_bgview.setVisibility(View.VISIBLE);
                day_sign_in_item_select_view.setVisibility(View.GONE);
                day_sign_in_item_sign_view.setVisibility(View.GONE);
                day_sign_in_item_shine_bottomview.setVisibility(View.GONE);
                day_sign_in_item_shine_topview.setVisibility(View.GONE);
            }

            day_sign_in_item_position_tv.setText(String.valueOf(position + 1));
            ImageLoader.with(day_sign_in_item_icon_iv).load(day.iconUrl);
            // Title priority: the Obtained_title string when today's group gift is gone, else the
            // priceTitle extra, else empty. Example: on day 7 with todayIndex 7 and
            // groupGiftAvailable false, the Obtained_title string shows even if priceTitle is set.
            if (signInState != null && signInState.todayIndex == day.dayIndex && !signInState.groupGiftAvailable) {
                day_sign_in_item_title_tv.setText(R.string.Obtained_title);
            } else if (day.extras != null && day.extras.get("priceTitle") != null) {
                // priceTitle must be a String, or this cast throws ClassCastException.
                day_sign_in_item_title_tv.setText((String) day.extras.get("priceTitle"));
            } else {
                day_sign_in_item_title_tv.setText("");
            }

            // The gift badge shows only when the red-bag flag is on and dayIndex is 3 or 7; every
            // other case hides it, which also resets reused rows.
            if (redBagEnabled) {
                if (day.dayIndex == 3
                        || day.dayIndex == 7) {
                    mGiftIconIv.setVisibility(View.VISIBLE);
                } else {
                    mGiftIconIv.setVisibility(View.GONE);
                }

            } else {
                mGiftIconIv.setVisibility(View.GONE);
            }

            // Every group row gets a handler; SignInClickListener itself decides whether the tap
            // does anything.
            itemView.setOnClickListener(new SignInClickListener(day));

        }

        /**
         * The top shine turns from 0 to 360 degrees and the bottom from 360 back to 0, so they
         * turn in opposite directions, both over 30 seconds at constant speed and repeating
         * without end.
         */
        private void startShineAnimation() {
            ObjectAnimator shineTopRotate = ObjectAnimator.ofFloat(day_sign_in_item_shine_topview, View.ROTATION, 0.0f, 360.0f);
            ObjectAnimator shineBottomRotate = ObjectAnimator.ofFloat(day_sign_in_item_shine_bottomview, View.ROTATION, 360.0f, 0.0f);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setDuration(30000);
            shineTopRotate.setRepeatCount(-1);
            shineBottomRotate.setRepeatCount(-1);
            animatorSet.setInterpolator(new LinearInterpolator());
            animatorSet.play(shineTopRotate).with(shineBottomRotate);
            shineAnimator = animatorSet;
            animatorSet.start();
        }

        /**
         * Claimed look: background and shines hidden, select and sign marks shown.
         */
        private void showClaimedState() {
            day_sign_in_item_bgview.setVisibility(View.GONE);
            day_sign_in_item_select_view.setVisibility(View.VISIBLE);
            day_sign_in_item_sign_view.setVisibility(View.VISIBLE);
            day_sign_in_item_shine_bottomview.setVisibility(View.GONE);
            day_sign_in_item_shine_topview.setVisibility(View.GONE);
            day_sign_in_item_shine_bottomview.clearAnimation();
            day_sign_in_item_shine_topview.clearAnimation();
        }
    }

    /**
     * Keeps the day from bind time but reads signInState and listener at tap time, so a tap uses
     * the status from the latest setData.
     */
    class SignInClickListener implements View.OnClickListener {

        private DaySignInCallbacks.SignInDay day;

        public SignInClickListener(DaySignInCallbacks.SignInDay day) {
            this.day = day;
        }

        @Override
        public void onClick(View v) {
            // Types 3 and 4 act only on today's day while the single gift is still claimable.
            if (day.type == 4
                    || day.type == 3) {
                if (signInState != null
                        && signInState.todayIndex == day.dayIndex
                        && signInState.giftAvailable) {
                    if (listener != null) {
                        listener.showConfirmDialog(day);
                        // Example: a new user created 30 hours ago gives a duration of 108000
                        // seconds, inside 86400 to 172800, so the event is logged; at 10 hours,
                        // 36000, it is not.
                        if (UserManager.isNewUser()) {
                            long createTime = PersonalInfoHandler.getUserInfo().ctime;
                            long duration = System.currentTimeMillis() / 1000 - createTime;
                            // 注册时间：24h => 48h
                            if (duration >= 86400L && duration <= 172800L) {
                                AnalyticsTracker.trackBasicEvent("newcomer_sign_getgift", 0L, 0L, "", "", 0L, "");
                            }
                        }
                    }
                }

            } else if (day.type == 5) {
                // Type 5 needs only the group gift to be claimable, whichever day is today.
                if (signInState != null && signInState.groupGiftAvailable) {
                    if (listener != null) {
                        listener.showConfirmDialog(day);
                        // Same newcomer logging as for types 3 and 4: only when the account is 24
                        // to 48 hours old, measured in seconds.
                        if (UserManager.isNewUser()) {
                            long createTime = PersonalInfoHandler.getUserInfo().ctime;
                            long duration = System.currentTimeMillis() / 1000 - createTime;
                            // 注册时间：24h => 48h
                            if (duration >= 86400L && duration <= 172800L) {
                                AnalyticsTracker.trackBasicEvent("newcomer_sign_getgift", 0L, 0L, "", "", 0L, "");
                            }
                        }
                    }
                }
            }
        }
    }
}
