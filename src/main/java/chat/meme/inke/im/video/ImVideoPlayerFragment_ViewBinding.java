/*
 * Binds ImVideoPlayerFragment's back button. The constructor looks up R.id.im_player_back, stores
 * it in backImageView and routes clicks through a ClickGuard to onClickBack; unbind reverses this.
 */
package chat.meme.inke.im.video;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.chika.live.R;

import app.view2.ClickGuard;
import butterknife.internal.Utils;

public class ImVideoPlayerFragment_ViewBinding implements Unbinder {
  private ImVideoPlayerFragment target;

  private View backView;

  @UiThread
  public ImVideoPlayerFragment_ViewBinding(final ImVideoPlayerFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the layout lacks this id.
    view = Utils.findRequiredView(source, R.id.im_player_back, "field 'backImageView' and method 'onClickBack'");
    target.backImageView = Utils.castView(view, R.id.im_player_back, "field 'backImageView'", ImageView.class);
    backView = view;
    view.setOnClickListener(new ClickGuard() {
      @Override
      public void onGuardedClick(View v) {
        target.onClickBack();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ImVideoPlayerFragment target = this.target;
    // A second unbind throws; clearing target first means the binding no longer holds the
    // fragment.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backImageView = null;

    // Removing the listener stops the view from calling back into the fragment after unbinding.
    backView.setOnClickListener(null);
    backView = null;
  }
}
