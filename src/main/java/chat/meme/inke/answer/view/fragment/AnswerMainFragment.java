/*
 * Drives the quiz home screen. It fetches a status entity through AnswerMainModel, then renders
 * the current or upcoming round, the reward, the rank and the revive count, and keeps that view
 * live through a Netty group subscription and EventBus events. initData registers with EventBus,
 * creates both view models and attaches observers. The first non-null status both renders the view
 * and triggers connectNetty, which joins a group once and records subscribeId. Socket messages
 * update the shared GlobalState counters and the LiveData entity, then re-render on the UI thread.
 * onDestroy undoes this: it detaches observers, cancels requests, leaves the group and disposes
 * the broadcast timer.
 */
package chat.meme.inke.answer.view.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import banner.BannerImageHolder;
import rx.android.schedulers.AndroidSchedulers;
import app.state.CountdownState;
import app.state.GlobalState;
import app.data.CurrentContentResponse;
import app.data.IntPair;
import app.data.NextContentResponse;
import app.netty.dispatch.DownLinkHeader;
import share.AnswerStatusEvent;
import share.FinishEvent;
import share.IndexHolder;
import app.util2.PreferenceStore2;
import scheme.SchemeRouter;
import config.DegradeConfig;
import json.ActionJsonParser;
import logging.Logger2;
import com.facebook.fresco.animation.drawable.BaseAnimationListener;
import toast.ToastUtils;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.answer.model.entity.AnswerStatusEntity;
import chat.meme.inke.answer.model.entity.ContentInfoDto;
import chat.meme.inke.answer.viewModel.AnswerMainModel;
import chat.meme.inke.answer.viewModel.AnswerRtmModel;
import chat.meme.inke.fragment.FeedSubFragment;
import chat.meme.inke.handler.SettingsHandler;
import chat.meme.inke.home.banner.BannerBean;
import chat.meme.inke.netty.NettyMessageListener;
import chat.meme.inke.netty.NettySocketManager;
import chat.meme.inke.netty.msg.DownLinkDatagram;
import chat.meme.inke.netty.msg.NettyMsgBody;
import chat.meme.inke.responsep.LoginResponse;
import chat.meme.inke.responsep.SystemConfig;
import chat.meme.inke.utils.AppUtils;
import chat.meme.inke.utils.DateUtils2;
import chat.meme.inke.utils.JsonUtils;
import chat.meme.inke.utils.UserManager;
import chat.meme.inke.utils.NetworkUtils;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.chika.live.R;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.animation.drawable.AnimatedDrawable2;
import com.google.gson.reflect.TypeToken;
import com.fenvonor.meme.common.image.FrescoImageListener;
import com.fenvonor.meme.common.image.ImageLoader;
import com.fenvonor.meme.common.image.MeMeDraweeView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscription;

/**
 * Implements NettyMessageListener so that, once connectNetty registers it, round and counter
 * messages reach onReceiveMsg.
 */
public class AnswerMainFragment extends FeedSubFragment implements NettyMessageListener {

