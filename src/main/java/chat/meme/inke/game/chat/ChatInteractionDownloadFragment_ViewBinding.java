/*
 * Binds the download fragment's cover, cancel, retry and loading views to their fields by resource
 * ID, and clears them again. The constructor throws if a required view is missing or has the wrong
 * type. After unbind, the fragment's view fields are null.
 */
package chat.meme.inke.game.chat;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import chat.meme.inke.view.GameDownloadLoadingView;

import com.chika.live.R;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import butterknife.internal.Utils;

public class ChatInteractionDownloadFragment_ViewBinding implements Unbinder {
  private ChatInteractionDownloadFragment target;

  @UiThread
  public ChatInteractionDownloadFragment_ViewBinding(ChatInteractionDownloadFragment target,
      View source) {
    this.target = target;

    target.backView = Utils.findRequiredViewAsType(source, R.id.interaction_download_cancel_view, "field 'backView'", ImageView.class);
    target.coverView = Utils.findRequiredViewAsType(source, R.id.interaction_download_cover_view, "field 'coverView'", MeMeDraweeView.class);
    target.reloadDownloadView = Utils.findRequiredViewAsType(source, R.id.interaction_download_retry_view, "field 'reloadDownloadView'", TextView.class);
    target.loadingView = Utils.findRequiredViewAsType(source, R.id.interaction_download_loading_view, "field 'loadingView'", GameDownloadLoadingView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatInteractionDownloadFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backView = null;
    target.coverView = null;
    target.reloadDownloadView = null;
    target.loadingView = null;
  }
}
