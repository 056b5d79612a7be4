/*
 * Shows a full-screen dialog for buying a "guard" slot on one user, and lists that user's current
 * guard and guard history. show() hides the price panel and calls loadGuardInfo. Its two server
 * requests store guardInfo and guardList, and each reply calls refreshView to redraw the header,
 * price, countdown timer and history list. The +/- buttons step price by 1000 but keep it above
 * the current guard's guardDiamond. The buy button sends userGuard2 and then refreshes the host
 * screen. It may also play a full-screen replace animation before the dialog closes.
 */
package chat.meme.inke.knight;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.activity.GeneralUserInfoActivity;
import chat.meme.inke.activity.LiveShowActivity;
import chat.meme.inke.activity.MainActivity;
import chat.meme.inke.bean.parameter.UserInfoParams;
import chat.meme.inke.bean.request.FpnnSecureRequest;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.bean.response.UserInfo;
import chat.meme.inke.bean.response.UserLiteInfo;
import chat.meme.inke.gift.BigGiftAnimView;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.handler.RtmRoomManager;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.nobility.NobilityUtil;
import chat.meme.inke.utils.LocaleHelper;
import chat.meme.inke.utils.SpanBuilder;
import chat.meme.inke.utils.CommonUtils;
import chat.meme.inke.utils.AnalyticsTracker;
import chat.meme.inke.utils.UserManager;
import chat.meme.inke.utils.IntentUtil;

import com.chika.live.R;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.imagepipeline.image.ImageInfo;
import com.fenvonor.meme.common.image.MeMeDraweeView;
import com.fenvonor.meme.common.image.ImageLoader;

import api.InkeApi;

import app.gift.anim.GuardSizeListener;
import app.gift.anim.AvatarFrameDrawable;

import app.model.UserInfoHolder;

import app.scheduler.Schedulers;

import app.tourist.TouristManager;

import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Subscription;

import rx.android.schedulers.AndroidSchedulers;

import toast.ToastUtils;

import com.facebook.drawee.controller.BaseControllerListener;

import logging.Logger2;

public class GuideDialog extends Dialog {

    /**
     * Host activity kept as a Context; its runtime type (LiveShowActivity,
     * GeneralUserInfoActivity, MainActivity) picks how profiles open and how the host refreshes
     * after a purchase.
     */
    private final Context activity;
    /**
     * Source tag passed through to every analytics event sent from this dialog.
     */
    private final String source;
    /**
     * Uid being guarded; the constructor sets it to the signed-in uid when the caller passes 0 or
     * less.
     */
    private final long guardedUid;

    @BindView(R.id.rule_container)
    View rule_container;
    @BindView(R.id.root)
    View root;
    @BindView(R.id.root_view)
    View root_view;
    @BindView(R.id.tv_guide_time)
    TextView tv_guide_time;
    @BindView(R.id.view_add)
    View view_add;
    @BindView(R.id.view_minus)
    View view_minus;
    @BindView(R.id.tv_mcoin)
    TextView tv_mcoin;
    @BindView(R.id.btn_get_guard)
    View btn_get_guard;
    @BindView(R.id.guard_his)
    RecyclerView guard_his;
    @BindView(R.id.guard_price_container)
    View priceContainer;

    @BindView(R.id.iv_guard)
    @Nullable
    MeMeDraweeView iv_guard;

    @BindView(R.id.tv1)
    @Nullable
    TextView tv1;

    @BindView(R.id.anim_view)
    View anim_view;
    /**
     * Optional binding: the touch listener, onBackPressed and tryShowReplaceAnim each null-check
     * it before use.
     */
    @Nullable
    @BindView(R.id.iv_replace_anim)
    BigGiftAnimView iv_replace_anim;

    @BindView(R.id.guard_bottom_grab_img)
    ImageView guardBottomGrabImg;
    @BindView(R.id.iv_guardian_ico_medal)
    ImageView iv_guardian_ico_medal;
    @BindView(R.id.guardian_rules_details_migrate)
    TextView tvGuardianRules;
    @BindView(R.id.iv_rule)
    View iv_rule;
    /**
     * Taken from the host's requested orientation and used only to choose the history item layout;
     * the dialog layout itself follows LiveShowActivity.isPortraitMode.
     */
    private final boolean landscape;

