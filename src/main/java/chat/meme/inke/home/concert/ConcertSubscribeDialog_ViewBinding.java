/*
 * Binds the dialog's go view to onClickGo through a ClickGuard listener and keeps the view so
 * unbind can detach the listener. unbind clears both the target and the listener; calling it a
 * second time throws IllegalStateException.
 */
package chat.meme.inke.home.concert;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.chika.live.R;

import app.view2.ClickGuard;
import butterknife.internal.Utils;

public class ConcertSubscribeDialog_ViewBinding implements Unbinder {
  private ConcertSubscribeDialog target;

  private View sourceView;

  @UiThread
  public ConcertSubscribeDialog_ViewBinding(ConcertSubscribeDialog target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.dialog_concert_subscribe_go_view, "method 'onClickGo'");
    sourceView = view;
    view.setOnClickListener(new ClickGuard() {
      @Override
      public void onGuardedClick(View v) {
        target.onClickGo();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    sourceView.setOnClickListener(null);
    sourceView = null;
  }
}
