/*
 * Full-screen activity that plays an entry-effect WebP, with an optional nickname banner, level
 * badge and second bottom WebP. Callers launch it through startBigWebp or startLevelWebp, which
 * pack the extras that loadIntentExtras reads back in onCreate. Those values pick one of three
 * layouts, and loadWebp then binds the text views and starts the image loads. Once an animated
 * image starts, WebpLoadListener hides the spinner and, unless isSingleWebp, shows exclusiveView
 * and schedules its fade through messageHandler, whose hideMsgWhat message reloads the images and
 * begins the cycle again. currentEnterType is static, shared by every instance, and reset to 0 in
 * onDestroy.
 */
package chat.meme.inke.profile.pretty;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.meme.inke.activity.BaseActivity;

import com.chika.live.R;
import com.facebook.fresco.animation.drawable.AnimatedDrawable2;
import com.fenvonor.meme.common.image.ImageLoader;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import app.util2.DisplayUtil;
import com.facebook.drawee.controller.BaseControllerListener;
import app.image.drawee.NoopAnimationListener;

public class BigWebPActivity extends BaseActivity {

    @BindView(R.id.webp_show_view) MeMeDraweeView webpShowView;
    /**
     * URL of the second WebP drawn in textBgView; it is read from the intent only in the non-level
     * branch, and loadWebp skips that load when it is empty.
     */
    String bottomTextBgUrl;

    /************level部分*************/
    boolean isLevel;
    String levelValue;

    /**
     * 进场提示
     */
    String nickName;
    /**
     * true :     只播放webp
     * false:   还要显示昵称
     */
    boolean isSingleWebp;

    /**
     * Milliseconds the banner stays before its fade or reload is scheduled; defaults to 5000 when
     * the extra is absent.
     */
    long animTime;
    String webpUrl;
    @BindView(R.id.webp_loading_view) ProgressBar webpLoadingView;
    @BindView(R.id.item_pretty_enter_act) View exclusiveView;
    /**
     * Looked up by id in onCreate rather than bound by ButterKnife, and only for the big enter
     * layout, so it stays null otherwise; every use checks for null.
     */
    MeMeDraweeView textBgView;

    /**
     * Start delay in ms of the nickname fade-in; defaults to 600.
     */
    private int textDelayMs;
    /**
     * Static, so its value is shared by all instances; the level branch of loadIntentExtras does
     * not overwrite it, and onDestroy sets it back to 0.
     */
    public static int currentEnterType;
    String levelFrame;
    private boolean isFullScreen;

    /**
     * hideMsgWhat is the only code messageHandler acts on.
     */
    final int hideMsgWhat = 123;
    final int extraMsgWhat = 124;

