/*
 * A ConstraintLayout composite for a quick-gift button. It inflates a layout (overridable through
 * getLayoutRes) and binds its children with ButterKnife: a gift image, a count badge, a circular
 * progress view, and a price row with a currency icon. Counts are shown as "×N" and can play the
 * gift_num animation. Visibility changes are forwarded to one deprecated single listener and to a
 * listener set, and both are cleared on detach, so listeners must be set again after reattaching.
 */
package chat.meme.inke.gift.fast;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.TextViewCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chika.live.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fenvonor.meme.common.image.ImageLoader;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArraySet;

public class FastGiftContainer extends ConstraintLayout {

    @BindView(R.id.fast_gift_count_tv)
    TextView mFastGiftCountTv;
    @BindView(R.id.fast_gift_pb)
    FastGiftProgressView mProgressView;
    @BindView(R.id.fast_gift_iv)
    SimpleDraweeView giftIv;
    @BindView(R.id.fast_gift_price_tv)
    AppCompatTextView mPriceOrBalanceTv;
    @BindView(R.id.fast_gift_currency_iv)
    ImageView mFastGiftCurrencyIv;
    @BindView(R.id.fast_gift_price_container)
    View mPriceRoot;

    /**
     * A set, so duplicate listeners are held once; the copy-on-write set lets the loop in
     * onVisibilityChanged iterate over a snapshot while listeners are added or removed.
     */
    private CopyOnWriteArraySet<OnVisibilityChangeListener> visibilityListeners = new CopyOnWriteArraySet<>();
    @Deprecated
    private OnVisibilityChangeListener visibilityListener;
    private Animation countAnimation;

    public FastGiftContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FastGiftContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // getLayoutRes is called from the constructor, so a subclass override runs before that
        // subclass's own fields are initialised and must not depend on them.
        LayoutInflater.from(context).inflate(getLayoutRes(), this, true);
        // Binding needs every bound id to exist in the inflated layout; a missing one throws.
        ButterKnife.bind(this);

        // Type 1 is uniform auto-sizing, which is then bounded to 4–8sp in 1sp steps so long
        // prices shrink to fit.
        TextViewCompat.setAutoSizeTextTypeWithDefaults(mPriceOrBalanceTv, 1);
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(mPriceOrBalanceTv, 4, 8, 1, TypedValue.COMPLEX_UNIT_SP);

        // Loaded once and reused for every animated count update.
        countAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.gift_num);
    }

    @SuppressLint("DefaultLocale")
    public void setCountText(int count, boolean shouldAnim) {
        // Zero or negative counts clear the badge instead of showing "×0", and the early return
        // skips the animation.
        if (count <= 0) {
            mFastGiftCountTv.setText("");
            return;
        }
        // For example, a count of 3 is shown as "×3".
        mFastGiftCountTv.setText(String.format("×%d", count));
        if (shouldAnim) {
            mFastGiftCountTv.startAnimation(countAnimation);
        }
    }

    public void setCountVisible(boolean visible) {
        TextView view = mFastGiftCountTv;
        view.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setPriceVisible(boolean visible) {
        mPriceRoot.setVisibility(visible ? VISIBLE : GONE);
    }

    public View getAnimationView() {
        return giftIv;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        View view = mFastGiftCountTv;
        if (view != null) {
            view.clearAnimation();
        }
        // Dropping both listener slots releases the references to helpers; after reattaching,
        // nothing is notified until the listeners are registered again.
        visibilityListener = null;
        visibilityListeners.clear();
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        // This callback also fires for ancestor visibility changes, and listeners receive that new
        // value, which may belong to an ancestor rather than to this view.
        super.onVisibilityChanged(changedView, visibility);
        if (visibilityListener != null) {
            visibilityListener.onVisible(visibility);
        }
        // The set is assigned by a field initializer, which runs only after the ConstraintLayout
        // constructor returns, so a callback arriving earlier would find it null.
        if (visibilityListeners != null) {
            final Iterator<OnVisibilityChangeListener> iterator = visibilityListeners.iterator();
            while (iterator.hasNext()) {
                OnVisibilityChangeListener next = iterator.next();
                next.onVisible(visibility);
            }
        }
    }

    // method to be overridden

    protected int getLayoutRes() {
        return R.layout.fast_gift_root_view;
    }

    public int getProgress() {
        return mProgressView.getProgress();
    }

    public void setCount(int count) {
        // Always animates; use setCountText to choose.
        setCountText(count, true);
    }

    public void setCurrencyIv(@DrawableRes int resId) {
        mFastGiftCurrencyIv.setImageResource(resId);
    }

    public void setGiftImage(String url) {
        ImageLoader.with(giftIv).load(url);
    }

    @Deprecated
    public void setOnVisibilityChangeListener(OnVisibilityChangeListener listener) {
        // A single slot, so each call replaces the previous listener.
        visibilityListener = listener;
    }

    /**
     * progress 0-100
     */
    public void setProgress(@IntRange(from = 0, to = 100) int progress) {
        // The 0–100 range is not enforced here; the progress view caps values above 100 when it
        // draws.
        mProgressView.setProgress(progress);
    }

    public void setValues(long values) {
        // Shows the raw number with no formatting, for example 1500 as "1500".
        mPriceOrBalanceTv.setText(String.valueOf(values));
    }

    public interface OnVisibilityChangeListener {
        void onVisible(int visible);
    }

}
