/*
 * ButterKnife binding for GeneralUserChatPanelView: the constructor fills its eight view fields
 * from a source view by id, and unbind sets them back to null. Each lookup is a required lookup,
 * so a missing id or a wrong view type fails at bind time, and the quoted field name is only used
 * in that error message. unbind clears its own target reference first, so a second call throws
 * IllegalStateException instead of clearing the fields twice.
 */
package chat.meme.inke.p2pchat.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.chika.live.R;

import butterknife.internal.Utils;

public class GeneralUserChatPanelView_ViewBinding implements Unbinder {
  private GeneralUserChatPanelView target;

  @UiThread
  public GeneralUserChatPanelView_ViewBinding(GeneralUserChatPanelView target, View source) {
    this.target = target;

    // statusLineView is a plain View, so no type cast is requested for it.
    target.statusLineView = Utils.findRequiredView(source, R.id.item_p2p_line_view, "field 'statusLineView'");
    target.statusTitleView = Utils.findRequiredViewAsType(source, R.id.item_p2p_status_title_view, "field 'statusTitleView'", TextView.class);
    target.levelView = Utils.findRequiredViewAsType(source, R.id.item_p2p_level_view, "field 'levelView'", TextView.class);
    target.statusOnLineIconView = Utils.findRequiredViewAsType(source, R.id.p2p_status_online_icon, "field 'statusOnLineIconView'", ImageView.class);
    target.statusOnLineView = Utils.findRequiredViewAsType(source, R.id.p2p_status_online_view, "field 'statusOnLineView'", TextView.class);
    target.statusVideoPriceView = Utils.findRequiredViewAsType(source, R.id.p2p_status_video_price_view, "field 'statusVideoPriceView'", TextView.class);
    target.statusVoicePriceView = Utils.findRequiredViewAsType(source, R.id.p2p_status_voice_price_view, "field 'statusVoicePriceView'", TextView.class);
    target.callView = Utils.findRequiredViewAsType(source, R.id.chat_call_button, "field 'callView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GeneralUserChatPanelView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.statusLineView = null;
    target.statusTitleView = null;
    target.levelView = null;
    target.statusOnLineIconView = null;
    target.statusOnLineView = null;
    target.statusVideoPriceView = null;
    target.statusVoicePriceView = null;
    target.callView = null;
  }
}