    @Deprecated
    private final Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // On hideMsgWhat the images are reloaded with fresh listeners, and the next animation
            // start schedules the banner again, so the sequence repeats for as long as the loads
            // produce animated images.
            if (msg.what == hideMsgWhat) {
                // Drops any other queued hideMsgWhat, such as one sent by the second animated view
                // in the big layout, so a single reload runs.
                messageHandler.removeMessages(hideMsgWhat);

                if(!isSingleWebp){//有昵称的时候，才需要隐藏
                    ImageLoader.with(webpShowView).listener(new WebpLoadListener()).load(webpUrl);
                    if(isBigEnterType() && textBgView != null) {
                        ImageLoader.with(textBgView).listener(new WebpLoadListener()).load(bottomTextBgUrl);
                    }
                }
            }
        }
    };

    /**
     * Must run before the layout is chosen, since isBigEnterType and isLevelEnter read the fields
     * set here. Level launches read only levelValue and levelFrame, so isSingleWebp stays at its
     * field default false and bottomTextBgUrl stays null; other launches default isSingleWebp to
     * true and enterType to 0.
     */
    private void loadIntentExtras() {
        Intent intent = getIntent();
        webpUrl = intent.getStringExtra("webpUrl");
        nickName = intent.getStringExtra("nickName");
        animTime = intent.getLongExtra("animTime", 5000);
        textDelayMs = intent.getIntExtra("textDelayMs", 600);
        isLevel = intent.getBooleanExtra("isLevel",false);
        if (isLevel) {
            levelValue = intent.getStringExtra("levelValue");
            levelFrame = intent.getStringExtra("levelFrame");
        }else {
            isSingleWebp = intent.getBooleanExtra("isSingleWebp", true);
            currentEnterType = intent.getIntExtra("enterType", 0);
            bottomTextBgUrl = intent.getStringExtra("bottomTextBgUrl");
        }
        // Read in both branches, but startLevelWebp never puts it, so level launches get false.
        isFullScreen = intent.getBooleanExtra("isFullScreen", false);
    }

    /**
     * Fills the level text and frame inside the banner; an empty value leaves that view as the
     * layout defines it.
     */
    private void bindLevelViews(View rootView){
        TextView levelTextView = rootView.findViewById(R.id.level_txt_view);
        MeMeDraweeView levelBgView = rootView.findViewById(R.id.level_bg_view);
        if (!TextUtils.isEmpty(levelValue)){
            levelTextView.setText(levelValue);
        }

        if (!TextUtils.isEmpty(levelFrame)){
            ImageLoader.with(levelBgView).load(levelFrame);
        }
    }

    /**
     * Caps the nickname width so the nickname and the in-room label fit in screenWidth together:
     * the label is measured with an UNSPECIFIED spec to get its natural width, and that width is
     * subtracted. For example, if dpToPx(168) gives 504 px and the label measures 120 px, the
     * nickname may use up to 384 px.
     */
    private void bindNickView(View rootView,int screenWidth) {
        TextView nickTextView = rootView.findViewById(R.id.item_enter_nick_tv);
        TextView inRoomLabelTextView = rootView.findViewById(R.id.item_enter_inroom);
        int measuredSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        inRoomLabelTextView.measure(measuredSpec, measuredSpec);
        nickTextView.setMaxWidth(screenWidth - inRoomLabelTextView.getMeasuredWidth());
        nickTextView.setText(nickName);
    }


    /**
     * Launches the enter-type variant; isFullScreen matters only when enterType is 2, where it
     * selects the big layout.
     */
    public static void startBigWebp(Context context, String webpUrl, String nickName, boolean isSingleWebp,
            long animTimeMs, String bottomTextBgUrl, int enterType, int textDelayMs, boolean isFullScreen) {
        Intent intent = new Intent(context, BigWebPActivity.class);
        putCommonExtras(webpUrl, nickName, animTimeMs, textDelayMs, intent);
        intent.putExtra("isSingleWebp", isSingleWebp);
        intent.putExtra("enterType", enterType);
        intent.putExtra("bottomTextBgUrl", bottomTextBgUrl);
        intent.putExtra("isFullScreen", isFullScreen);
        context.startActivity(intent);
    }


    /**
     * Launches the level variant; the isLevel argument is what routes loadIntentExtras and
     * onCreate to the level layout, so passing false gives the plain layout with isSingleWebp true
     * and enterType 0.
     */
    public static void startLevelWebp(Context context, String webpUrl, String nickName, boolean isLevel, String levelValue,
                                 String levelFrame, long animTimeMs, int textDelayMs) {
        Intent intent = new Intent(context, BigWebPActivity.class);
        putCommonExtras(webpUrl, nickName, animTimeMs, textDelayMs, intent);
        intent.putExtra("isLevel", isLevel);
        intent.putExtra("levelValue", levelValue);
        intent.putExtra("levelFrame", levelFrame);
        context.startActivity(intent);
    }

    /**
     * Extras shared by both launchers; the keys must match those read in loadIntentExtras.
     */
    private static void putCommonExtras(String webpUrl, String nickName, long animTimeMs, int textDelayMs, Intent intent) {
        intent.putExtra("webpUrl", webpUrl);
        intent.putExtra("nickName", nickName);
        intent.putExtra("textDelayMs", textDelayMs);
        intent.putExtra("animTime", animTimeMs);
    }


    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loadIntentExtras();

        // Big enter types take precedence over the level check, then comes the level layout, else
        // the plain one; textBgView is looked up only for the big layout.
        if (isBigEnterType()) {
            setContentView(R.layout.activity_big_newcomer_webp);
            textBgView = (MeMeDraweeView) findViewById(R.id.text_bg_webp);
        } else if(isLevelEnter()){
            setContentView(R.layout.activity_level_newcomer_webp);
        }else {
            setContentView(R.layout.activity_big_webp);
        }

        enableTranslucentStatus();
        DisplayUtil.setActivityImmersive(this);
        setCompatMode(false);
        // Binds after setContentView so the chosen layout's views exist, and before loadWebp,
        // which uses those bound views.
        ButterKnife.bind(this);
        loadWebp();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (messageHandler != null) {
            // Drops queued reloads and the pending fade Runnable so none run against a destroyed
            // activity.
            messageHandler.removeCallbacksAndMessages(null);
        }

        // Resets the shared static so a later instance that does not read enterType, such as a
        // level launch, starts from 0.
        currentEnterType = 0;
        // Stops both the view animation and the property animator started in
        // AnimationStartListener.
        exclusiveView.clearAnimation();
        exclusiveView.animate().cancel();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Reapplied each time the window regains focus.
            DisplayUtil.setActivityImmersive(this);
        }
    }


    /**
     * Returns before showing the spinner when webpUrl is empty. A level launch has isSingleWebp
     * false, so both bindNickView calls run and the 250 dp one, applied last, sets the final
     * width. The text-background load and its 168 dp nickname binding happen only with a non-empty
     * bottomTextBgUrl and a non-null textBgView.
     */
    public void loadWebp() {
        if (TextUtils.isEmpty(webpUrl)) {
            return;
        }
        webpLoadingView.setVisibility(View.VISIBLE);
        if (!isSingleWebp) {
            bindNickView(exclusiveView, DisplayUtil.dpToPx(168.0F));
        }

        if (isLevelEnter()) {
            bindNickView(exclusiveView, DisplayUtil.dpToPx(250.0F));
            bindLevelViews(exclusiveView);
        }


        // The spinner shown above is hidden only when this load's animation starts.
        ImageLoader.with(webpShowView).listener(new WebpLoadListener()).load(webpUrl);

        if (TextUtils.isEmpty(bottomTextBgUrl)) {
            return;
        }
        if (textBgView != null) {
            ImageLoader.with(textBgView).listener(new WebpLoadListener()).load(bottomTextBgUrl);
            int screenWidth = DisplayUtil.dpToPx(168.0F);
            bindNickView(exclusiveView, screenWidth);
        }
    }

    /**
     * 是否使用大进场布局（activity_big_newcomer_webp）
     */
    private boolean isBigEnterType() {
        // True for enter types 5 to 8 and 18 to 20, and for 2 only when isFullScreen; for example,
        // type 2 without full screen and type 9 both give false.
        return (currentEnterType == 8) || (currentEnterType == 2 && isFullScreen)
                || (currentEnterType >= 18 && currentEnterType <= 20) || (currentEnterType == 5)
                || (currentEnterType == 6) || (currentEnterType == 7);
    }

    private boolean isLevelEnter(){
        return isLevel;
    }


    @OnClick(R.id.webp_close_view)
    public void onClickCloseWebp() {
        finish();
    }


    /**
     * Used for both webpShowView and textBgView, so in the big layout each animated view that
     * starts runs its own start handling.
     */
    private class WebpLoadListener extends BaseControllerListener {

        @Override
        public void onFinalImageSet(String id, Object imageInfo, final Animatable animatable) {
            super.onFinalImageSet(id, imageInfo, animatable);

            // A null animatable means a non-animated result; no start listener is attached, so the
            // spinner and banner logic never run for it.
            if (animatable == null) {
                return;
            }

            AnimatedDrawable2 animatedDrawable2 = (AnimatedDrawable2) animatable;
            animatedDrawable2.setAnimationListener(new AnimationStartListener());
        }

        private class AnimationStartListener extends NoopAnimationListener {
            @Override
            public void onAnimationStart(final AnimatedDrawable2 animatedDrawable) {
                super.onAnimationStart(animatedDrawable);

                // Hidden on animation start rather than on image set, so the spinner covers the
                // gap until frames play.
                webpLoadingView.setVisibility(View.GONE);

                if (!isSingleWebp) {
                    // Big layouts show the banner at once and only schedule the hideMsgWhat reload
                    // after animTime; no fade runs.
                    if (isBigEnterType()) {
                        exclusiveView.setVisibility(View.VISIBLE);
                        messageHandler.sendEmptyMessageDelayed(hideMsgWhat, animTime);
                    } else {
                        // Other layouts fade the banner in over 400 ms after textDelayMs; alpha is
                        // reset to 0 first so a repeated cycle starts from invisible.
                        exclusiveView.setAlpha(0.0f);
                        exclusiveView.setVisibility(View.VISIBLE);
                        exclusiveView.animate().cancel();
                        exclusiveView.animate().alpha(1.0f).setDuration(400).setStartDelay(textDelayMs).start();

                        // Clears earlier timers, including a pending fade Runnable and any
                        // hideMsgWhat, so only this cycle's fade-out remains.
                        messageHandler.removeCallbacksAndMessages(null);
                        // Starts the fade-out 500 ms before animTime when animTime exceeds 500:
                        // 5000 gives 4500 ms, while 500 or less is used as is, so 300 stays 300.
                        long delayTimeMs = animTime > 500 ? animTime - 500 : animTime;
                        messageHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Stops the WebP, then fades the banner out over 200 ms; when that
                                // ends the banner is hidden and hideMsgWhat is sent at once, which
                                // reloads the image and restarts the cycle.
                                animatedDrawable.stop();
                                AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
                                alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {

                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        exclusiveView.setVisibility(View.GONE);
                                        // Clearing both animation kinds leaves exclusiveView ready
                                        // for the next alpha reset.
                                        exclusiveView.clearAnimation();
                                        exclusiveView.animate().cancel();
                                        messageHandler.sendEmptyMessageDelayed(hideMsgWhat,
                                                0);
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {

                                    }
                                });
                                alphaAnimation.setDuration(200);
                                exclusiveView.startAnimation(alphaAnimation);
                            }
                        }, delayTimeMs);
                    }

                }
            }
        }

    }


}
