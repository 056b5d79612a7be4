/*
 * Three-layer guide for an in-room betting game. bind stores the ExtensionInfo and loads guide
 * pictures 2 and 1 into the background and guide-animation views. It also shows the earnings
 * banner when the result has code 0 and gotCoin is positive. Tapping the guide animation runs
 * showGuide. That either sends a low-balance user to the home page or swaps in the bet animation
 * from picture 3. When that animation stops, the view requests the bet result. Code 0 then shows
 * the win panel, and code 600024 just clears the middle layer. The play-again button forwards to
 * the optional action listener, and the earnings button hides its banner.
 */
package chat.meme.inke.live.game_operate;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.image.drawee.NoopAnimationListener;

import api.InkeApi;

import chat.meme.inke.game.in_room.model.ExtensionInfo;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.network.response.ResponseSubscriber;
import chat.meme.inke.utils.CommonUtils;
import chat.meme.inke.utils.DrawableSpan;
import chat.meme.inke.utils.SpanBuilder;

import com.chika.live.R;
import com.facebook.fresco.animation.drawable.AnimatedDrawable2;
import com.fenvonor.meme.common.image.ImageLoader;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import com.facebook.drawee.controller.BaseControllerListener;

public class RoomGameGuideView extends ConstraintLayout {

    private LayoutInflater inflater;
    private Context context;
    /**
     * Stays null until setActionListener is called, and play-again taps are ignored while it is
     * null.
     */
    private GameGuideActionLis actionListener;
    //上面区域
    private View earnTipsRoot;
    private TextView earnTipsBtn;
    private TextView earnTipsResultText;
    //中间区域
    private MeMeDraweeView betBg;
    private MeMeDraweeView guideAnimView;
    private MeMeDraweeView betAnimView;
    //底部区域
    private TextView playAgainBtn;
    private TextView gameResultText;
    private View gainResultRoot;
    /**
     * Set only by bind, and read when the guide animation is tapped, so bind has to run before any
     * tap.
     */
    private ExtensionInfo extensionInfo;

    public RoomGameGuideView(@NonNull Context context) {
        this(context, null);
    }

