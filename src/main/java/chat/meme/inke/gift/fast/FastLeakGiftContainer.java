/*
 * A FastGiftContainer variant that inflates an extra layout on top of the base one, restyles the
 * count badge and progress ring, and offers a download progress bar that is inflated only when
 * needed. The bar's ViewStub is registered with ViewStubManager under a key unique to this
 * instance and is inflated on the first setDownloadBarVisible(true). Every detach releases the
 * key, and reattaching registers it again when the bar was never inflated, as tracked by
 * stubReleased.
 */
package chat.meme.inke.gift.fast;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ProgressBar;

import androidx.annotation.IntRange;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.chika.live.R;

import app.util2.DisplayUtil;
import viewstub.ViewStubManager;

public class FastLeakGiftContainer extends FastGiftContainer {


    @Nullable
    private ProgressBar downloadBar;

    public FastLeakGiftContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Built from this instance's default toString, so each container gets its own key.
     */
    private final String stubId = "gift_leak_stub_" + this;

    private boolean stubReleased;

    public FastLeakGiftContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Added in addition to the layout the superclass constructor inflated, so both sets of
        // children live under this view.
        LayoutInflater.from(context).inflate(R.layout.fast_leak_gift_root_view, this, true);

        final ViewStub downloadBarStub = findViewById(R.id.leak_gift_progress);
        ViewStubManager.getInstance().register(stubId, 0, R.id.leak_gift_progress, downloadBarStub);
        // The view has not been measured yet, so getWidth() and getHeight() return 0 here.
        ViewGroup.LayoutParams params = mProgressView.getLayoutParams();

        if (params == null) {
            params = new ConstraintLayout.LayoutParams(getWidth(), getHeight());
        } else {
            params.height = getHeight();
            params.width = getWidth();
        }
        mProgressView.setLayoutParams(params);

        mFastGiftCountTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8f);
        mFastGiftCountTv.setBackgroundResource(R.drawable.bg_circle_ff1e76);
        // 1dp of horizontal padding around the badge text.
        int padding = (int) DisplayUtil.dpToPxWithMetrics(1f, getResources().getDisplayMetrics());
        mFastGiftCountTv.setPadding(padding, 0, padding, 0);

        //默认状态
        setProgressHighlight(false);
    }

    /**
     * The background stays fixed; true gives the lighter 0x4C border, false the 0x66 one.
     * invalidate is needed because the progress view's setters do not redraw.
     */
    public void setProgressHighlight(boolean isSearchingBalance) {
        mProgressView.setBgColor(0x66000000);
        mProgressView.setProgressBorderColor(
                isSearchingBalance ? 0x4C000000 : 0x66000000);
        mProgressView.invalidate();
    }

    public void setDownloadBarVisible(boolean visible) {
        // Inflated at most once and reused afterwards; hiding before the first inflation does
        // nothing.
        if (visible && downloadBar == null) {
            downloadBar = (ProgressBar) ViewStubManager.getInstance().inflate(stubId, R.id.leak_gift_progress);
        }
        if (downloadBar != null) {
            downloadBar.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers the stub again if it was released on detach before the bar was inflated.
        if (stubReleased && downloadBar == null) {
            final ViewStub downloadBarStub = findViewById(R.id.leak_gift_progress);
            ViewStubManager.getInstance().register(stubId, 0, R.id.leak_gift_progress, downloadBarStub);
        }
        stubReleased = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Released on every detach; stubReleased tells onAttachedToWindow to register the stub
        // again.
        ViewStubManager.getInstance().release(stubId);
        stubReleased = true;
    }

    public void setDownloadProgress(@IntRange(from = 0, to = 100) int progress) {
        // Does nothing until the bar has been inflated through setDownloadBarVisible(true).
        if (downloadBar != null) {
            downloadBar.setProgress(progress);
        }
    }
}
