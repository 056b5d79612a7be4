/*
 * Binds a NearbyListInfo row, built from Butter Knife views, and hands navigation to the host
 * through OnNearbyUserClickCallback. bind9 fills in the portrait, name, gender, age, level and
 * distance, and shows either the greet button or the greeted text based on the call flag. The live
 * wave and the blinking tag are started and stopped by an attach listener on waveView. A throttled
 * row click opens the stream or the profile. A greet click asks the server, then follows the user
 * and opens the chat.
 */
package chat.meme.inke.home.nearby.holder;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.helper.widget.Layer;
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;

import app.liveopen.router.LiveOpenRouter;
import app.nearby.payload.CallRequest;
import app.nearby.payload.UserIdRequest;
import app.scheduler.Schedulers;

import butterknife.BindView;
import butterknife.OnClick;

import chat.meme.infrastructure.ui.rv.BaseViewHolder;
import chat.meme.infrastructure.utils.RxUtils;
import chat.meme.inke.activity.GeneralUserInfoActivity;
import chat.meme.inke.bean.parameter.FollowParams;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.home.expiore.model.NearbyListInfo;
import chat.meme.inke.home.nearby.WaveView;
import chat.meme.inke.im.chat.ChatActivity;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.response.ResponseSubscriber;
import chat.meme.inke.nobility.NobilityUtil;
import chat.meme.inke.schema.Gender;
import chat.meme.inke.view.LevelView;
import chat.meme.inke.view.UserGenderView;

import com.chika.live.R;
import com.fenvonor.meme.common.image.ImageLoader;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import rx.android.schedulers.AndroidSchedulers;

import toast.ToastUtils;

public class NewNearbyUserHolder extends BaseViewHolder<NearbyListInfo> {

    @BindView(com.chika.live.R.id.user_portrait)
    MeMeDraweeView userPortraitDraweeView;

    @BindView(com.chika.live.R.id.user_name)
    TextView userNameView;

    @BindView(com.chika.live.R.id.genderAndAge)
    UserGenderView genderAndAge;

    @BindView(com.chika.live.R.id.level)
    LevelView levelView;

    @BindView(R.id.content)
    TextView contentView;

    @BindView(com.chika.live.R.id.waveView)
    WaveView waveView;

    @BindView(com.chika.live.R.id.userPortTvLeft)
    AppCompatTextView userPortTvLeft;


    @BindView(com.chika.live.R.id.greet_view)
    View greetView;


    @BindView(com.chika.live.R.id.greet_text_view)
    View greetTextView;

    @BindView(com.chika.live.R.id.nearbyUserLayerBg)
    Layer nearbyUserLayerBg;


    @BindView(com.chika.live.R.id.nearbyUserOnline)
    View nearbyUserOnline;

    /**
     * Item currently bound; the greet response compares against it to tell whether the row was
     * rebound while the request ran.
     */
    private NearbyListInfo listInfo;

    /**
     * The row click uses this without a null check, so it must be set before a click can reach the
     * row; the greet flow skips navigation when it is null.
     */
    private OnNearbyUserClickCallback clickCallback;

    /**
     * Remembered so that the next bind can remove it; without that, each rebind of a recycled
     * holder would add another listener to waveView.
     */
    private View.OnAttachStateChangeListener attachStateChangeListener;

    public NewNearbyUserHolder(View itemView) {
        super(itemView);
    }


    public void setClickCallback(OnNearbyUserClickCallback clickCallback) {
        this.clickCallback = clickCallback;
    }

    /**
     * distance is the only text shown in contentView, and it is hidden when empty. A call flag of
     * 1 shows the greeted text in place of the greet button.
     */
    @Override
    public void bind9(final NearbyListInfo listInfo, int position) {
        this.listInfo = listInfo;
        ImageLoader.with(userPortraitDraweeView).load(listInfo.getPortraitUrl());
        userNameView.setText(listInfo.getNickName());
        genderAndAge.updateGender(Gender.getGenderFromIndex(listInfo.getGender()), listInfo.getAge());
        levelView.setLevel(listInfo.getLevel());

        if (!TextUtils.isEmpty(listInfo.getDistance())) {
            final String distance = listInfo.getDistance();
            contentView.setText(distance);
            contentView.setVisibility(View.VISIBLE);
        } else {
            contentView.setVisibility(View.GONE);
        }

        if (listInfo.getCall() == 1) {
            greetTextView.setVisibility(View.VISIBLE);
            greetView.setVisibility(View.GONE);
        } else {
            greetView.setVisibility(View.VISIBLE);
            greetTextView.setVisibility(View.GONE);
        }

        // Runs on each attach and detach of waveView. On attach it sets up and starts the wave
        // (2000 ms, radius 66 to 88, filled) and sets the tag fade, which restarts from 1 after
        // reaching 0. Detach stops both. The setup runs even when waveView is GONE for non-live
        // rows.
        View.OnAttachStateChangeListener mOnAttachStateChangeListener = new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
                if (waveView != null) {
                    waveView.setDuration(2000);
                    waveView.setInitialRadius(66);
                    waveView.setMaxRadius(88);
                    waveView.setStyle(Paint.Style.FILL);
                    waveView.setColor(Color.parseColor("#00ff1e76"));
                    waveView.setInterpolator(new LinearOutSlowInInterpolator());
                    waveView.start();

                    Animation animation = new AlphaAnimation(1, 0);//渐变动画的起始透明度、结束透明度
                    animation.setRepeatCount(Animation.INFINITE);
                    animation.setDuration(1000);
                    userPortTvLeft.setAnimation(animation);
                }

            }