    public RoomGameGuideView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public RoomGameGuideView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        inflater = LayoutInflater.from(context);
        initViews();
    }

    private void initViews() {
        // With attachToRoot true, the returned root is this view itself, so the ids below are
        // searched among the inflated children.
        View root = inflater.inflate(R.layout.greedy_game_guide, this, true);
        earnTipsRoot = root.findViewById(R.id.earn_tips_root);
        earnTipsResultText = root.findViewById(R.id.earn_tips_result_tv);
        earnTipsBtn = root.findViewById(R.id.earn_tips_btn);
        earnTipsBtn.setOnClickListener(view -> onEarnTipsClick(view));
        betBg = root.findViewById(R.id.greedy_bet_bg);
        guideAnimView = root.findViewById(R.id.greedy_guide_anim_v);
        betAnimView = root.findViewById(R.id.greedy_bet_anim_v);
        guideAnimView.setOnClickListener(view -> onGuideAnimClick(view));
        gainResultRoot = root.findViewById(R.id.greedy_gain_result_root);
        gameResultText = root.findViewById(R.id.game_guide_result_tv);
        playAgainBtn = root.findViewById(R.id.game_guide_play_again);
        playAgainBtn.setOnClickListener(view -> onPlayAgainClick(view));
    }

    private void onPlayAgainClick(View view) {
        if (null != actionListener) {
            actionListener.clickPlayAgain();
        }
    }

    private void onEarnTipsClick(View view){
        // Only hides the banner. A later bind with a qualifying result shows it again.
        earnTipsRoot.setVisibility(GONE);
    }

    private void onGuideAnimClick(View view){
      // Passes the field from bind as is. If bind never ran, showGuide gets null and fails on
      // getGuidePic3 once the balance check passes.
      showGuide(extensionInfo);
    }

    private void showEarnTips() {
        if (null != earnTipsRoot) {
            earnTipsRoot.setVisibility(VISIBLE);
        }
        SpanBuilder spanBuilder = new SpanBuilder();
        spanBuilder.appendString("You've got");
        spanBuilder.appendChar(' ');
        // The coin drawable is attached as a span over a lone "." placeholder, so the text reads
        // "You've got", then the coin, then the fixed amount message.
        Drawable drawable = context.getResources().getDrawable(R.drawable.cmn_bbmoney_middle);
        DrawableSpan span = new DrawableSpan(drawable);
        spanBuilder.openSpan(span);
        spanBuilder.appendString(".");
        spanBuilder.closeSpan();
        spanBuilder.appendString(" ");
        spanBuilder.appendString("10,follow the guidance of Lucky God to bet can win all coins bonus!");
        earnTipsResultText.setText(spanBuilder.build());
    }

    private void showGuide(@NonNull ExtensionInfo extensionInfo) {
        // A balance under 10 opens the home page and returns before any view changes, so the guide
        // animation stays up.
        if (PersonalInfoHandler.getUserInfo().getBalance() < 10) {
            CommonUtils.openHomePage(context);
            return;
        }
        // An empty picture-3 URL makes the tap do nothing visible.
        if (!TextUtils.isEmpty(extensionInfo.getGuidePic3())) {
            guideAnimView.setVisibility(GONE);
            betAnimView.setVisibility(VISIBLE);
            // The listener is attached so that the result request waits until the bet animation
            // finishes playing.
            ImageLoader.with(betAnimView)
                    .listener(new GuideImageListener())
                    .load(extensionInfo.getGuidePic3());
        }
    }

    private class GuideImageListener extends BaseControllerListener {
        @Override
        public void onFinalImageSet(String id, @Nullable Object imageInfo, @Nullable Animatable animatable) {
            super.onFinalImageSet(id, imageInfo, animatable);
            if (null != animatable) {
                // The cast assumes the loaded image is an animated Fresco drawable. A still image
                // gives a null animatable, so no stop listener is set and no result request is
                // ever made.
                AnimatedDrawable2 drawable2 = (AnimatedDrawable2) animatable;
                drawable2.setAnimationListener(new BetAnimationListener());
            }
        }

        private class BetAnimationListener extends NoopAnimationListener {
            @Override
            public void onAnimationStop(AnimatedDrawable2 drawable) {
                super.onAnimationStop(drawable);

                //在结束的时候去请求结果
                InkeApi.getInstance().doGameGuide2("bet", new ResponseSubscriber<GameGuideResult>() {
                    @Override
                    public void onResponseSucceed(GameGuideResult bean) {
                        super.onResponseSucceed(bean);
                        if (null != bean) {
                            // Only codes 0 and 600024 change the UI. Any other code or a null bean
                            // leaves the bet animation showing.
                            long code = bean.getCode();
                            if (code == 0) {
                                showWinResult();
                            } else if (code == 600024) {
                                hideResultViews();
                            }
                        }

                    }

                    @Override
                    public void onResponseFailed(int code, String errMsg) {
                        // Failures only reach the superclass handler, so the view stays on the bet
                        // animation without feedback.
                        super.onResponseFailed(code, errMsg);
                    }

                });
            }

            @Override
            public void onAnimationStart(AnimatedDrawable2 drawable) {
                super.onAnimationStart(drawable);
            }
        }

    }

    private void showWinResult() {
        // The middle layer is cleared before the gain panel appears, so the two never overlap.
        hideResultViews();
        if (null != gainResultRoot) {
            gainResultRoot.setVisibility(VISIBLE);
        }
        SpanBuilder spanBuilder = new SpanBuilder();
        spanBuilder.appendString("Congrats!You won");
        spanBuilder.appendChar(' ');
        Drawable drawable = context.getResources().getDrawable(R.drawable.cmn_bbmoney_middle);
        DrawableSpan span = new DrawableSpan(drawable);
        spanBuilder.openSpan(span);
        spanBuilder.appendString(".");
        spanBuilder.closeSpan();
        spanBuilder.appendString(" ");
        // The amount shown is fixed text and is not taken from the response.
        spanBuilder.appendString("100 Diamonds by following the guidance of Lucky God.");
        gameResultText.setText(spanBuilder.build());
    }

    /**
     * Hides all three middle-layer views. Each one is null-checked, so calling this before
     * inflation completes is harmless.
     */
    private void hideResultViews() {
        if (null != betBg) {
            betBg.setVisibility(GONE);
        }
        if (null != guideAnimView) {
            guideAnimView.setVisibility(GONE);
        }
        if (null != betAnimView) {
            betAnimView.setVisibility(GONE);
        }
    }

    /**
     * The picture loads are skipped for empty URLs, so those views keep whatever they showed
     * before. A null result skips the banner check entirely.
     */
    public void bind(@NonNull ExtensionInfo extensionInfo,GameGuideResult result) {
        this.extensionInfo = extensionInfo;

        if (!TextUtils.isEmpty(extensionInfo.getGuidePic2())) {
            ImageLoader.with(betBg)
                    .load(extensionInfo.getGuidePic2());
        }
        if (!TextUtils.isEmpty(extensionInfo.getGuidePic1())) {
            ImageLoader.with(guideAnimView)
                    .load(extensionInfo.getGuidePic1());
        }

        if(null != result){
            long code = result.getCode();
            if(code == 0){
                // Both conditions are needed. For example, code 0 with gotCoin 0 shows nothing,
                // and so does a nonzero code with a positive gotCoin.
                if(result.getGotCoin() > 0){
                    showEarnTips();
                }
            }
        }
    }

    public void setActionListener(GameGuideActionLis listener) {
        actionListener = listener;
    }

    public interface GameGuideActionLis {
        void clickPlayAgain();
    }

}
