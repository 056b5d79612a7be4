/*
 * Butter Knife view binding for a folder row holder. The constructor finds three required views in
 * the row by id and stores them in the holder's fields. unbind nulls those fields again. Because
 * the target reference is cleared on the first unbind, a second call throws.
 */
package chat.meme.inke.moments.photo;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.chika.live.R;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import butterknife.internal.Utils;

public class FolderAdapter$DirHolder_ViewBinding implements Unbinder {
  private FolderAdapter.DirHolder target;

  @UiThread
  public FolderAdapter$DirHolder_ViewBinding(FolderAdapter.DirHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType fails fast if the layout lacks the id or the view has another type,
    // naming the field in the message.
    target.imageDraweeView = Utils.findRequiredViewAsType(source, R.id.image, "field 'imageDraweeView'", MeMeDraweeView.class);
    target.folderNameView = Utils.findRequiredViewAsType(source, com.chika.live.R.id.folder_name, "field 'folderNameView'", TextView.class);
    target.checkView = Utils.findRequiredViewAsType(source, com.chika.live.R.id.check_view, "field 'checkView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FolderAdapter.DirHolder target = this.target;
    // Clearing target first makes any repeat unbind detectable.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageDraweeView = null;
    target.folderNameView = null;
    target.checkView = null;
  }
}
