/*
 * Binds ImImageMessageHolder's views on top of the parent binding. The image view gets a guarded
 * click handler for clickLargeImage and a long-click handler for longClickContent. unbind clears
 * the fields and both listeners before calling the parent's unbind.
 */
package chat.meme.inke.im.viewholders;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.UiThread;

import com.chika.live.R;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import app.view2.ClickGuard;
import butterknife.internal.Utils;

public class ImImageMessageHolder_ViewBinding extends ImBaseMessageHolder_ViewBinding {
  private ImImageMessageHolder target;

  /**
   * Kept so that unbind can detach both listeners from the image view.
   */
  private View view18;

  @UiThread
  public ImImageMessageHolder_ViewBinding(final ImImageMessageHolder target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.imPortrait = Utils.findRequiredViewAsType(source, R.id.im_portrait_iv, "field 'imPortrait'", MeMeDraweeView.class);
    view = Utils.findRequiredView(source, R.id.im_image_iv, "field 'imImage', method 'clickLargeImage', and method 'longClickContent'");
    target.imImage = Utils.castView(view, R.id.im_image_iv, "field 'imImage'", ImageView.class);
    view18 = view;
    view.setOnClickListener(new ClickGuard() {
      @Override
      public void onGuardedClick(View v) {
        target.clickLargeImage();
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        // castParam casts the pressed view to ImageView before passing it on, and the handler's
        // boolean becomes the long-click result.
        return target.longClickContent(Utils.castParam(v, "onLongClick", 0, "longClickContent", 0, ImageView.class));
      }
    });
    target.imPaidTagView = Utils.findRequiredViewAsType(source, R.id.im_content_paid_tag_view, "field 'imPaidTagView'", ImageView.class);
    target.imVideoExpiredView = Utils.findRequiredView(source, R.id.im_content_expired_view, "field 'imVideoExpiredView'");
  }

  @Override
  public void unbind() {
    ImImageMessageHolder target = this.target;
    // A second unbind throws, because target is nulled the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imPortrait = null;
    target.imImage = null;
    target.imPaidTagView = null;
    target.imVideoExpiredView = null;

    view18.setOnClickListener(null);
    view18.setOnLongClickListener(null);
    view18 = null;

    super.unbind();
  }
}
