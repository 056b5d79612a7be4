/*
 * Base holder for live-room feed cells. It holds animation state that subclasses share and parses
 * StreamFeed.effectExtension JSON. The spring in animation fades a cover view out while a preview
 * plays and is cancelled before a new one starts. animatorSet drives an avatar scale animation
 * that restarts itself on each end until its listeners are removed. bindEffectTitle and
 * isAvatarAnime read the same JSON only when effectType is 1, and subclasses call them while
 * binding.
 */
package chat.meme.inke.cynedor.holder;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.dynamicanimation.animation.DynamicAnimation;

import chat.meme.inke.bean.response.StreamFeed;
import chat.meme.inke.home.feed.BaseHomeFeedHolder;
import chat.meme.inke.utils.LocaleHelper;
import chat.meme.inke.utils.SpringAnimations;

import com.fenvonor.meme.common.image.MeMeDraweeView;
import com.fenvonor.meme.common.image.ImageLoader;

import ui.animation.SignInAnimator;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseLiveRoomHolder extends BaseHomeFeedHolder {

    /**
     * Holds at most one spring at a time. It is cancelled before being replaced, so two fades
     * never fight over one view.
     */
    protected DynamicAnimation animation;
    protected AnimatorSet animatorSet;

    public BaseLiveRoomHolder(View itemView) {
        super(itemView);
    }

    protected void cancelAnimation() {
        if (animation != null && animation.isRunning())
            animation.cancel();
    }

    /**
     * When true, the view springs from its current alpha to 0, and nothing happens if it is
     * already 0. When false, any spring is cancelled and alpha snaps to 1.
     */
    protected void setAlphaAnimated(View view, boolean alphaAnime) {
        if (view != null) {
            if (alphaAnime) {
                if (view.getAlpha() == 0) {
                    return;
                }

                cancelAnimation();
                animation = SpringAnimations.createSpring(view, 1f, 50f, view.getAlpha(), 0f);
                SpringAnimations.startAll(animation);
            } else {
                cancelAnimation();
                view.setAlpha(1f);
            }
        }
    }

    /**
     * 是否设置头像动画
     */
    public boolean isAvatarAnime(StreamFeed streamFeed){
        // Example: effectType 1 with {"isAvatarAnime":1} returns true. A missing key reads as 0
        // through optInt, and malformed JSON is printed, so both return false.
        if (streamFeed != null && streamFeed.effectType == 1 && !TextUtils.isEmpty(streamFeed.effectExtension)) {
            try {
                JSONObject jsonObject = new JSONObject(streamFeed.effectExtension);
                int isAvatarAnime = jsonObject.optInt("isAvatarAnime");
                if (isAvatarAnime == 1) {
                    return true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    /**
     * 播放头像动画
     */
    public void playAvatarAnime(View view){
        // The set is built once for the first view passed in and reused afterwards. Each end
        // callback removes all listeners before cancel, so the end event that cancel fires reaches
        // no listener and cannot recurse. It then calls this method again, which adds a new
        // listener and restarts. The loop stops only when a caller removes the listeners and
        // cancels, as ColumnHolder.bindFeed does.
        if (animatorSet == null) {
            animatorSet = SignInAnimator.createScaleSequence(view);
        }
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                animatorSet.removeAllListeners();
                animatorSet.cancel();
                playAvatarAnime(view);
            }
        });
        animatorSet.start();
    }

    /**
     * 设置特效标题
     *
     * @return true:有特效标题和特效view，false:无特效标题和特效view
     */
    public boolean bindEffectTitle(StreamFeed mStreamFeed, MeMeDraweeView bgView, TextView nicknameTv, boolean isDetailTitle) {
        // titleInvisible 0 hides the title. Otherwise "title" is itself a JSON string whose keys
        // are the values returned by LocaleHelper.getAppLanguage(), and an empty entry hides the
        // text view. pic1 is used for detail titles and pic2 for the rest. The method returns true
        // whenever effectType is 1 and the extension is non-empty, even if parsing throws. In that
        // case the views keep whatever state they had before the failing step.
        if (mStreamFeed != null && mStreamFeed.effectType == 1 && !TextUtils.isEmpty(mStreamFeed.effectExtension)) {
            try {
                JSONObject jsonObject = new JSONObject(mStreamFeed.effectExtension);
                int titleInvisible = jsonObject.optInt("titleInvisible");
                if (titleInvisible == 0) {
                        nicknameTv.setVisibility(View.GONE);
                } else {
                    String titleStr = jsonObject.optString("title");
                    if (TextUtils.isEmpty(titleStr)) {
                        nicknameTv.setText("");
                        nicknameTv.setVisibility(View.GONE);
                    } else {
                        JSONObject titleObj = new JSONObject(titleStr);
                        String title = titleObj.optString(LocaleHelper.getAppLanguage());
                        if (TextUtils.isEmpty(title)) {
                            nicknameTv.setVisibility(View.GONE);
                        } else {
                            nicknameTv.setText(title);
                            nicknameTv.setVisibility(View.VISIBLE);
                        }
                    }
                }

                String pic = isDetailTitle ? jsonObject.optString("pic1") : jsonObject.optString("pic2");
                ImageLoader.with(bgView).load(pic);
                bgView.setVisibility(View.VISIBLE);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            return true;
        } else {
            bgView.setVisibility(View.GONE);
            nicknameTv.setVisibility(View.GONE);
            return false;
        }
    }
}
