/*
 * Connects IMSettingFragment's view fields and click handlers to the views under a source view,
 * and disconnects them in unbind. The constructor looks up each required view, casts it to its
 * field's type and assigns it to the fragment. Three clickable rows get ClickGuard listeners that
 * call the matching fragment method. These rows are kept here so unbind can detach their
 * listeners.
 */
package chat.meme.inke.im.settings;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

import chat.meme.inke.view.LevelView;

import com.chika.live.R;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import app.view2.ClickGuard;
import butterknife.internal.Utils;

public class IMSettingFragment_ViewBinding implements Unbinder {
  private IMSettingFragment target;

  private View reportView;

  private View userInfoView;

  private View deleteMessagesView;

  @UiThread
  public IMSettingFragment_ViewBinding(final IMSettingFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup fails if the id is missing under source; the description string names the field
    // or method in that error.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.portraitView = Utils.findRequiredViewAsType(source, R.id.user_portrait, "field 'portraitView'", MeMeDraweeView.class);
    target.nickName = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'nickName'", TextView.class);
    target.genderIcon2 = Utils.findRequiredViewAsType(source, R.id.gender_icon2, "field 'genderIcon2'", ImageView.class);
    target.levelView2 = Utils.findRequiredViewAsType(source, R.id.level_panel2, "field 'levelView2'", LevelView.class);
    target.signatureTv = Utils.findRequiredViewAsType(source, R.id.signature, "field 'signatureTv'", TextView.class);
    target.inBlackSwitch = Utils.findRequiredViewAsType(source, R.id.in_black_list, "field 'inBlackSwitch'", SwitchCompat.class);
    target.pushStatusView = Utils.findRequiredViewAsType(source, R.id.chat_push_open_switch, "field 'pushStatusView'", SwitchCompat.class);
    target.pusStatusContainer = Utils.findRequiredView(source, R.id.chat_status_view, "field 'pusStatusContainer'");
    target.pushTopLineView = Utils.findRequiredView(source, R.id.line_1_view, "field 'pushTopLineView'");
    view = Utils.findRequiredView(source, R.id.report_line, "method 'onReport'");
    reportView = view;
    // Clicks reach the fragment only through ClickGuard's onGuardedClick, never through a plain
    // onClick.
    view.setOnClickListener(new ClickGuard() {
      @Override
      public void onGuardedClick(View v) {
        target.onReport();
      }
    });
    view = Utils.findRequiredView(source, R.id.user_info, "method 'onShowUserInfo'");
    userInfoView = view;
    view.setOnClickListener(new ClickGuard() {
      @Override
      public void onGuardedClick(View v) {
        target.onShowUserInfo();
      }
    });
    view = Utils.findRequiredView(source, R.id.delete_messages_line, "method 'onDeleteMessages'");
    deleteMessagesView = view;
    view.setOnClickListener(new ClickGuard() {
      @Override
      public void onGuardedClick(View v) {
        target.onDeleteMessages();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    IMSettingFragment target = this.target;
    // target is cleared before anything else, so a second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.portraitView = null;
    target.nickName = null;
    target.genderIcon2 = null;
    target.levelView2 = null;
    target.signatureTv = null;
    target.inBlackSwitch = null;
    target.pushStatusView = null;
    target.pusStatusContainer = null;
    target.pushTopLineView = null;

    // Listeners are removed before the views are dropped, so the rows no longer call into the
    // fragment.
    reportView.setOnClickListener(null);
    reportView = null;
    userInfoView.setOnClickListener(null);
    userInfoView = null;
    deleteMessagesView.setOnClickListener(null);
    deleteMessagesView = null;
  }
}
