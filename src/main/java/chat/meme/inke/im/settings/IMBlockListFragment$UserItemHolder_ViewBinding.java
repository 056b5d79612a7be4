/*
 * Binds five views and the unblock click of an IMBlockListFragment.UserItemHolder to a row view,
 * and undoes that binding in unbind. The constructor looks each view up by id and writes it into
 * the holder's fields. unbind clears the same fields and the listener, and may be called only
 * once.
 */
package chat.meme.inke.im.settings;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import chat.meme.inke.view.LevelView;

import com.chika.live.R;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import app.view2.ClickGuard;
import butterknife.internal.Utils;

public class IMBlockListFragment$UserItemHolder_ViewBinding implements Unbinder {
  private IMBlockListFragment.UserItemHolder target;

  /**
   * Kept so unbind can remove the click listener it installed.
   */
  private View unblockView;

  @UiThread
  public IMBlockListFragment$UserItemHolder_ViewBinding(final IMBlockListFragment.UserItemHolder target,
      View source) {
    this.target = target;

    // Butter Knife's findRequired lookups throw when the id is missing from source, naming the
    // field in the message, so a layout lacking any of these ids fails at bind time.
    target.portraitView = Utils.findRequiredViewAsType(source, R.id.user_portrait, "field 'portraitView'", MeMeDraweeView.class);
    target.nickName = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'nickName'", TextView.class);
    target.genderIcon2 = Utils.findRequiredViewAsType(source, R.id.gender_icon2, "field 'genderIcon2'", ImageView.class);
    target.levelView2 = Utils.findRequiredViewAsType(source, R.id.level_panel2, "field 'levelView2'", LevelView.class);
    target.signatureTv = Utils.findRequiredViewAsType(source, R.id.signature, "field 'signatureTv'", TextView.class);
    View view = Utils.findRequiredView(source, R.id.unblock, "method 'onUnblock'");
    this.unblockView = view;
    // Clicks reach target.onUnblock() only through ClickGuard's onGuardedClick.
    view.setOnClickListener(new ClickGuard() {
      @Override
      public void onGuardedClick(View p0) {
        target.onUnblock();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    IMBlockListFragment.UserItemHolder target = this.target;
    // Nulling target before the fields are cleared makes a second unbind throw instead of
    // repeating the work.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.portraitView = null;
    target.nickName = null;
    target.genderIcon2 = null;
    target.levelView2 = null;
    target.signatureTv = null;

    unblockView.setOnClickListener(null);
    this.unblockView = null;
  }
}
