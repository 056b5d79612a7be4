/*
 * Binds an ImagePicAdapter.PicViewHolder's image view and video badge to views found by id in the
 * item layout. Unbind nulls both fields and drops the holder reference, so the holder no longer
 * keeps those views.
 */
package chat.meme.inke.im.adapter;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.chika.live.R;
import com.fenvonor.meme.common.image.MeMeDraweeView;

public class ImagePicAdapter$PicViewHolder_ViewBinding implements Unbinder {
  private ImagePicAdapter.PicViewHolder holder;

  @UiThread
  public ImagePicAdapter$PicViewHolder_ViewBinding(ImagePicAdapter.PicViewHolder holder,
      View source) {
    this.holder = holder;

    holder.picView = Utils.findRequiredViewAsType(source, R.id.item_moments_pic_view, "field 'picView'", MeMeDraweeView.class);
    holder.videoTag = Utils.findRequiredView(source, R.id.item_moments_pic_view_video_tag, "field 'videoTag'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ImagePicAdapter.PicViewHolder holder = this.holder;
    // Calling unbind twice throws here, because the first call already set holder to null.
    if (holder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.holder = null;

    holder.picView = null;
    holder.videoTag = null;
  }
}
