/*
 * Binds the notice text view and the two notice colours into ImNoticeMessageHolder. It also routes
 * taps on that text view to clickNotice. unbind nulls the holder field, removes the listener and
 * then delegates to the base binding.
 */
package chat.meme.inke.im.viewholders;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.core.content.ContextCompat;

import com.chika.live.R;

import app.view2.ClickGuard;
import butterknife.internal.Utils;

public class ImNoticeMessageHolder_ViewBinding extends ImBaseMessageHolder_ViewBinding {
  private ImNoticeMessageHolder target;

  private View clickView;

  @UiThread
  public ImNoticeMessageHolder_ViewBinding(final ImNoticeMessageHolder target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // The one view serves both as the holder's noticeTv field and as the click target for
    // clickNotice, so it is looked up once and then cast.
    view = Utils.findRequiredView(source, R.id.notice_tv, "field 'noticeTv' and method 'clickNotice'");
    target.noticeTv = Utils.castView(view, R.id.notice_tv, "field 'noticeTv'", TextView.class);
    clickView = view;
    view.setOnClickListener(new ClickGuard() {
      @Override
      public void onGuardedClick(View source) {
        target.clickNotice();
      }
    });
    // The colours are resolved once from the item view's context when the binding is made. They
    // are not stored per bind.
    Context context = source.getContext();
    target.noticeTextColor = ContextCompat.getColor(context, R.color.white);
    target.noticeTextHintColor = ContextCompat.getColor(context, R.color.new_text_hint_color);
  }

  @Override
  public void unbind() {
    ImNoticeMessageHolder target = this.target;
    // Guards against a double unbind; the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.noticeTv = null;

    clickView.setOnClickListener(null);
    clickView = null;

    super.unbind();
  }
}