            @Override
            public void onViewDetachedFromWindow(View view) {
                if (waveView != null) {
                    waveView.stop();
                    userPortTvLeft.clearAnimation();
                }
            }
        };


        if (attachStateChangeListener != null) {
            waveView.removeOnAttachStateChangeListener(attachStateChangeListener);
        }
        attachStateChangeListener = mOnAttachStateChangeListener;
        waveView.addOnAttachStateChangeListener(mOnAttachStateChangeListener);


        // Only isLiving() == 1 shows the wave, the tag and the layer background; otherwise the
        // online dot follows getOnline() == 1.
        if (listInfo.isLiving() == 1) {
            nearbyUserOnline.setVisibility(View.GONE);
            nearbyUserLayerBg.setVisibility(View.VISIBLE);
            waveView.setVisibility(View.VISIBLE);
            userPortTvLeft.setVisibility(View.VISIBLE);
        } else {
            nearbyUserOnline.setVisibility(listInfo.getOnline() == 1 ? View.VISIBLE : View.GONE);
            waveView.setVisibility(View.GONE);
            userPortTvLeft.setVisibility(View.GONE);
            nearbyUserLayerBg.setVisibility(View.GONE);
        }

        // Throttled so that repeated taps do not open the target more than once; live users go
        // straight to the stream by uid.
        RxUtils.setThrottledClick(itemView, new RxUtils.ClickListener() {
            @Override
            public void onClick(View view) {
                if (listInfo.isLiving() == 1) {//正在直播
                    LiveOpenRouter.openStream(getContext(), listInfo.getUid(), -1, 0L);
                    return;
                }
                clickCallback.gotoUserProfile(GeneralUserInfoActivity.createIntent(getContext(), NewNearbyUserHolder.this.listInfo.getUid()));
            }
        });
    }


    /**
     * Blocked for level-one invisible users. The item is captured at click time, so the response
     * updates that item even if the holder has since been rebound.
     */
    @OnClick(com.chika.live.R.id.greet_view)
    void onGreetClick() {
        if (NobilityUtil.isLevelOne(PersonalInfoHandler.getUserInfo().getInvisible())) {
            ToastUtils.makeText(getContext(), com.chika.live.R.string.noble_sayhi).show();
            return;
        }
        final NearbyListInfo info = listInfo;
        ConfigClient.getInstance().nearbyCall(new UserIdRequest(info.getUid()))
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseSubscriber<CallRequest>() {
                    @Override
                    public void onResponseSucceed(CallRequest cr) {
                        // Only callFlag 0 with a message counts as success. The follow is sent
                        // only in that case, and the view swap is skipped when another item now
                        // owns the holder. setCall(1) still updates the item, so its next bind
                        // shows the greeted text.
                        if (cr.callFlag == 0 && !TextUtils.isEmpty(cr.callMsg)) {
                            info.setCall(1);
                            if (NewNearbyUserHolder.this.listInfo == info) {
                                greetTextView.setVisibility(View.VISIBLE);
                                greetView.setVisibility(View.GONE);
                            }

                            FollowParams followParams = new FollowParams(info.getUid());
                            PersonalInfoHandler.followWithListener(followParams, null);

                            Intent intent = ChatActivity.buildIntent(getContext(), info.getUid(), 0, info.getNickName());
                            intent.putExtra("key_from", 10001);
                            intent.putExtra("auto_sender_text", cr.callMsg);
                            if (null != clickCallback) {
                                clickCallback.gotoChatRoom(intent);
                            }
                        } else {
                            if (cr.callFlag == 1)
                                ToastUtils.makeText(getContext(), com.chika.live.R.string.near_sayhi).show();
                            else if (cr.callFlag == 3)
                                ToastUtils.makeText(getContext(), com.chika.live.R.string.noble_sayhi).show();
                        }
                    }
                });


    }

    /**
     * Implemented by the host, which starts the chat or profile intent built here.
     */
    public interface OnNearbyUserClickCallback {

        void gotoChatRoom(Intent intent);

        void gotoUserProfile(Intent intent);


    }
}
