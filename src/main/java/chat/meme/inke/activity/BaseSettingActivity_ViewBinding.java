/*
 * Binds BaseSettingActivity's layout. The constructor looks up each required view from the source,
 * stores those the activity keeps as fields, and attaches debouncing click listeners that forward
 * to the matching activity methods. It keeps its own reference to every clicked view so unbind can
 * detach the listeners and clear both sets of fields; after that, a second unbind throws.
 */
package chat.meme.inke.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.chika.live.R;

public class BaseSettingActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null target marks the bindings as cleared.
   */
  private BaseSettingActivity target;

  /**
   * Each view* field holds a clicked view only so unbind can remove its listener. The logout,
   * cancellation, feedback, FAQ, about, live control, block list and tick list rows have no
   * matching field in the activity.
   */
  private View viewQrcodeLogin;

  private View viewSecurityAccount;

  private View viewNobleInvisible;

  private View viewDynamicBlockList;

  private View viewRendaDexOpen;

  private View viewLogout;

  private View viewCancellation;

  private View viewConversation;

  private View viewFaq;

  private View viewAbout;

  private View viewLiveControl;

  private View viewBlockList;

  private View viewTickList;

  @UiThread
  public BaseSettingActivity_ViewBinding(final BaseSettingActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.versionInfo = Utils.findRequiredViewAsType(source, R.id.vernsion_info, "field 'versionInfo'", TextView.class);
    view = Utils.findRequiredView(source, R.id.qrcode_login, "field 'qrcodeLoginView' and method 'onQrCodeLoginClick'");
    target.qrcodeLoginView = view;
    viewQrcodeLogin = view;
    // DebouncingOnClickListener ignores quick repeat clicks, so a double tap does not open the
    // scanner twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onQrCodeLoginClick();
      }
    });
    target.chatPushView = Utils.findRequiredView(source, R.id.chat_status_view, "field 'chatPushView'");
    target.pushStatusView = Utils.findRequiredViewAsType(source, R.id.chat_push_open_switch, "field 'pushStatusView'", SwitchCompat.class);
    view = Utils.findRequiredView(source, R.id.security_account, "field 'securityView' and method 'onSecurityClick'");
    target.securityView = view;
    viewSecurityAccount = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSecurityClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.noble_invisible, "field 'nobleInvisibleView' and method 'onNobleInvisibleClick'");
    target.nobleInvisibleView = view;
    viewNobleInvisible = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNobleInvisibleClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.dynamic_block_list, "field 'blockUserDynamicMomentList' and method 'onBlockUserDynamicClick'");
    target.blockUserDynamicMomentList = view;
    viewDynamicBlockList = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBlockUserDynamicClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.paid_chat_open_view, "field 'rendaDexOpenView' and method 'startRendaDexOpen'");
    // The row is kept as a plain View for its listener and cast to LinearLayout for the activity
    // field; castView checks that type.
    target.rendaDexOpenView = Utils.castView(view, R.id.paid_chat_open_view, "field 'rendaDexOpenView'", LinearLayout.class);
    viewRendaDexOpen = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startRendaDexOpen();
      }
    });
    view = Utils.findRequiredView(source, R.id.logout_line, "method 'onLogout'");
    viewLogout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLogout();
      }
    });
    view = Utils.findRequiredView(source, R.id.cancellation_line, "method 'onCancellation'");
    viewCancellation = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancellation();
      }
    });
    view = Utils.findRequiredView(source, R.id.conversation_line, "method 'showFeedback'");
    viewConversation = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showFeedback();
      }
    });
    view = Utils.findRequiredView(source, R.id.faq_line, "method 'showGeneralProblem'");
    viewFaq = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showGeneralProblem();
      }
    });
    view = Utils.findRequiredView(source, R.id.about_line, "method 'showUS'");
    viewAbout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Passes the clicked view because showUS checks its ID.
        target.showUS(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.live_control, "method 'onLiveControlClick'");
    viewLiveControl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLiveControlClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.block_list_layout, "method 'onBlockListClick'");
    viewBlockList = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBlockListClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tick_list_layout, "method 'onTickForeverListClick'");
    viewTickList = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTickForeverListClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseSettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls only the fields this binding set; languageSettingView is looked up by the activity
    // itself and is left as is.
    target.toolbar = null;
    target.versionInfo = null;
    target.qrcodeLoginView = null;
    target.chatPushView = null;
    target.pushStatusView = null;
    target.securityView = null;
    target.nobleInvisibleView = null;
    target.blockUserDynamicMomentList = null;
    target.rendaDexOpenView = null;

    // Removes each listener before dropping the reference, so these views no longer call into the
    // activity.
    viewQrcodeLogin.setOnClickListener(null);
    viewQrcodeLogin = null;
    viewSecurityAccount.setOnClickListener(null);
    viewSecurityAccount = null;
    viewNobleInvisible.setOnClickListener(null);
    viewNobleInvisible = null;
    viewDynamicBlockList.setOnClickListener(null);
    viewDynamicBlockList = null;
    viewRendaDexOpen.setOnClickListener(null);
    viewRendaDexOpen = null;
    viewLogout.setOnClickListener(null);
    viewLogout = null;
    viewCancellation.setOnClickListener(null);
    viewCancellation = null;
    viewConversation.setOnClickListener(null);
    viewConversation = null;
    viewFaq.setOnClickListener(null);
    viewFaq = null;
    viewAbout.setOnClickListener(null);
    viewAbout = null;
    viewLiveControl.setOnClickListener(null);
    viewLiveControl = null;
    viewBlockList.setOnClickListener(null);
    viewBlockList = null;
    viewTickList.setOnClickListener(null);
    viewTickList = null;
  }
}