    public GuideDialog(@NonNull Activity context, long userId, String source1) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        landscape = context.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        this.source = source1;
        // Logs the raw userId argument, before the fallback to the signed-in uid below.
        AnalyticsTracker.trackBasicEvent("guard_button_click", userId, RtmRoomManager.getStreamId(), source, "", 0, "");
        this.activity = context;
        // Example: userId 0 with the signed-in uid 42 gives guardedUid 42, so the dialog guards
        // yourself.
        this.guardedUid = userId <= 0 ? UserManager.getUid() : userId;
        if (context instanceof LiveShowActivity) {
            LiveShowActivity liveShowActivity = (LiveShowActivity) context;
            if (liveShowActivity.isPortraitMode()) {
                setContentView(R.layout.guard_info_dialog);
            } else {
                setContentView(R.layout.guard_info_dialog_land);
            }
        } else {
            setContentView(R.layout.guard_info_dialog);
        }
        // Binding has to run after setContentView, because it looks the views up in the inflated
        // layout.
        ButterKnife.bind(this);
        // 初始化view
        LocaleHelper.isDefaultRegion();
        ImageLoader.with(iv_guard).loadResource(R.drawable.guard_def_big_en);
        iv_guardian_ico_medal.setImageResource(R.drawable.guardian_ico_medal_en);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        guard_his.setLayoutManager(layoutManager);
        // The adapter field is set by its initializer before this constructor body runs, so it is
        // already non-null here.
        guard_his.setAdapter(adapter);
        // Tapping the dim background (root or root_view) closes the dialog, but not while the
        // replace animation is on screen. The event is consumed in both cases.
        View.OnTouchListener onTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (iv_replace_anim != null) {
                    if (iv_replace_anim.getVisibility() == View.VISIBLE) {
                        return true;
                    }
                }
                GuideDialog.this.dismiss();
                return true;
            }
        };
        root.setOnTouchListener(onTouchListener);
        root_view.setOnTouchListener(onTouchListener);
        // Matches the initial value of the price field, 1000.
        tv_mcoin.setText(CommonUtils.formatInt(1000));
        guardBottomGrabImg.setImageResource(R.drawable.cmn_bbmoney_middle);
        tvGuardianRules.setText(R.string.guardian_rules_details_bb);
    }

    /**
     * Starts the full-screen guard animation after a purchase and returns true if it started. It
     * only runs outside a live room, with the animation view present and not already playing, the
     * user info loaded and GuardManager.dynamicPath set. Otherwise it returns false and the caller
     * dismisses at once.
     */
    private boolean tryShowReplaceAnim() {
        if (iv_replace_anim != null && !(activity instanceof LiveShowActivity)
                && iv_replace_anim.getVisibility() != View.VISIBLE) {
            UserLiteInfo userInfo = PersonalInfoHandler.getUserInfo();
            if (userInfo != null && GuardManager.dynamicPath != null) {
                String url = userInfo.getPortraitUrl();
                // Users with level-one invisibility get the default image instead of their real
                // portrait inside the frame.
                if (NobilityUtil.isLevelOne(userInfo.getInvisible())) {
                    url = NobilityUtil.getDefaultImageUrl();
                }
                AvatarFrameDrawable content = new AvatarFrameDrawable(url);
                iv_replace_anim.setDrawHandler(content);
                iv_replace_anim.setVisibility(View.VISIBLE);
                // Hides both content panels so only the animation shows. The touch listener and
                // onBackPressed block closing while it is visible.
                root_view.setVisibility(View.GONE);
                rule_container.setVisibility(View.GONE);
                // Closes the dialog and resets the animation view. dismiss is wrapped in try
                // because it may run after the dialog is already gone.
                final Runnable close = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            dismiss();
                        } catch (Throwable ignored) {
                        }
                        iv_replace_anim.setDrawHandler(null);
                        iv_replace_anim.setVisibility(View.GONE);
                    }
                };
                // Fallback: closes after 10 seconds even if the image listener never triggers
                // close.
                iv_replace_anim.postDelayed(() -> runNow(close), 10000);
                ImageLoader.with(iv_replace_anim, ScalingUtils.ScaleType.FIT_CENTER)
                        .listener(new GuardSizeListener(iv_replace_anim, close, content))
                        .load(GuardManager.dynamicPath);
                return true;
            }
        }
        return false;
    }

    /**
     * Row for one history entry. A null entry draws an empty "guardian" placeholder slot.
     */
    private class HistoryViewHolder extends RecyclerView.ViewHolder {
        final View itemView;
        final MeMeDraweeView portrait;
        final TextView nick, time;

        public HistoryViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            portrait = itemView.findViewById(R.id.iv_portrait);
            nick = itemView.findViewById(R.id.tv_nick);
            time = itemView.findViewById(R.id.tv_time);
        }

        /**
         * Called for every bind, so each branch resets text, color and click listener that a
         * recycled holder may still carry.
         */
        void bind(GetGuardInfoResp.GuardItem item) {
            if (item == null) {
                ImageLoader.with(portrait)
                        .loadResource(R.drawable.guide_def_portrait_en);
                nick.setText(R.string.guardian_guard);
                time.setText(null);
                itemView.setOnClickListener(null);
            } else {
                // begintime is in seconds. It is converted to ms and passed through
                // RtmRoomManager.toRelativeTime before being compared with the local clock.
                long startLocalTime = RtmRoomManager.toRelativeTime(item.begintime * 1000L);
                long s = (System.currentTimeMillis() - startLocalTime) / 1000;
                // Clamped so a future start time still reads as "one minute ago".
                if (s < 0) {
                    s = 0;
                }
                Context context = getContext();
                // Elapsed seconds choose the unit, and integer division rounds down. For example,
                // s=150 gives 2 minutes, s=5400 gives 1 hour and s=200000 gives 2 days.
                if (s < 60) {
                    time.setText(R.string.one_minute_ago);
                } else if (s < 3600) {
                    time.setText(String.format(context.getString(R.string.guardianhistory_time_minbefore), String.valueOf(s / 60)));
                } else if (s < 3600 * 24) {
                    time.setText(String.format(context.getString(R.string.guardianhistory_time_hourbefore), String.valueOf(s / 60 / 60)));
                } else {
                    time.setText(String.format(context.getString(R.string.guardianhistory_time_daybefore), String.valueOf(s / 3600 / 24)));
                }
                if (NobilityUtil.isLevelOne(item.invisible)) {
                    ImageLoader.with(portrait)
                            .loadResource(NobilityUtil.getInvisibleAvatarResId());
                    NobilityUtil.setNicknameSpan(context, nick, item.guardUid);
                } else {
                    ImageLoader.with(portrait)
                            .placeholder(R.drawable.guide_def_portrait_en)
                            .load(item.portrait);
                    // Resets the color, since the nickname span path may have styled this recycled
                    // TextView.
                    nick.setTextColor(context.getResources().getColor(R.color.new_text_main_color));
                    nick.setText(item.nick);
                }

                // Invisible guards do not open a profile, but the click is still tracked.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!NobilityUtil.isLevelOne(item.invisible)) {
                            openUserInfo(item.guardUid);
                        }
                        AnalyticsTracker.trackBasicEvent("guard_history", guardedUid, RtmRoomManager.getStreamId(), source, "", 0, "");
                    }
                });
            }
        }
    }

    /**
     * In a live room the profile opens as an in-room dialog; anywhere else it starts
     * GeneralUserInfoActivity.
     */
    private void openUserInfo(long uid) {
        if (activity instanceof LiveShowActivity) {
            LiveShowActivity liveShowActivity = (LiveShowActivity) activity;
            liveShowActivity.showUserInfoDialog(new UserInfoParams(uid), false);
        } else {
            GeneralUserInfoActivity.start(activity, uid);
        }
    }

    /**
     * History list adapter. It always shows at least 3 rows and pads positions past guardList with
     * null items.
     */
    private RecyclerView.Adapter adapter = new RecyclerView.Adapter() {

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            HistoryViewHolder viewHolder = (HistoryViewHolder) holder;
            // Example: guardList of size 1 with 3 rows binds item 0 at position 0 and null
            // placeholders at positions 1 and 2.
            GetGuardInfoResp.GuardItem info = position < (guardList == null ? 0 : guardList.size()) ? guardList.get(position) : null;
            viewHolder.bind(info);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = View.inflate(getContext(), landscape ? R.layout.guard_his_item_land : R.layout.guard_his_item, null);
            return new HistoryViewHolder(itemView);
        }

        // Returns max(3, list size): an empty or null list gives 3 and a list of 5 gives 5.
        @Override
        public int getItemCount() {
            int count = guardList == null ? 0 : guardList.size();
            if (count <= 3) {
                return 3;
            }
            return count;
        }
    };

    /**
     * Offered guard price. It moves in steps of 1000, starts at 1000, and refreshView raises it
     * above the current guard's guardDiamond.
     */
    private long price = 1000;

    /**
     * Swaps the rule panel and the main panel. The incoming view plays the animation loaded from
     * alpha_in (held in outA) and the outgoing view plays alpha_out (held in inA). Visibility is
     * switched at once, without waiting for the animations.
     */
    private void toggleRuleView() {
        final boolean isRuleVisible = rule_container.getVisibility() == View.VISIBLE;
        final View out = isRuleVisible ? rule_container : root_view;
        final View in = isRuleVisible ? root_view : rule_container;
        in.clearAnimation();
        out.clearAnimation();
        Animation inA = AnimationUtils.loadAnimation(getContext(), R.anim.alpha_out);
        Animation outA = AnimationUtils.loadAnimation(getContext(), R.anim.alpha_in);
        in.startAnimation(outA);
        out.startAnimation(inA);
        out.setVisibility(View.GONE);
        in.setVisibility(View.VISIBLE);
    }

    /**
     * iv_info and iv_rule both toggle the rule panel, but only iv_rule is tracked.
     */
    @OnClick({R.id.iv_rule, R.id.iv_info, R.id.view_add, R.id.view_minus, R.id.btn_get_guard})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_rule:
            case R.id.iv_info:
                if (R.id.iv_rule == view.getId()) {
                    AnalyticsTracker.trackBasicEvent("guard_rule", guardedUid, RtmRoomManager.getStreamId(), source, "", 0, "");
                }
                toggleRuleView();
                break;
            case R.id.view_add:
            case R.id.view_minus:
                // The new price must stay strictly above the current guard's guardDiamond, or
                // above 0 if there is none. With guardDiamond 3000 and price 4000, minus gives
                // 3000 and is ignored. With no guard, minus from 1000 gives 0 and is ignored.
                long price1 = this.price + (R.id.view_add == view.getId() ? 1000 : -1000);
                GetCurGuardInfoResp guardInfo = this.guardInfo;
                long requireDiamond = guardInfo == null ? 0 : guardInfo.guardDiamond;
                if (price1 <= requireDiamond) {
                    break;
                }
                price = price1;
                tv_mcoin.setText(CommonUtils.formatLong(price));
                updateMinusButton();
                break;
            case R.id.btn_get_guard:
                // Blocks a second purchase request while one is in flight. onNext and onError both
                // clear the flag.
                if (submitting) {
                    return;
                }
                final UserInfo userInfo = PersonalInfoHandler.getUserInfo();
                if (userInfo == null) {
                    return;
                }
                // Purchase step, run directly or after the self-guard confirmation. The balance is
                // checked against the price at the time it runs.
                Runnable run = new Runnable() {
                    @Override
                    public void run() {
                        // When the balance is too low, guests are stopped by TouristManager; other
                        // users are sent to the account screen instead of sending a request.
                        if (userInfo.getBalance() < price) {
                            if (TouristManager.getInstance().blockGuestOperation(getContext())) {
                                return;
                            }
                            IntentUtil.openAccountWithDefaults(getContext(), true, 0);
                            return;
                        }
                        UserGuardReq requestParam = new UserGuardReq();
                        // curGuardUid is 0 when there is no current guard; the analytics event
                        // below then reports "get" instead of "ask".
                        requestParam.curGuardUid = GuideDialog.this.guardInfo == null ? 0 : GuideDialog.this.guardInfo.guardUid;
                        requestParam.guardedUid = guardedUid;
                        requestParam.guardDiamond = price;
                        // The stream id is attached only when the guarded user is the anchor of
                        // the current room.
                        if (RtmRoomManager.getAnchorId() == guardedUid) {
                            requestParam.streamId = RtmRoomManager.getStreamId();
                        }
                        AnalyticsTracker.trackBasicEvent("get_guard_click", guardedUid, RtmRoomManager.getStreamId(),
                                source, requestParam.curGuardUid == 0 ? "get" : "ask",
                                0, "");
                        submitting = true;
                        subscription = InkeApi.getInstance().userGuard2(requestParam, new SimpleSubscriber<ObjectReturn<GuardCodeFpnnResponse>>(null) {
                            @Override
                            public void onNext(ObjectReturn<GuardCodeFpnnResponse> objectObjectReturn) {
                                submitting = false;
                                if (objectObjectReturn == null) {
                                    return;
                                }
                                // A retCode of 0 means success. Any other code, or a missing body,
                                // shows the failure toast, but a null ObjectReturn returns with no
                                // message.
                                GuardCodeFpnnResponse data = objectObjectReturn.getReturnObject(GuardCodeFpnnResponse.class);
                                if (data != null && 0 == data.retCode) {
                                    if (activity instanceof LiveShowActivity) {
                                        LiveShowActivity activity1 = (LiveShowActivity) activity;
                                        GuardManager.getInstance().fetchGuardInfo(activity1, activity1.getLiveUid(), false);
                                    } else if (activity instanceof GeneralUserInfoActivity) {
                                        ((GeneralUserInfoActivity) activity).setupGuardClick();
                                    } else if (activity instanceof MainActivity) {
                                        // From the main screen, guarding yourself sets your own
                                        // guardUid locally and posts it on EventBus so other
                                        // screens can update.
                                        if (guardedUid == UserManager.getUid()) {
                                            UserInfo userInfo = PersonalInfoHandler.getUserInfo();
                                            if (userInfo != null) {
                                                userInfo.guardUid = userInfo.getUid();
                                                UserInfoHolder holder = new UserInfoHolder(userInfo);
                                                EventBus.getDefault().post(holder);
                                            }
                                        }
                                    }
                                    // If the animation starts, the dialog stays open and reloads
                                    // the guard info under it; the animation's close runnable
                                    // dismisses it later.
                                    if (!tryShowReplaceAnim()) {
                                        dismiss();
                                    } else {
                                        loadGuardInfo();
                                    }
                                } else {
                                    ToastUtils toastUtils = new ToastUtils(getContext(), getContext().getString(R.string.guardian_failed));
                                    toastUtils.show();
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                submitting = false;
                                super.onError(e);
                                Logger2.error(e);
                            }
                        });
                    }
                };
                // Guarding yourself first asks for confirmation through an AlertDialog; guarding
                // anyone else sends at once.
                if (guardedUid == userInfo.getUid()) {
                    Context builder = getContext();
                    new AlertDialog.Builder(builder)
                            .setTitle(R.string.guardian_title)
                            .setMessage(R.string.guardian_doublecheck)
                            .setNegativeButton(android.R.string.cancel, null)
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    run.run();
                                }
                            })
                            .show();
                } else {
                    run.run();
                }
                break;
        }
    }

    /**
     * Greys the minus button exactly when the onClick check would reject a minus, and shows it red
     * otherwise. && binds before ||. Example: guardDiamond 2000 and price 3000 gives 2000 <= 2000,
     * so grey.
     */
    private void updateMinusButton() {
        if (price == 1000 || guardInfo != null && price - 1000 <= guardInfo.guardDiamond) {
            view_minus.setBackgroundResource(R.drawable.guard_ic_minus);
        } else {
            view_minus.setBackgroundResource(R.drawable.guard_ic_minus_red);
        }
    }

    /**
     * History from the last successful getUserGuardInfo call. It is null until then, and the
     * adapter treats null as empty.
     */
    private List<GetGuardInfoResp.GuardItem> guardList;
    /**
     * Current guard from the last getCurUserGuardedInfo reply. It is null if none was returned,
     * and a guardUid of 0 also means no guard.
     */
    private GetCurGuardInfoResp guardInfo;
    private boolean submitting = false;
    /**
     * Once-a-second countdown to the current guard's endtime, shown in tv_guide_time. refreshView
     * posts it every time it runs.
     */
    private Runnable refreshTimer = new Runnable() {
        SpanBuilder builder = new SpanBuilder();

        @Override
        public void run() {
            // Removes any pending copy of itself first, so repeated posts from refreshView keep a
            // single one-second chain.
            StreamingApplication.mainHandler.removeCallbacks(this);
            // The chain stops once the dialog is no longer showing, and does not restart until
            // refreshView posts it again.
            if (!GuideDialog.this.isShowing()) {
                return;
            }
            if (guardInfo == null) {
                tv_guide_time.setText(R.string.guardian_text);
                return;
            }
            // endtime is in seconds. It is converted to ms for toRelativeTime, then back to
            // seconds to compare with now.
            long end = guardInfo.endtime * 1000;
            end = RtmRoomManager.toRelativeTime(end) / 1000;
            long now = System.currentTimeMillis() / 1000;
            long leftTime = end - now;
            if (leftTime < 0) {
                leftTime = 0;
            }
            // Splits the seconds into days plus hh:mm:ss. For example, 90061 s gives day 1,
            // remainder 3661, hour 1, min (3661-3600)/60 = 1 and s 1, shown as "1" + day unit +
            // "01:01:01".
            long day = leftTime / (24 * 3600);
            leftTime = leftTime % (24 * 3600);
            long hour = leftTime / 3600;
            long min = (leftTime - hour * 60 * 60) / 60;
            long s = leftTime % 60;
            String unit = getContext().getString(R.string.guardian_time_day);
            String dayText = String.valueOf(day) + unit;
            // The SpanBuilder is reused on every tick, so it is cleared before the text is
            // rebuilt.
            builder.clear();
            builder.appendString(getContext().getString(R.string.guardian_time));
            builder.appendChar(' ');
            builder.openSpan(new ForegroundColorSpan(0xffff8e05));
            builder.appendString(String.format("%s%02d:%02d:%02d", dayText, hour, min, s));
            tv_guide_time.setText(builder.build());
            StreamingApplication.mainHandler.postDelayed(this, 1000);
        }
    };

    /**
     * Sends two separate requests, the current guard and the history. Each reply calls refreshView
     * on the main thread in either order, and refreshView copes with the other half still being
     * missing.
     */
    public void loadGuardInfo() {
        // 获取我当前的守护信息
        final long startTime = System.currentTimeMillis();
        GetGuardInfoReq req = new GetGuardInfoReq();
        req.guardedUid = guardedUid;
        FpnnClient.getInstance().getCurUserGuardedInfo(new FpnnSecureRequest<>(req))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation())
                .subscribe(new SimpleSubscriber<ObjectReturn<GetCurGuardInfoResp>>(null) {
                    @Override
                    public void onNext(ObjectReturn<GetCurGuardInfoResp> response) {
                        super.onNext(response);
                        Logger2.tag("GuardManager").debug("getCurUserGuardedInfo cost " + (System.currentTimeMillis() - startTime));
                        GetCurGuardInfoResp returnObject = response.getReturnObject(GetCurGuardInfoResp.class);
                        // Replaced even with a null result, which refreshView then draws as "no
                        // guard". On error the previous guardInfo is kept.
                        guardInfo = returnObject;
                        refreshView();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        Logger2.tag("GuardManager").error(e);
                        refreshView();
                    }
                });
        // 获取历史守护信息
        GetGuardInfoReq req2 = new GetGuardInfoReq();
        req2.guardedUid = guardedUid;
        FpnnClient.getInstance().getUserGuardInfo(new FpnnSecureRequest<>(req2))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation())
                .subscribe(new SimpleSubscriber<ObjectReturn<GetGuardInfoResp>>(null) {
                    @Override
                    public void onNext(ObjectReturn<GetGuardInfoResp> response) {
                        super.onNext(response);
                        Logger2.tag("GuardManager").debug("getUserGuardInfo cost " + (System.currentTimeMillis() - startTime));
                        GetGuardInfoResp returnObject = response.getReturnObject(GetGuardInfoResp.class);
                        // A new list on every reply, so entries from an earlier load are not kept.
                        guardList = new LinkedList<>();
                        int all = 0;
                        if (returnObject == null || returnObject.list == null) {
                            Logger2.tag("GuardManager").warn("getUserGuardInfo bad return data");
                        } else {
                            for (GetGuardInfoResp.GuardItem item : returnObject.list) {
                                // Entries with guardStatus 1 are skipped.
                                if (item.guardStatus == 1) {
                                    continue;
                                }
                                guardList.add(item);
                                all++;
                                // The check comes after adding, so at most 51 entries are kept:
                                // the 51st add makes all 51 and ends the loop.
                                if (all > 50) {
                                    break;
                                }
                            }
                        }
                        refreshView();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        refreshView();
                    }
                });
    }

    /**
     * Redraws everything from guardInfo, guardList and price. It runs once per reply from
     * loadGuardInfo, so twice per load.
     */
    private void refreshView() {
        // Reveals the price panel that show() hid until the first reply arrived.
        if (priceContainer.getVisibility() != View.VISIBLE) {
            priceContainer.setVisibility(View.VISIBLE);
        }
        // The listener reads guardInfo when it is clicked, so it always acts on the latest data.
        iv_guard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (guardInfo == null || guardInfo.guardUid == 0) {
                    return;
                }
                if (!NobilityUtil.isLevelOne(guardInfo.invisible)) {
                    openUserInfo(guardInfo.guardUid);
                }
                AnalyticsTracker.trackBasicEvent("guard_history", guardedUid, RtmRoomManager.getStreamId(), source, "", 0, "");
            }
        });
        if (guardInfo != null && guardInfo.guardUid != 0) {
            // 刷新时间显示
            StreamingApplication.mainHandler.post(refreshTimer);
            // 刷新守护者显示
            if (NobilityUtil.isLevelOne(guardInfo.invisible)) {
                ImageLoader.with(iv_guard)
                        .scaleType(ScalingUtils.ScaleType.FIT_XY)
                        .loadResource(NobilityUtil.getInvisibleAvatarResId());
                NobilityUtil.setNicknameSpan(getContext(), tv1, guardInfo.guardUid);
            } else {
                ImageLoader.with(iv_guard)
                        .scaleType(ScalingUtils.ScaleType.FIT_XY)
                        .placeholder(R.drawable.guard_def_big_en, ScalingUtils.ScaleType.FIT_XY)
                        .listener(new BaseControllerListener<ImageInfo>() {
                            @Override
                            public void onFailure(String url, Throwable cause) {
                                // If the portrait fails to load, it falls back to the default
                                // guard image.
                                super.onFailure(url, cause);
                                ImageLoader.with(iv_guard)
                                        .scaleType(ScalingUtils.ScaleType.FIT_XY)
                                        .loadResource(R.drawable.guard_def_big_en);
                            }
                        })
                        .load(guardInfo.portriat);
                tv1.setTextColor(getContext().getResources().getColor(R.color.new_text_main_color));
                tv1.setText(guardInfo.nick);
            }
            tv_guide_time.setText(null);
            // The offer must beat the current guard. For example, guardDiamond 5000 and price 1000
            // gives price 6000.
            if (price <= guardInfo.guardDiamond) {
                price = guardInfo.guardDiamond + 1000;
                tv_mcoin.setText(CommonUtils.formatLong(price));
            }
        } else {
            ImageLoader.with(iv_guard)
                    .scaleType(ScalingUtils.ScaleType.FIT_XY)
                    .loadResource(R.drawable.guard_def_big_en);
            tv1.setText(R.string.guardian_title);
            tv_guide_time.setText(R.string.guardian_text);
            // With no guard, price keeps its floor of 1000 and a higher price already chosen is
            // kept.
            if (price < 1000) {
                price = 1000;
                tv_mcoin.setText(CommonUtils.formatLong(price));
            }
        }
        updateMinusButton();
        adapter.notifyDataSetChanged();
    }

    /**
     * Pending userGuard2 request, cancelled in dismiss.
     */
    private Subscription subscription;

    /**
     * Unsubscribing stops a late purchase reply from running onNext after the dialog is gone.
     * Exceptions from either step are printed, not rethrown.
     */
    @Override
    public void dismiss() {
        try {
            super.dismiss();
            if (subscription != null) {
                subscription.unsubscribe();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Back is ignored while the replace animation is on screen, as outside taps are.
     */
    @Override
    public void onBackPressed() {
        if (iv_replace_anim != null) {
            if (iv_replace_anim.getVisibility() == View.VISIBLE) {
                return;
            }
        }
        super.onBackPressed();
    }

    /**
     * Every show hides the price panel and reloads both guard requests, so data never carries over
     * from an earlier showing without a refresh.
     */
    @Override
    public void show() {
        super.show();
        priceContainer.setVisibility(View.INVISIBLE);
        loadGuardInfo();
    }

    /**
     * Runs the runnable at once on the caller's thread; it is used by the delayed close in
     * tryShowReplaceAnim.
     */
    private static void runNow(Runnable runnable) {
        runnable.run();
    }
}
