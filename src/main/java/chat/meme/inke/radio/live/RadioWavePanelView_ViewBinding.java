/*
 * Connects RadioWavePanelView's annotated fields and click methods to views found under a source
 * view, and undoes that in unbind. Each required view is looked up by id and cast to its field's
 * type, and a missing or mistyped view fails with a message naming the field. The mute and notice
 * buttons get ClickGuard listeners that call onRadioMuteClick and onRadioNoticeClick. Those two
 * views are kept so unbind can remove their listeners.
 */
package chat.meme.inke.radio.live;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;

import com.chika.live.R;

import app.view2.ClickGuard;
import butterknife.internal.Utils;

public class RadioWavePanelView_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  private RadioWavePanelView target;

  /**
   * Kept only so unbind can clear their click listeners.
   */
  private View radioMuteClickView;
  private View radioNoticeClickView;

  @UiThread
  public RadioWavePanelView_ViewBinding(final RadioWavePanelView target, View source) {
    this.target = target;

    target.bgContentView = Utils.findRequiredView(source, R.id.bg_content, "field 'bgContentView'");
    target.audioAnimView = Utils.findRequiredViewAsType(source, R.id.audio_anim_view, "field 'audioAnimView'", AudioPillarFormView.class);
    target.audioStateView = Utils.findRequiredViewAsType(source, R.id.audio_state_text, "field 'audioStateView'", TextView.class);
    target.radioTimeView = Utils.findRequiredViewAsType(source, R.id.radio_time, "field 'radioTimeView'", TextView.class);
    View view;
    // Looked up once and used both for the field and for the click listener.
    view = Utils.findRequiredView(source, R.id.radio_mute, "field 'radioMuteView' and method 'onRadioMuteClick'");
    target.radioMuteView = Utils.castView(view, R.id.radio_mute, "field 'radioMuteView'", ImageView.class);
    radioMuteClickView = view;
    view.setOnClickListener(new ClickGuard() {
      @Override
      public void onGuardedClick(View v) {
        target.onRadioMuteClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.radio_notice, "field 'radioNoticeView' and method 'onRadioNoticeClick'");
    target.radioNoticeView = Utils.castView(view, R.id.radio_notice, "field 'radioNoticeView'", ImageView.class);
    radioNoticeClickView = view;
    view.setOnClickListener(new ClickGuard() {
      @Override
      public void onGuardedClick(View v) {
        target.onRadioNoticeClick();
      }
    });
    target.middleGuideView = Utils.findRequiredView(source, R.id.middle_guide, "field 'middleGuideView'");
    target.statementMuteTitleView = Utils.findRequiredView(source, R.id.statement_mute_title, "field 'statementMuteTitleView'");
    target.statementMuteSwitchView = Utils.findRequiredViewAsType(source, R.id.statement_mute_switch, "field 'statementMuteSwitchView'", SwitchCompat.class);
    target.radioMuteLineView = Utils.findRequiredView(source, R.id.radio_mute_line_view, "field 'radioMuteLineView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    RadioWavePanelView target = this.target;
    // A second unbind throws here, because the first one has already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The view fields are nulled so the panel no longer holds its views after unbinding.
    target.bgContentView = null;
    target.audioAnimView = null;
    target.audioStateView = null;
    target.radioTimeView = null;
    target.radioMuteView = null;
    target.radioNoticeView = null;
    target.middleGuideView = null;
    target.statementMuteTitleView = null;
    target.statementMuteSwitchView = null;
    target.radioMuteLineView = null;

    // Removing the listeners stops these views from calling back into the panel.
    radioMuteClickView.setOnClickListener(null);
    radioMuteClickView = null;
    radioNoticeClickView.setOnClickListener(null);
    radioNoticeClickView = null;
  }
}
