/*
 * Extends the base binding with the CP card views. The superclass binds the portrait and timer
 * first. The image, text and button views are required, while the two spacers and the bubble
 * background may be null. unbind nulls all of them and then calls super.unbind.
 */
package chat.meme.inke.im.viewholders;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import com.chika.live.R;
import com.facebook.drawee.view.SimpleDraweeView;

import butterknife.internal.Utils;

public class ImCpInviteBase_ViewBinding extends ImBaseMessageHolder_ViewBinding {
  private ImCpInviteBase target;

  @UiThread
  public ImCpInviteBase_ViewBinding(ImCpInviteBase target, View source) {
    super(target, source);

    this.target = target;

    target.cpIv = Utils.findRequiredViewAsType(source, R.id.im_cp_iv, "field 'cpIv'", SimpleDraweeView.class);
    target.msgTv = Utils.findRequiredViewAsType(source, R.id.im_cp_tv, "field 'msgTv'", TextView.class);
    target.expiredTv = Utils.findRequiredViewAsType(source, R.id.im_cp_expired_tv, "field 'expiredTv'", TextView.class);
    target.rejectBtn = Utils.findRequiredViewAsType(source, R.id.im_cp_reject, "field 'rejectBtn'", TextView.class);
    target.acceptBtn = Utils.findRequiredViewAsType(source, R.id.im_cp_accept, "field 'acceptBtn'", TextView.class);
    // findViewById returns null when the view is absent, which the null checks in showEnded and
    // showPending handle.
    target.leftSpace = source.findViewById(R.id.im_cp_space_left);
    target.rightSpace = source.findViewById(R.id.im_cp_space_right);
    target.msgBg = source.findViewById(R.id.im_cp_bg);
  }

  @Override
  public void unbind() {
    ImCpInviteBase target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cpIv = null;
    target.msgTv = null;
    target.expiredTv = null;
    target.rejectBtn = null;
    target.acceptBtn = null;
    target.leftSpace = null;
    target.rightSpace = null;
    target.msgBg = null;

    // Called last, so the base fields are cleared after this level's fields.
    super.unbind();
  }
}
