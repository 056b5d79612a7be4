/*
 * Binds the preview image and sends its clicks to clickImage through a ClickGuard; unbind clears
 * both the field and the listener.
 */
package chat.meme.inke.im.viewholders;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.chika.live.R;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import app.view2.ClickGuard;
import butterknife.internal.Utils;

/**
 * Implements Unbinder directly rather than extending a parent binding, so unbind has no super call
 * and this class holds every binding of the holder.
 */
public class ImImageLocalPreviewHolder_ViewBinding implements Unbinder {
  private ImImageLocalPreviewHolder target;

  private View view16;

  @UiThread
  public ImImageLocalPreviewHolder_ViewBinding(final ImImageLocalPreviewHolder target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.to_send_image, "field 'image' and method 'clickImage'");
    target.image = Utils.castView(view, R.id.to_send_image, "field 'image'", MeMeDraweeView.class);
    view16 = view;
    view.setOnClickListener(new ClickGuard() {
      @Override
      public void onGuardedClick(View v) {
        target.clickImage();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ImImageLocalPreviewHolder target = this.target;
    // Calling unbind twice throws, since target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image = null;

    view16.setOnClickListener(null);
    view16 = null;
  }
}
