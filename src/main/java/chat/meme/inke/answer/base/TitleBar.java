/*
 * Finds the shared toolbar views in a layout with ButterKnife and offers setters for the title,
 * colours, background and right-hand text or icon. bindViews must run first, because every field
 * is null before it. Every setter checks for null, so a call made before binding changes nothing.
 */
package chat.meme.inke.answer.base;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chika.live.R;

public class TitleBar {
    @BindView(R.id.common_title_tv)
    TextView mTitleTv;
    @BindView(R.id.common_toolbar)
    Toolbar mToolbar;
    @BindView(R.id.common_back_btn)
    AppCompatImageView mBackBtn;
    @BindView(R.id.common_title_right_iv)
    ImageView mRightIv;
    @BindView(R.id.common_title_right_tv)
    TextView mRightTv;

    /**
     * The back listener goes on the back button and the right listener on the right icon only; the
     * right text gets its listener through setRightClickListener.
     */
    public void bindViews(@NonNull View view, @Nullable View.OnClickListener backListener, @Nullable View.OnClickListener rightListener) {
        ButterKnife.bind(this, view);
        if (null != mBackBtn) {
            mBackBtn.setOnClickListener(backListener);
        }
        if (null != mRightIv) {
            mRightIv.setOnClickListener(rightListener);
        }
    }

    public void setToolbarBackground(@DrawableRes int resId) {
        if (null != mToolbar) {
            mToolbar.setBackgroundResource(resId);
        }
    }

    /**
     * Setting the right text also makes it visible, and no method here hides it again.
     */
    public void setRightText(String content) {
        if (null != mRightTv) {
            mRightTv.setVisibility(View.VISIBLE);
            mRightTv.setText(content);
        }
    }

    public void setRightClickListener(View.OnClickListener listener) {
        if (null != mRightTv) {
            mRightTv.setOnClickListener(listener);
        }
    }

    /**
     * Takes a View visibility constant such as View.GONE.
     */
    public void setRightIconVisibility(int visibility) {
        if (null != mRightIv) {
            mRightIv.setVisibility(visibility);
        }
    }

    public void setTitle(String title) {
        if (null != mTitleTv) {
            mTitleTv.setText(title);
        }
    }

    public void setBackgroundColorRes(@ColorRes int colorRes) {
        if (null != mToolbar) {
            // ContextCompat resolves the colour resource through the toolbar's own context.
            mToolbar.setBackgroundColor(ContextCompat.getColor(mToolbar.getContext(), colorRes));
        }
    }

    public void setTitleColorRes(@ColorRes int colorRes) {
        if (null != mTitleTv) {
            mTitleTv.setTextColor(ContextCompat.getColor(mTitleTv.getContext(), colorRes));
        }
    }

    /**
     * getRightTextView and getRightText return the same view.
     */
    public TextView getRightTextView() {
        return mRightTv;
    }

    public TextView getRightText() {
        return mRightTv;
    }

    /**
     * BaseOffLineFragment uses this to show or hide the bar.
     */
    public Toolbar getToolbar() {
        return mToolbar;
    }

}
