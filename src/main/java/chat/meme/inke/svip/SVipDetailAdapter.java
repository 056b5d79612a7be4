/*
 * Drives a RecyclerView for a membership detail page, where each SVipEntry's viewType picks its
 * row: a header card, buy or renew buttons, a title row, benefit items, or a help footer. A caller
 * fills the list with setItems, which also sets vipMode and clears loading. refreshHeader and
 * setSVipState rebind only position 0, so the header is expected first. The header holder loops a
 * shine sweep through an ObjectAnimator and a Handler, and the buy holder reports taps to the
 * listener given to setBuyClickListener. The inner holders are non-static, so they all read the
 * adapter's vipMode, loading, svipState and context.
 */
package chat.meme.inke.svip;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.meme.infrastructure.ui.WrapperNavigator;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.svip.bean.SVipState;
import chat.meme.inke.svip.services.OnSVipBuyClickListener;
import chat.meme.inke.utils.CommonUtils;

import com.chika.live.R;
import com.facebook.drawee.drawable.ScalingUtils;
import com.fenvonor.meme.common.image.ImageLoader;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import app.util2.DisplayUtil;

import model.SVipBenefit;
import model.SVipEntry;

import title.VipBadgeConfig;
import title.VipViewHelper;

import java.util.ArrayList;
import java.util.List;

