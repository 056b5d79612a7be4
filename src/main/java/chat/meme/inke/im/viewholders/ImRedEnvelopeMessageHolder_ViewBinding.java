/*
 * Binds the envelope text view and the tappable background into ImRedEnvelopeMessageHolder. The
 * holder attaches its own click listener in bindEnvelope, so no listener is set here. unbind nulls
 * both fields, throws if called twice and then delegates to the base binding.
 */
package chat.meme.inke.im.viewholders;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import com.chika.live.R;

import butterknife.internal.Utils;

public class ImRedEnvelopeMessageHolder_ViewBinding extends ImBaseMessageHolder_ViewBinding {
  private ImRedEnvelopeMessageHolder target;

  @UiThread
  public ImRedEnvelopeMessageHolder_ViewBinding(ImRedEnvelopeMessageHolder target, View source) {
    super(target, source);

    this.target = target;

    target.desView = Utils.findRequiredViewAsType(source, R.id.red_envelope_content, "field 'desView'", TextView.class);
    target.redEnvelopeBg = Utils.findRequiredView(source, R.id.red_envelope_bg, "field 'redEnvelopeBg'");
  }

  @Override
  public void unbind() {
    ImRedEnvelopeMessageHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.desView = null;
    target.redEnvelopeBg = null;

    super.unbind();
  }
}
