/*
 * ButterKnife binding for TitleBar. The constructor fills the five @BindView fields from the
 * source view, and unbind sets them back to null. Each lookup is required, so a layout that lacks
 * any of these ids fails with an exception rather than leaving a field null.
 */
package chat.meme.inke.answer.base;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.chika.live.R;

public class TitleBar_ViewBinding implements Unbinder {
  private TitleBar target;

  @UiThread
  public TitleBar_ViewBinding(TitleBar target, View source) {
    this.target = target;

    // findRequiredViewAsType checks the view's type as well as its presence; the string names the
    // field in the error message.
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.common_title_tv, "field 'mTitleTv'", TextView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.common_toolbar, "field 'mToolbar'", Toolbar.class);
    target.mBackBtn = Utils.findRequiredViewAsType(source, R.id.common_back_btn, "field 'mBackBtn'", AppCompatImageView.class);
    target.mRightIv = Utils.findRequiredViewAsType(source, R.id.common_title_right_iv, "field 'mRightIv'", ImageView.class);
    target.mRightTv = Utils.findRequiredViewAsType(source, R.id.common_title_right_tv, "field 'mRightTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TitleBar target = this.target;
    // A second unbind throws, since the first call has already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleTv = null;
    target.mToolbar = null;
    target.mBackBtn = null;
    target.mRightIv = null;
    target.mRightTv = null;
  }
}