public class SVipDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These are compared against SVipEntry.viewType. Any value not listed here, such as 2, falls
     * into the default branches and is shown as a benefit item.
     */
    private static final int TYPE_HEADER = 1;
    private static final int ITEM_TYPE_RENEW_BUY = 3;
    private static final int ITEM_TYPE_SVIP = 4;
    private static final int ITEM_TYPE_VIP_BUY = 5;
    private static final int ITEM_TYPE_BOTTOM = 6;


    private List<SVipEntry> items = new ArrayList<>();

    /**
     * vipMode picks between the two header themes and buy-button texts. loading makes the header
     * skip binding until setItems runs again.
     */
    boolean vipMode = false;
    boolean loading = false;

    Context context;
    OnSVipBuyClickListener buyClickListener;

    /**
     * Supplies refund figures for the header. It may stay null, and then those texts are left
     * unchanged.
     */
    SVipState svipState;

    public SVipDetailAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<SVipEntry> all, boolean vipMode) {
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
        // A null list is ignored: the old items, vipMode and loading all stay as they were.
        if (all == null) {
            return;
        }
        // The entries are copied into the adapter's own list, so later changes to the caller's
        // list show only after the next call.
        this.items.clear();
        this.items.addAll(all);
        this.vipMode = vipMode;
        this.loading = false;
        notifyDataSetChanged();
    }

    public void refreshHeader() {
        // The next bind of position 0 stops queued shine restarts and leaves the header views as
        // they are, until setItems clears the flag.
        loading = true;
        notifyItemChanged(0);
    }

    public void setSVipState(SVipState state) {
        this.svipState = state;
        // Rebinding position 0 lets the header pick up the new refund amounts.
        notifyItemChanged(0);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Only a grid layout gets the span rule.
        if (layoutManager instanceof GridLayoutManager) {
            ((GridLayoutManager) layoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Type 2 rows take one span and every other type takes two. With a two-span
                    // grid that puts type 2 benefit items side by side and gives each other row
                    // the full width.
                    if (getItemViewType(position) == 2) {
                        return 1;
                    }
                    return 2;
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        if (viewType == TYPE_HEADER) {
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            headerViewHolder.bindData();
        } else if (viewType == ITEM_TYPE_BOTTOM) {
            // nothing to bind
        } else if (viewType == ITEM_TYPE_RENEW_BUY) {
            // Both buy types share one holder class. Only the renewMode flag set here tells them
            // apart, and it also decides what onClickBuy reports.
            BuyViewHolder holder1 = (BuyViewHolder) holder;
            holder1.setRenewMode(true);
        } else if (viewType == ITEM_TYPE_SVIP) {
            // nothing to bind
        } else if (viewType == ITEM_TYPE_VIP_BUY) {
            BuyViewHolder holder1 = (BuyViewHolder) holder;
            holder1.setRenewMode(false);
        } else {
            // Covers every type not named above; bindItem accepts a null benefit.
            SVipEntry entry = items.get(position);
            SVipBenefit vipItemEntry = entry.benefit;
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            itemViewHolder.bindItem(vipItemEntry);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            View headerView = LayoutInflater.from(context).inflate(R.layout.item_svip_detail_header, null);
            return new HeaderViewHolder(headerView);
        } else if (viewType == ITEM_TYPE_BOTTOM) {
            View bottomView = LayoutInflater.from(context).inflate(R.layout.item_bottom_svip, null);
            return new BottomViewHolder(bottomView);
        } else if (viewType == ITEM_TYPE_RENEW_BUY) {
            // Renew and VIP-buy rows inflate the same layout and differ only at bind time.
            View buyView = LayoutInflater.from(context).inflate(R.layout.item_svip_buy, null);
            return new BuyViewHolder(buyView);
        } else if (viewType == ITEM_TYPE_SVIP) {
            View sVipTitleView = LayoutInflater.from(context).inflate(R.layout.item_svip_title, null);
            return new SVipTitleViewHolder(sVipTitleView);
        } else if (viewType == ITEM_TYPE_VIP_BUY) {
            View buyView = LayoutInflater.from(context).inflate(R.layout.item_svip_buy, null);
            return new BuyViewHolder(buyView);
        } else {
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_item_svip, null);
            return new ItemViewHolder(itemView);
        }
    }

    public void setBuyClickListener(OnSVipBuyClickListener buyClickListener) {
        this.buyClickListener = buyClickListener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each entry carries its own view type, so the order of entries given to setItems fixes
        // the order of rows on screen.
        return items.get(position).viewType;
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.svip_detail_card_shine_iv)
        ImageView shineLineView;
        @BindView(R.id.svip_detail_guide_line)
        View guideLineView;
        @BindView(R.id.svip_detail_card_iv)
        ImageView cardView;
        @BindView(R.id.svip_detail_profile_iv)
        MeMeDraweeView profileIv;
        @BindView(R.id.svip_detail_nick_tv)
        TextView nickTv;
        @BindView(R.id.svip_detail_vip_label_iv)
        ImageView vipLabelIv;
        @BindView(R.id.svip_detail_time_title_tv)
        TextView timeTitleTv;
        @BindView(R.id.svip_detail_time_tv)
        TextView timeTv;
        @BindView(R.id.svip_detail_manager_tv)
        TextView managerTv;

        //具体信息展示
        @BindView(R.id.svip_detail_vip_params_view)
        View vipParamsView;
        @BindView(R.id.svip_detail_vip_params_tv)
        TextView vipParamsTv;
        @BindView(R.id.svip_detail_svip_params_view)
        View svipParamsView;
        @BindView(R.id.svip_detail_svip_zichan_iv)
        ImageView svipPropertyIv;
        @BindView(R.id.svip_detail_svip_zichan_tv)
        TextView svipPropertyTv;
        @BindView(R.id.svip_detail_svip_zichan_title_tv)
        TextView svipPropertyDescTv;
        @BindView(R.id.svip_detail_svip_login_iv)
        ImageView svipLoginIv;
        @BindView(R.id.svip_detail_svip_login_tv)
        TextView svipLoginTv;
        @BindView(R.id.svip_detail_svip_login_title_tv)
        TextView svipLoginDescTv;
        @BindView(R.id.svip_detail_svip_sheji_tv)
        TextView svipDesignTv;
        @BindView(R.id.svip_detail_svip_sheji_title_tv)
        TextView svipDesignDescTv;

        /**
         * Created in the holder's constructor, normally on the UI thread. Any message it gets
         * restarts the sweep, which is how the pause between sweeps is timed.
         */
        private Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                startShineAnimation();
            }
        };

        /**
         * Holds the most recently started animator; the attach listener reads it so a second sweep
         * is not started while one runs.
         */
        private ObjectAnimator shineAnimator;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            // card keeps a 330:190 aspect ratio
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) cardView.getLayoutParams();
            // Example: a 1080px short side at density 3 gives 1080 - 90 = 990px wide and 990 * 190
            // / 330 = 570px high.
            int width = DisplayUtil.getShortSide() - DisplayUtil.dpToPx(15 * 2);
            layoutParams.width = width;
            layoutParams.height = (int) (width * 190.0F / 330.0F);

            FrameLayout.LayoutParams shineLayoutParams = (FrameLayout.LayoutParams) shineLineView.getLayoutParams();
            shineLayoutParams.height = layoutParams.height;
            // The shine matches the card height at a 260:190 ratio: for a 570px card, 570 * 260 /
            // 190 = 780px wide.
            shineLayoutParams.width = (int) (shineLayoutParams.height * 260.0F / 190.0F);

            itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    // When the row is attached again, for example after scrolling back, the sweep
                    // resumes only if not loading and no earlier animator has started.
                    if (!loading && (shineAnimator == null || !shineAnimator.isStarted())) {
                        startShineAnimation();
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    // Removing queued messages alone would not stop a sweep already running, so
                    // the current animator is cancelled too.
                    stopShineAnimation();
                    if (shineAnimator != null) {
                        shineAnimator.cancel();
                    }
                }
            });
        }


        public void bindData() {
            // While loading, queued restarts are dropped and no view is updated, so the header
            // keeps what it last showed.
            if (loading) {
                stopShineAnimation();
                return;
            }
            //持续闪亮
            startShineAnimation();
            nickTv.setText(PersonalInfoHandler.getUserInfo().getNickName());
            ImageLoader.with(profileIv).scaleType(ScalingUtils.ScaleType.CENTER_CROP).load(PersonalInfoHandler.getUserInfo().getPortraitUrl());
            // Exactly one of the two detail panels is visible, chosen by vipMode.
            svipParamsView.setVisibility(vipMode ? View.GONE : View.VISIBLE);
            vipParamsView.setVisibility(vipMode ? View.VISIBLE : View.GONE);
            timeTitleTv.setTextColor(Color.parseColor(vipMode ? "#616161" : "#ffffff"));
            vipLabelIv.setImageResource(vipMode ? R.drawable.vip_icon : R.drawable.svip_icon);
            ConstraintLayout.LayoutParams avatarParams = (ConstraintLayout.LayoutParams) profileIv.getLayoutParams();
            ConstraintLayout.LayoutParams guideLayoutParams = (ConstraintLayout.LayoutParams) guideLineView.getLayoutParams();
            if (vipMode) {
                vipParamsTv.setText("2 " + context.getString(R.string.membership_svip_item));
                timeTv.setText(PersonalInfoHandler.getUserInfo().getVipEndTimeStr());
                applyTheme(Color.parseColor("#616161"),
                        Color.parseColor("#664a16"),
                        R.drawable.bg_vip_detail_manager_border,
                        R.drawable.vip_vip_card_ind_bg);
                profileIv.setBackground(null);
                // VIP mode uses a 70dp avatar with no padding or frame.
                avatarParams.height = avatarParams.width = DisplayUtil.dpToPx(70);
                avatarParams.leftMargin = DisplayUtil.dpToPx(20);
                avatarParams.topMargin = DisplayUtil.dpToPx(26);
                profileIv.setPadding(0, 0, 0, 0);
                guideLayoutParams.leftMargin = DisplayUtil.dpToPx(15);
                shineLineView.setAlpha(1f);
            } else {
                svipDesignTv.setText("5 " + context.getString(R.string.membership_svip_item));
                // Refund amounts are filled in only for roles 2 and 3. For other roles or a null
                // state, these texts keep what the layout or an earlier bind set.
                if (svipState != null && (svipState.userRole == 2 || svipState.userRole == 3)) {
                    svipPropertyTv.setText(CommonUtils.formatLong(svipState.firstRefund));
                    svipLoginTv.setText(CommonUtils.formatLong(svipState.dailyRefund));
                }
                timeTv.setText(PersonalInfoHandler.getUserInfo().getSVipEndTimeStr());
                String regionName = PersonalInfoHandler.getUserInfo().region;
                // A user whose region differs from the configured name, ignoring case, gets the
                // alternate theme and avatar frame. A null region also lands here, because
                // equalsIgnoreCase returns false for null.
                if (!VipBadgeConfig.regionName.equalsIgnoreCase(regionName)) {
                    applyTheme(Color.parseColor("#caac73"),
                            Color.parseColor("#caac73"),
                            R.drawable.bg_svip_tw_detail_manager_border,
                            R.drawable.vip_svip_card_tw_bg);
                    profileIv.setBackgroundResource(R.drawable.personal_border_svip_tw);
                } else {
                    applyTheme(Color.parseColor("#664a16"),
                            Color.parseColor("#664a16"),
                            R.drawable.bg_svip_detail_manager_border,
                            R.drawable.vip_svip_card_bg);
                    profileIv.setBackgroundResource(R.drawable.personal_border_svip);
                }
                // A 106dp avatar with 19dp padding on each side leaves a 68dp image inside the
                // frame drawn as its background.
                avatarParams.height = avatarParams.width = DisplayUtil.dpToPx(106);
                avatarParams.leftMargin = DisplayUtil.dpToPx(7);
                avatarParams.topMargin = DisplayUtil.dpToPx(16);
                int padding = DisplayUtil.dpToPx(19);
                profileIv.setPadding(padding, padding, padding, padding);
                guideLayoutParams.leftMargin = DisplayUtil.dpToPx(6);
                shineLineView.setAlpha(0.6f);
            }
        }

        /**
         * timeColor colours both the expiry time and the manager button text. textColor covers the
         * nickname and the three benefit columns.
         */
        private void applyTheme(int textColor, int timeColor, int managerDrawableId, int backgroundId) {
            nickTv.setTextColor(textColor);
            timeTv.setTextColor(timeColor);
            managerTv.setTextColor(timeColor);
            cardView.setBackgroundResource(backgroundId);
            managerTv.setBackgroundResource(managerDrawableId);

            svipPropertyTv.setTextColor(textColor);
            svipPropertyDescTv.setTextColor(textColor);

            svipLoginTv.setTextColor(textColor);
            svipLoginDescTv.setTextColor(textColor);

            svipDesignTv.setTextColor(textColor);
            svipDesignDescTv.setTextColor(textColor);
        }

        public void startShineAnimation() {
            // clearAnimation removes only view Animations; it does not stop an ObjectAnimator
            // started by an earlier call.
            shineLineView.clearAnimation();
            ObjectAnimator shineAnimation = ObjectAnimator.ofFloat(shineLineView, View.TRANSLATION_X, -DisplayUtil.dpToPx(250), DisplayUtil.dpToPx(360));
            shineAnimator = shineAnimation;
            shineAnimation.setDuration(2000);
            // repeatCount 1 runs the sweep twice. One cycle is a 500ms delay plus two 2000ms
            // passes, then the handler's 4000ms pause, about 8.5 seconds in all.
            shineAnimation.setRepeatCount(1);
            shineAnimation.setStartDelay(500);
            shineAnimation.start();
            // The listener is added after start() but still receives the end event, because that
            // comes later.
            shineAnimation.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);

                    if (shineLineView != null) {
                        // Moves the shine back off the left edge so it stays hidden during the
                        // pause.
                        shineLineView.setTranslationX(-DisplayUtil.dpToPx(250));
                    }
                    // Clearing pending messages first keeps at most one restart queued. A detached
                    // view schedules none.
                    if (null != handler && shineLineView.isAttachedToWindow()) {
                        handler.removeCallbacksAndMessages(null);
                        handler.sendEmptyMessageDelayed(11, 4000);
                    }
                }
            });
        }

        public void stopShineAnimation() {
            // This only drops queued restarts; a sweep in progress runs on to its end.
            handler.removeCallbacksAndMessages(null);
        }

        @OnClick(R.id.svip_detail_manager_tv)
        public void onClickManager() {
            // Opens the manager screen through the wrapper navigator, using the adapter's context.
            WrapperNavigator.startWrapperSimple(context, SVipManagerFragment.class.getName());
        }
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.item_item_svip_icon_iv)
        ImageView iconView;
        @BindView(R.id.item_item_svip_tile_tv)
        TextView titleView;
        @BindView(R.id.item_item_svip_desc_tv)
        TextView descView;
        @BindView(R.id.item_item_svip_right_view)
        LinearLayout rightView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bindItem(SVipBenefit item) {
            // A null benefit leaves the recycled row showing whatever it was last bound with.
            if (item == null) {
                return;
            }

            iconView.setImageResource(item.iconResId);
            titleView.setText(item.title);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rightView.getLayoutParams();
            // For every item the description is hidden and the right-hand block gets a 5dp left
            // margin.
            descView.setVisibility(View.GONE);
            layoutParams.leftMargin = DisplayUtil.dpToPx(5);
        }
    }

    public class SVipTitleViewHolder extends RecyclerView.ViewHolder {

        public SVipTitleViewHolder(View view) {
            super(view);
        }
    }

    public class BuyViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.svip_buy_tv)
        TextView buyTv;

        boolean renewMode;

        public BuyViewHolder(View buyView) {
            super(buyView);
            ButterKnife.bind(this, buyView);
        }

        public void setRenewMode(boolean renewMode) {
            this.renewMode = renewMode;

            // In VIP mode the text depends on renew versus upgrade. Outside VIP mode both buy
            // types show the same renew text.
            if (vipMode) {
                buyTv.setText(renewMode ? R.string.vipgot_renewbutton : R.string.vipgot_svipbutton);
            } else {
                buyTv.setText(R.string.svipgot_renewbutton);
            }
        }


        @OnClick(R.id.svip_buy_tv)
        public void onClickBuy() {
            if (buyClickListener != null) {
                // Reports true for the VIP-buy row and false for the renew row. With no listener
                // set, the tap is ignored.
                buyClickListener.onClick(!renewMode);
            }
        }
    }

    public class BottomViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_bottom_svip_help_tv)
        TextView helpTv;

        public BottomViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // ORing in the underline flag keeps any paint flags already set.
            helpTv.getPaint().setFlags(helpTv.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        }

        @OnClick(R.id.item_bottom_svip_help_tv)
        public void onClickHelp() {
            // The cast requires the adapter's context to be an Activity; any other Context throws
            // ClassCastException here.
            VipViewHelper.openHelpCenter((Activity) context);
        }
    }
}