    private final String lastShowBroadcast = "last_show_broadcast" ;
    /**
     * Set only through newInstance/setSourceId and returned unchanged as the tab title by
     * getTitle.
     */
    private String sourceId;
    @BindView(R.id.answer_convenientBanner)
    ConvenientBanner bannerView;
    @BindView(R.id.answer_next_money)
    AppCompatTextView nextMoney;
    @BindView(R.id.answer_next_time)
    AppCompatTextView nextTime;
    @BindView(R.id.recent_schedule)
    AppCompatTextView recentSchedule;
    @BindView(R.id.view_flipper)
    ViewFlipper viewFlipper;
    @BindView(R.id.answer_status_layout)
    RelativeLayout answerStatusLayout;
    @BindView(R.id.answer_status)
    SimpleDraweeView answerStatusImg;
    @BindView(R.id.answer_appointment_status)
    AppCompatTextView appointmentStatus;
    @BindView(R.id.answer_tv_status)
    AppCompatTextView answerStatusTv;
    @BindView(R.id.resurgence_number)
    AppCompatTextView resurgenceNumber;
    @BindView(R.id.resurgence_layout)
    RelativeLayout resurgenceLayout;
    @BindView(R.id.my_award_tv)
    AppCompatTextView myAwardTv;
    @BindView(R.id.my_award_img)
    MeMeDraweeView myAwardImg;
    @BindView(R.id.ranking_list)
    AppCompatTextView rankingList;
    @BindView(R.id.ranking_list_layout)
    RelativeLayout rankingListLayout;
    @BindView(R.id.answer_rule)
    AppCompatTextView answerRule;
    @BindView(R.id.next_tips)
    AppCompatTextView nextTips;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.answer_layout)
    RelativeLayout answerLayout;

    /**
     * Owns the status LiveData that both the observer and the socket handler read and write; it
     * stays null until initModels runs, which is why event handlers check it first.
     */
    private AnswerMainModel mainModel;
    private Observer<AnswerStatusEntity> statusObserver;
    private Observer<IntPair> resurgenceObserver;
    /**
     * Supplies the IntPair LiveData whose second element is shown as the revive count.
     */
    private AnswerRtmModel rtmModel;
    private Unbinder unbinder;
    private AnimatedDrawable2 animatedDrawable;

    public static AnswerMainFragment newInstance(String sourceId) {
        AnswerMainFragment mainFragment = new AnswerMainFragment();
        mainFragment.setSourceId(sourceId);
        return mainFragment;
    }

    /**
     * Loads the animated join resource into answerStatusImg. Fresco reports frames through the
     * listener, which stores the drawable in animatedDrawable and starts it if it is not already
     * running, so the animation plays without an explicit start call after loading. It is called
     * each time the join state is shown.
     */
    private void loadStatusImage(){
        FrescoImageListener frescoImageListener = new FrescoImageListener(null);
        frescoImageListener.setAnimationListener(new BaseAnimationListener(){
            @Override
            public void onAnimationFrame(AnimatedDrawable2 drawable, int frameNumber) {
                super.onAnimationFrame(drawable, frameNumber);
                animatedDrawable = drawable;
                // Frame callbacks arrive repeatedly; the isRunning check keeps start from being
                // called again on every frame.
                if (!animatedDrawable.isRunning()){
                    animatedDrawable.start();
                }
            }
        });
        ImageLoader.with(answerStatusImg, ScalingUtils.ScaleType.FIT_X).listener(frescoImageListener).loadResource(R.drawable.home_join);
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_answer_main;
    }

    @Override
    protected void initView(View view) {
        // The Unbinder is kept so onDestroy can release the bound views.
        unbinder = ButterKnife.bind(this, view);
    }

    /**
     * Becomes true once the observer has received a non-null entity, letting initData skip a fetch
     * the LiveData has already satisfied.
     */
    private boolean hasStatus = false ;
    /**
     * Must run after initModels has assigned both models, since it dereferences them directly.
     * Observers are tied to this fragment's lifecycle, so LiveData only delivers while the
     * fragment is at least started.
     */
    protected void observeData() {
        statusObserver = new Observer<AnswerStatusEntity>() {
            @Override
            public void onChanged(AnswerStatusEntity statusEntity) {
                Logger2.debug("registerObserver onChanged");
                // A null value is ignored, so a cleared LiveData does not blank the screen or
                // trigger a connection attempt.
                if (statusEntity != null){
                    hasStatus = true ;
                    updateView(statusEntity);
                    // 链接netty
                    connectNetty(statusEntity.groupId, statusEntity.streamId);
                    // 处理banner
                    showBanners(statusEntity.banners);
                }
            }
        };
        // Every later postValue on this LiveData, including the ones from onReceiveMsg, comes back
        // through this observer, re-running updateView, connectNetty (which returns early once
        // subscribeId is set) and showBanners.
        mainModel.getStatusLiveData().observe(this, statusObserver);
        resurgenceObserver = new Observer<IntPair>() {
            @Override
            public void onChanged(IntPair pair) {
                if (pair != null){
                    // Only the second element is shown, matching the (online, revive) order used
                    // when pairs are built in onReceiveMsg.
                    resurgenceNumber.setText(pair.getSecond()+"");
                }
            }
        };
        rtmModel.getRtmLiveData().observe(this, resurgenceObserver);
    }

    @Override
    protected void initData() {
        // Registration is paired with the unregister in onDestroy; the @Subscribe handlers below
        // check mainModel because events can arrive whenever the fragment is registered.
        EventBus.getDefault().register(this);
        initModels();

        // Fetches only when no status has been delivered yet, avoiding a duplicate request when
        // the observer already fired.
        if (!hasStatus && mainModel != null){
            mainModel.refreshStatus();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void callBackMain(FinishEvent event){
        if (mainModel != null) {
            mainModel.refreshStatus();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // These click handlers call mainModel without a null check, so they rely on initModels
        // having run before the user can tap.
        recentSchedule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainModel.showSchedule(getChildFragmentManager());
            }
        });
        answerRule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mainModel.openContactUs(getActivity());
            }
        });
        answerStatusLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When the network is off, a long toast is shown instead of forwarding the click,
                // so onAnswerClick is only reached while a connection is reported.
                if (!NetworkUtils.isEnabled()) {
                    ToastUtils.makeText(StreamingApplication.getInstance2(), StreamingApplication.getInstance2().getString(R.string.cast_network_state), Toast.LENGTH_LONG).show();
                } else {
                    mainModel.onAnswerClick(getActivity());
                }
            }
        });
        rankingListLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainModel.openRankingList(getActivity());
            }
        });
        resurgenceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainModel.openResurgence(getActivity());
            }
        });
        // Only pull-to-refresh is enabled; load-more is switched off because the screen shows a
        // single status, not a list.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // finishRefresh runs right after the request is issued, so the spinner closes
                // without waiting for the response; new data arrives later through statusObserver.
                mainModel.refreshStatus();
                refreshLayout.finishRefresh();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAnswerStatusEvent(AnswerStatusEvent event){
        if (mainModel != null){
            mainModel.refreshStatus();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
        }
        if (viewFlipper != null){
            viewFlipper.stopFlipping();
        }
        EventBus.getDefault().unregister(this);
        mainModel.getStatusLiveData().removeObserver(statusObserver);
        rtmModel.getRtmLiveData().removeObserver(resurgenceObserver);
        mainModel.cancelRequests();
        if (!TextUtils.isEmpty(subscribeId)){
            NettySocketManager.getInstance().removeMessageListener(this);
            NettySocketManager.getInstance().leaveGroup(subscribeId, null);
        }
        // Disposing the timer here keeps hideBroadcast from running after the fragment is
        // destroyed.
        if (broadcastSubscription != null && !broadcastSubscription.isUnsubscribed()){
            broadcastSubscription.unsubscribe();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden){
            if (mainModel != null){
                mainModel.refreshStatus();
            }
        }else {
            if (viewFlipper != null){
                viewFlipper.stopFlipping();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (viewFlipper != null){
            viewFlipper.stopFlipping();
        }
    }

    @Override
    public void onReceiveMsg(DownLinkDatagram downLinkDatagram) {
        String buf = downLinkDatagram.getBodyString();
        String action = ActionJsonParser.extractAction(buf);
        // Messages with no action are dropped without parsing.
        if (action == null){
            return;
        }
        switch (action){
            case "aq_online_count":
                try {
                    JSONObject jsonObject = new JSONObject(buf);
                    // The data field is read as a string and parsed again, so it can arrive either
                    // as a nested object or as an encoded JSON string; a parse error is only
                    // printed and the counters keep their old values.
                    JSONObject dataObj = new JSONObject(jsonObject.getString("data"));
                    GlobalState.onlineCount = dataObj.getInt("online");
                    // Both counters are sent together, so each subscriber sees the latest value of
                    // the counter that did not change as well.
                    EventBus.getDefault().post(new IntPair(GlobalState.onlineCount, GlobalState.reviveCount));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "aq_revive_count":
                try {
                    JSONObject jsonObject = new JSONObject(buf);
                    JSONObject dataObj = new JSONObject(jsonObject.getString("data"));
                    GlobalState.reviveCount = dataObj.getInt("reviveCount");
                    EventBus.getDefault().post(new IntPair(GlobalState.onlineCount, GlobalState.reviveCount));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "aq_end":
                NettyMsgBody<NextContentResponse> nextRepNettyMsgBody = JsonUtils.fromJsonType(buf, new TypeToken<NettyMsgBody<NextContentResponse>>(){}.getType());
                NextContentResponse nextContentResponse = nextRepNettyMsgBody.getData();
                // The entity already held by the LiveData is changed in place, so this branch
                // assumes a status has been loaded before any round message arrives.
                AnswerStatusEntity entity = mainModel.getStatusLiveData().getValue();
                // Clearing contentInfo makes updateView take its no-current-round branch, which
                // shows the next round supplied in the message.
                entity.contentInfo = null ;
                entity.nextContentInfo = nextContentResponse.getNextContentInfo();
                // postValue is asynchronous, so the view is also updated directly through
                // runOnUiThread; the posted value later re-renders once more through
                // statusObserver.
                mainModel.getStatusLiveData().postValue(entity);
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateView(entity);
                    }
                });
                break;
            case "aq_begin":
                NettyMsgBody<CurrentContentResponse> rep = JsonUtils.fromJsonType(buf, new TypeToken<NettyMsgBody<CurrentContentResponse>>(){}.getType());
                CurrentContentResponse contentResponse = rep.getData();
                AnswerStatusEntity answerStatusEntity = mainModel.getStatusLiveData().getValue();
                // The round's own status is copied onto the entity, so updateContentStatus shows
                // the join animation when it equals START and isAnswered is not 1.
                answerStatusEntity.contentInfo = contentResponse.getContentInfo();
                answerStatusEntity.status = contentResponse.getContentInfo().status ;
                mainModel.getStatusLiveData().postValue(answerStatusEntity);
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateView(answerStatusEntity);
                    }
                });
            default:
                break;
        }
    }
    @Override
    public void onResume() {
        // Restores the revive count from GlobalState, which socket and EventBus updates may have
        // changed while the fragment was paused.
        super.onResume();
        if (resurgenceNumber != null){
            resurgenceNumber.setText(GlobalState.reviveCount+"");
        }
        if (viewFlipper != null) {
            viewFlipper.startFlipping();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onResurgenceEvent(IndexHolder holder){
        if (resurgenceNumber != null && holder != null) {
            GlobalState.reviveCount = holder.getIndex();
            resurgenceNumber.setText(holder.getIndex()+"");
        }
    }

    @Override
    public String getTitle() {
        return sourceId;
    }

    protected void initModels() {
        // ViewModelProvider(this) scopes both models to this fragment, so repeated lookups within
        // it return the same instances and the same LiveData.
        mainModel = new ViewModelProvider(this).get(AnswerMainModel.class);
        rtmModel = new ViewModelProvider(this).get(AnswerRtmModel.class);
        observeData();
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onResurgenceEvent(IntPair pair){
        if (resurgenceNumber != null){
            resurgenceNumber.setText(pair.getSecond()+"");
        }
    }

    /**
     * Stores round settings into GlobalState, then chooses one of three layouts. If the current
     * round is answered, it shows the next round, or placeholders with the join animation when no
     * next round exists. If the current round is not answered, updateContentStatus shows it. If
     * there is no current round, the next round is shown. At most one withdrawal broadcast per
     * calendar day is shown afterwards.
     */
    private void updateView(AnswerStatusEntity entity) {
        GlobalState.pendingCount = entity.useReviveTime ;
        //记录问题时长
        GlobalState.answerTime = entity.answerTime;
        //记录货币类型
        GlobalState.currencySymbol = entity.currencySymbol;
        //记录复命次数
        GlobalState.reviveCount = entity.reviveCount;
        myAwardTv.setText(entity.bonus);
        // A nonzero rank up to 100 is shown as is; zero or anything above 100 shows "100 +". For
        // example, 57 shows "57", while 0 and 150 both show "100 +".
        if (entity.rank <= 100 && entity.rank != 0){
            rankingList.setText(entity.rank+"");
        }else {
            rankingList.setText("100 +");
        }
        ImageLoader.with(myAwardImg, ScalingUtils.ScaleType.FIT_CENTER).placeholder(R.drawable.money_default).load(entity.currencySymbolPic);
        resurgenceNumber.setText(entity.reviveCount+"");
        ContentInfoDto contentInfo = entity.contentInfo ;
        ContentInfoDto nextContentInfo = entity.nextContentInfo ;
        // A current round counts only when it has a non-empty sContentId; otherwise the entity is
        // treated as having no current round.
        if (contentInfo != null && !TextUtils.isEmpty(contentInfo.sContentId)){
            if (entity.isAnswered == 1){ //已答题
                //当前答题结束，显示下一轮
                if (nextContentInfo != null && !TextUtils.isEmpty(nextContentInfo.sContentId)){
                    updateNextRound(entity, nextContentInfo);
                }else{
                    nextTips.setText(getString(R.string.dati_next));
                    nextTime.setText("-- : --");
                    nextMoney.setText("--");
                    appointmentStatus.setVisibility(View.GONE);
                    answerStatusTv.setVisibility(View.VISIBLE);
                    answerStatusImg.setVisibility(View.VISIBLE);
                    loadStatusImage();
                }
            }else{
                //未参与答题，待开始
                updateContentStatus(contentInfo,entity);
            }
        }else {
            // 无当前答题数据
            updateNextRound(entity, nextContentInfo);
        }
        // The stored timestamp is written only when a non-empty list is actually shown, so a
        // refresh with no withdrawals does not use up the day's showing.
        if (!DateUtils2.isSameDay(PreferenceStore2.getInstance().getLong("LAST_SHOW_BROADCAST",0L),System.currentTimeMillis())) {
            showBroadcast(entity);
        }
    }

    /**
     * Appends one inflated row per withdrawal entry to the flipper and hides it after two seconds
     * per entry; a null or empty list hides the flipper.
     */
    private void showBroadcast(AnswerStatusEntity entity) {
        List<AnswerStatusEntity.WithdrawListDTO> withdrawList = entity.withdrawList;
        if (withdrawList != null && withdrawList.size() > 0) {
            // The ",###" pattern groups thousands, so an amount of 1234567 is written as
            // "1,234,567" before the currency symbol is appended.
            NumberFormat format = new DecimalFormat(",###");//格式化对象
            viewFlipper.setVisibility(View.VISIBLE);
            // The date is saved before any rows are built, so later updateView calls on the same
            // day skip showBroadcast.
            PreferenceStore2.getInstance().putLong("LAST_SHOW_BROADCAST", System.currentTimeMillis());
            int length = withdrawList.size();
            for (int i = 0; i < length; i++) {
                AnswerStatusEntity.WithdrawListDTO dto = withdrawList.get(i);
                View convertView = View.inflate(getActivity(), R.layout.answer_broad_cast, null);
                AppCompatTextView tipTv = convertView.findViewById(R.id.broad_amount_tips);
                AppCompatTextView amountTv = (AppCompatTextView) convertView.findViewById(R.id.broad_amount_number);
                tipTv.setText(dto.nick + " " + getString(R.string.dati_broadcast));
                amountTv.setText(format.format(dto.amount) + entity.currencySymbol);
                viewFlipper.addView(convertView);
            }
            // The delay grows with the list size, for example 3 entries give a 6 second timer. The
            // result is delivered on the main thread because hideBroadcast touches views, and the
            // subscription is kept so onDestroy can cancel it.
            broadcastSubscription = Observable.timer(length * 2, TimeUnit.SECONDS)
                    .subscribeOn(rx.schedulers.Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::hideBroadcast);
        }else{
            viewFlipper.setVisibility(View.GONE);
        }
    }

    private Subscription broadcastSubscription ;
    /**
     * The timer's tick value is ignored. The flipper is hidden only while the subscription is
     * still active, so a subscription disposed in onDestroy never reaches the views.
     */
    private void hideBroadcast(Long x) {
        if (!broadcastSubscription.isUnsubscribed()){
            viewFlipper.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the pending title, the start time and bonus (or dash placeholders when begin is 0),
     * then sets the buttons by status. NOT_START shows the reserve button, and START shows the
     * join animation. Any other status code leaves the current visibility as it is.
     */
    private void updateContentStatus(ContentInfoDto contentInfo,AnswerStatusEntity entity){
        if (contentInfo != null){
            nextTips.setText(getString(R.string.dati_pending));
            if (contentInfo.begin == 0L){
                nextTime.setText("-- : --");
                nextMoney.setText("--");
            }else{
                // Server times are in seconds and are multiplied by 1000L to get milliseconds; the
                // long literal keeps the multiplication in long arithmetic. The forecast_tomorrow
                // string is passed for formatChatTime to use.
                nextTime.setText(DateUtils2.formatChatTime(entity.currTime*1000L,contentInfo.begin*1000L,getActivity().getResources().getString(R.string.forecast_tomorrow)));
                nextMoney.setText(entity.currencySymbol+" "+contentInfo.bonus);
            }
            if (contentInfo.status == CountdownState.NOT_START.getCode()){
                appointmentStatus.setVisibility(View.VISIBLE);
                answerStatusImg.setVisibility(View.GONE);
                answerStatusTv.setVisibility(View.GONE);
                if (contentInfo.isSub == 1) {
                    // An already-reserved round shows the reserved text with the alarm icon
                    // removed; the order state restores the icon at its intrinsic size.
                    appointmentStatus.setCompoundDrawables(null,null,null,null);
                    appointmentStatus.setText(context.getResources().getString(R.string.dati_reserved));
                } else {
                    appointmentStatus.setText(context.getResources().getString(R.string.dati_order));
                    appointmentStatus.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.home_ic_alarm,0,0,0);
                }
            }else if(contentInfo.status == CountdownState.START.getCode()){
                appointmentStatus.setVisibility(View.GONE);
                answerStatusTv.setVisibility(View.VISIBLE);
                answerStatusImg.setVisibility(View.VISIBLE);
                loadStatusImage();
            }
        }
    }
    /**
     * Always ends in the reserve state: the appointment button is visible and the join views are
     * hidden. A null next round, or one with begin 0, shows dash placeholders and the order button
     * with the alarm icon.
     */
    private void updateNextRound(AnswerStatusEntity answerStatusEntity,ContentInfoDto nextContentInfo) {
        nextTips.setText(getString(R.string.dati_next));
        if (nextContentInfo == null || nextContentInfo.begin == 0L){
            nextTime.setText("-- : --");
            nextMoney.setText("--");
        }else{
            nextTime.setText(DateUtils2.formatChatTime((answerStatusEntity.currTime*1000L),nextContentInfo.begin*1000L,getActivity().getResources().getString(R.string.forecast_tomorrow)));
            nextMoney.setText(answerStatusEntity.currencySymbol+" "+nextContentInfo.bonus);
        }
        appointmentStatus.setVisibility(View.VISIBLE);
        answerStatusImg.setVisibility(View.GONE);
        answerStatusTv.setVisibility(View.GONE);
        if (nextContentInfo != null){
            if (nextContentInfo.isSub == 1) {
                appointmentStatus.setCompoundDrawables(null,null,null,null);
                appointmentStatus.setText(context.getResources().getString(R.string.dati_reserved));
            } else {
                appointmentStatus.setText(context.getResources().getString(R.string.dati_order));
                appointmentStatus.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.home_ic_alarm,0,0,0);
            }
        }else{
            appointmentStatus.setText(context.getResources().getString(R.string.dati_order));
            appointmentStatus.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.home_ic_alarm,0,0,0);
        }
    }

    /**
     * Collects each banner's coverUrl in list order and hands the list to the carousel; a null or
     * empty list hides the carousel.
     */
    private void showBanners(List<BannerBean> banners) {
        if (banners != null && banners.size() > 0){
            bannerView.setVisibility(View.VISIBLE);
            List<String> bannerUrls = new ArrayList<>();
            for (int i = 0;i<banners.size();i++) {
                bannerUrls.add(i, banners.get(i).coverUrl);
            }
            // With a single page, auto-turning and looping are switched off so the carousel does
            // not cycle one image.
            if (bannerUrls.size() == 1){
                bannerView.stopTurning();
                bannerView.setCanLoop(false);
            }
            bannerView.setPages(BannerImageHolder::new,bannerUrls).setPageIndicator(new int[]{R.drawable.point_circle_99ffffff_bg,R.drawable.point_circle_ffffff_bg})
                    .setOnItemClickListener((position)->{
                        // The position indexes the same banners list the URLs were built from, so
                        // each page routes to its own schema.
                        onBannerClick(banners, position);
                    }).setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
        }else{
            bannerView.setVisibility(View.GONE);
        }
    }

    private void onBannerClick(List<BannerBean> banners, int position){
        SchemeRouter.handleUrlOnMain(getActivity(), banners.get(position).schema);
    }

    /**
     * Stays empty until a group join succeeds; it is both the one-time guard in connectNetty and
     * the condition for leaving the group in onDestroy.
     */
    public String subscribeId ;
    /**
     * Returns without side effects when already joined, when the system config, its netty port or
     * the session token is missing, or when the link is degraded. Because subscribeId stays empty
     * on those paths, the next status update tries again.
     */
    private void connectNetty(long groupId, long streamId) {
        if (!TextUtils.isEmpty(subscribeId)){
            return;
        }
        SystemConfig systemConfig = SettingsHandler.getSystemConfig();
        LoginResponse loginResponse = SettingsHandler.getLoginResponse();
        if (systemConfig == null || systemConfig.configData == null || systemConfig.configData.nettyPort == null || loginResponse == null || TextUtils.isEmpty(loginResponse.getSessionToken())){
            return;
        }
        if (DegradeConfig.getInstance().isLinkDegraded()) {
            return;
        }
        SystemConfig.NettyPort nettyPort = systemConfig.configData.nettyPort;
        // The socket is configured from the server-provided host, port and ssl flag plus the
        // current uid and session token before the listener is added and the group joined.
        NettySocketManager.getInstance().initConfig(new DownLinkHeader(nettyPort.host, nettyPort.port, nettyPort.ssl,
                        AppUtils.getZero(), 2036, UserManager.getUid(), loginResponse.getSessionToken()));
        NettySocketManager.getInstance().addMessageListener(this);

        // The returned id is stored so that later status updates skip connecting again and
        // onDestroy can leave the same group.
        subscribeId = NettySocketManager.getInstance().joinGroupWithoutStreamerId(groupId, streamId, 5);

    }
}
