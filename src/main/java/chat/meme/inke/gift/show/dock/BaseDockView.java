/*
 * A gift-notification row: it inflates base_gift_dock into itself and exposes setters for the
 * sender's portrait, name, name colour, fans and noble borders, gift name, gift icon and gift
 * count. The gift icon is loaded as an APNG through ImageLoaderManager, and the callback stores
 * the loaded drawable in apngDrawable. setGiftImage and resetGiftIcon test giftImageUrl and
 * apngDrawable with the same condition, so a reset replaces the icon only in the cases where a
 * following setGiftImage would also load it again. CritDockView extends this row.
 */
package chat.meme.inke.gift.show.dock;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.imageloader.ImageLoaderManager;
import chat.meme.inke.StreamingApplication;
import chat.meme.inke.nobility.NobilityUtil;
import chat.meme.inke.view.GiftIconView;
import chat.meme.inke.view.GiftXView;

import com.chika.live.R;
import com.facebook.drawee.drawable.ScalingUtils;
import com.github.sahasbhop.apngview.ApngDrawable;
import com.fenvonor.meme.common.image.ImageLoader;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import apng.ApngCallback;

import java.lang.ref.SoftReference;

public class BaseDockView extends ConstraintLayout {

    /**
     * Set only by the load callback in setGiftImage; while null, the same URL is treated as not
     * yet loaded.
     */
    private ApngDrawable apngDrawable;
    /**
     * The URL of the last load that was started, not necessarily one that finished.
     */
    private String giftImageUrl;

    private MeMeDraweeView portraitView;
    private MeMeDraweeView fansBorderView;
    private ImageView nobilityBorderView;
    private TextView userNameView;
    private TextView giftNameView;
    private GiftIconView giftIconView;
    private GiftXView giftCountView;
    private Animation countAnimation;

    public BaseDockView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseDockView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.base_gift_dock, this, true);

        portraitView = (MeMeDraweeView) findViewById(R.id.base_dock_portrait_iv);
        fansBorderView = (MeMeDraweeView) findViewById(R.id.base_dock_fans_border);
        nobilityBorderView = (ImageView) findViewById(R.id.base_dock_nobility_border);
        userNameView = (TextView) findViewById(R.id.base_dock_user_name_tv);
        giftNameView = (TextView) findViewById(R.id.base_dock_gift_tv);
        giftIconView = (GiftIconView) findViewById(R.id.base_dock_gift_iv);
        giftCountView = (GiftXView) findViewById(R.id.base_dock_count_tv);
        // Hidden until the first positive count arrives through showGiftCount.
        giftCountView.setVisibility(GONE);

        // animation played on the gift count view.
        countAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.gift_num);
    }

    /**
     * Puts back the placeholder icon unless the same URL is stored and its drawable has loaded.
     * For example, with "a" loaded, resetGiftIcon("a") keeps the animation and resetGiftIcon("b")
     * shows gift_msg. The stored URL stays unchanged.
     */
    public void resetGiftIcon(String giftImageUrl) {
        if ((TextUtils.isEmpty(this.giftImageUrl) || !TextUtils.equals(this.giftImageUrl, giftImageUrl) || apngDrawable == null)) {
            giftIconView.setImageResource(R.drawable.gift_msg);
        }
    }

    /**
     * A count of zero or less hides the view with INVISIBLE, which keeps its space in the layout,
     * unlike the GONE set in the constructor.
     */
    public void showGiftCount(final int count, final boolean animated) {
        if (count <= 0) {
            giftCountView.setVisibility(View.INVISIBLE);
        } else {
            if(giftCountView.getVisibility() != VISIBLE){
                giftCountView.setVisibility(View.VISIBLE);
            }
            // Cancels any running animation first, so a quick series of counts restarts the
            // animation for each new number.
            Animation baseGiftAnim = giftCountView.getAnimation();
            if (baseGiftAnim != null) {
                baseGiftAnim.cancel();
            }
            giftCountView.setText(count);
            if (animated) {
                giftCountView.startAnimation(countAnimation);
            }
        }
    }

    public String getGiftCount() {
        return giftCountView != null ? giftCountView.getNumber() : null;
    }

    public void setFansBorder(@Nullable String giftBorderUrl) {
        if (TextUtils.isEmpty(giftBorderUrl)) {
            fansBorderView.setVisibility(GONE);
        } else {
            fansBorderView.setVisibility(VISIBLE);
            ImageLoader.with(fansBorderView, ScalingUtils.ScaleType.FIT_XY)
                    .load(giftBorderUrl);
        }
    }

    /**
     * Always animates. Call showGiftCount(count, false) to update the number without the
     * animation.
     */
    public void setGiftCount(int count) {
        showGiftCount(count, true);
    }

    public void setGiftImage(String giftImageUrl) {
        // Returns early only when a URL is stored, equals the new one, and its drawable has
        // loaded. This stops repeated calls for the same gift from restarting the APNG.
        if (!(TextUtils.isEmpty(this.giftImageUrl) || !TextUtils.equals(this.giftImageUrl, giftImageUrl) || apngDrawable == null)) {
            return;
        }
        // Stored before the load finishes, so a second call with the same URL during loading still
        // loads again, because apngDrawable is null.
        this.giftImageUrl = giftImageUrl;
        try {
            ImageLoaderManager.getInstance().displayImage(giftImageUrl, giftIconView, new SoftReference<>(new ApngCallback(getContext(), Integer.MAX_VALUE) {
                @Override
                protected void onDrawableLoaded(ApngDrawable apngDrawable) {
                    super.onDrawableLoaded(apngDrawable);
                    BaseDockView.this.apngDrawable = apngDrawable;
                    if (apngDrawable != null) {
                        // Keeps the last frame on screen after playback ends, so the icon does not
                        // go blank.
                        apngDrawable.setKeepLastFrame(true);
                    }
                }
            }));
        } catch (Exception e) {
            // Any exception from starting the load is caught here. giftImageUrl is cleared so a
            // later call loads the URL again.
            this.giftImageUrl = null;
            StreamingApplication.getInstance2().configureSdkFlags();
        }
    }

    public void setGiftName(String name) {
        giftNameView.setText(name);
    }

    public void setNobleBorder(int nobleLevel) {
        int nobleResId = NobilityUtil.getAvatarBorderResId(nobleLevel);
        // NobilityUtil returns -1 when it has no border for the level; the border is then hidden.
        if (nobleResId != -1) {
            nobilityBorderView.setImageResource(nobleResId);
            nobilityBorderView.setVisibility(VISIBLE);
        } else {
            nobilityBorderView.setVisibility(GONE);
        }
    }

    public void setPortrait(@DrawableRes int res) {
        // Loads a local drawable and sets no placeholder, unlike the URL overload.
        ImageLoader.with(portraitView).loadResource(res);
    }

    public void setPortrait(String URI) {
        ImageLoader.with(portraitView)
                .placeholder(R.drawable.default_head)
                .load(URI);
    }

    public void setUserName(String name) {
        userNameView.setText(name);
    }

    public void setUserNameColor(@ColorInt int color) {
        userNameView.setTextColor(color);
    }

}
