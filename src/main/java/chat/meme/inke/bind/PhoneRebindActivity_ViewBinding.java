/*
 * Binds PhoneRebindActivity's toolbar and phone-number view, and routes clicks on the
 * change-number button to onReBindClick through a ClickGuard. The constructor throws if a required
 * view is missing. unbind clears the fields and the listener, and a second unbind throws.
 */
package chat.meme.inke.bind;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

import com.chika.live.R;

import app.view2.ClickGuard;
import butterknife.internal.Utils;

public class PhoneRebindActivity_ViewBinding implements Unbinder {
   private PhoneRebindActivity target;

   /**
    * Kept so unbind can remove its click listener.
    */
   private View rebindBtnView;

   @UiThread
   public PhoneRebindActivity_ViewBinding(final PhoneRebindActivity target, View source) {
      this.target = target;

      View view;
      target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
      target.phoneNumView = Utils.findRequiredViewAsType(source, R.id.phone_num, "field 'phoneNumView'", TextView.class);
      view = Utils.findRequiredView(source, R.id.change_number, "method 'onReBindClick'");
      this.rebindBtnView = view;
      view.setOnClickListener(new ClickGuard() {
         @Override
         public void onGuardedClick(View v) {
            target.onReBindClick();
         }
      });
   }

   @Override
   @CallSuper
   public void unbind() {
      PhoneRebindActivity target = this.target;
      if(target == null) throw new IllegalStateException("Bindings already cleared.");
      this.target = null;

      target.toolbar = null;
      target.phoneNumView = null;

      rebindBtnView.setOnClickListener(null);
      rebindBtnView = null;
   }
}
