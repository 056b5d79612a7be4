/*
 * Connects the answer home fragment to its inflated layout: the constructor finds each required
 * view in the source view and stores it in the matching fragment field, and unbind later sets all
 * those fields back to null. The constructor has to run after the layout is inflated and before
 * the fragment reads these fields. Each binding object can be unbound only once.
 */
package chat.meme.inke.answer.view.fragment;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.chika.live.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fenvonor.meme.common.image.MeMeDraweeView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * Holds the one fragment whose fields it fills; the target field doubles as the "still bound"
 * flag.
 */
public class AnswerMainFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until the first unbind call; null afterwards means the bindings are
   * gone.
   */
  private AnswerMainFragment target;

  /**
   * Must run on the UI thread with a source view that contains every id below. A missing id, or a
   * view of another class, makes the lookup throw, and the quoted field name in the message shows
   * which binding failed.
   */
  @UiThread
  public AnswerMainFragment_ViewBinding(AnswerMainFragment target, View source) {
    this.target = target;

    // Each lookup both finds the view by id and casts it to the given class, so the layout type
    // and the field type must match.
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.recentSchedule = Utils.findRequiredViewAsType(source, R.id.recent_schedule, "field 'recentSchedule'", AppCompatTextView.class);
    target.answerRule = Utils.findRequiredViewAsType(source, R.id.answer_rule, "field 'answerRule'", AppCompatTextView.class);
    target.nextTips = Utils.findRequiredViewAsType(source, R.id.next_tips, "field 'nextTips'", AppCompatTextView.class);
    target.appointmentStatus = Utils.findRequiredViewAsType(source, R.id.answer_appointment_status, "field 'appointmentStatus'", AppCompatTextView.class);
    target.answerStatusTv = Utils.findRequiredViewAsType(source, R.id.answer_tv_status, "field 'answerStatusTv'", AppCompatTextView.class);
    target.answerStatusImg = Utils.findRequiredViewAsType(source, R.id.answer_status, "field 'answerStatusImg'", SimpleDraweeView.class);
    target.myAwardImg = Utils.findRequiredViewAsType(source, R.id.my_award_img, "field 'myAwardImg'", MeMeDraweeView.class);
    target.bannerView = Utils.findRequiredViewAsType(source, R.id.answer_convenientBanner, "field 'bannerView'", ConvenientBanner.class);
    target.rankingListLayout = Utils.findRequiredViewAsType(source, R.id.ranking_list_layout, "field 'rankingListLayout'", RelativeLayout.class);
    target.rankingList = Utils.findRequiredViewAsType(source, R.id.ranking_list, "field 'rankingList'", AppCompatTextView.class);
    target.myAwardTv = Utils.findRequiredViewAsType(source, R.id.my_award_tv, "field 'myAwardTv'", AppCompatTextView.class);
    target.resurgenceNumber = Utils.findRequiredViewAsType(source, R.id.resurgence_number, "field 'resurgenceNumber'", AppCompatTextView.class);
    target.nextTime = Utils.findRequiredViewAsType(source, R.id.answer_next_time, "field 'nextTime'", AppCompatTextView.class);
    target.nextMoney = Utils.findRequiredViewAsType(source, R.id.answer_next_money, "field 'nextMoney'", AppCompatTextView.class);
    // The flipper is bound like any other view; nothing here starts or configures its flipping.
    target.viewFlipper = Utils.findRequiredViewAsType(source, R.id.view_flipper, "field 'viewFlipper'", ViewFlipper.class);
    target.answerStatusLayout = Utils.findRequiredViewAsType(source, R.id.answer_status_layout, "field 'answerStatusLayout'", RelativeLayout.class);
    target.answerLayout = Utils.findRequiredViewAsType(source, R.id.answer_layout, "field 'answerLayout'", RelativeLayout.class);
    target.resurgenceLayout = Utils.findRequiredViewAsType(source, R.id.resurgence_layout, "field 'resurgenceLayout'", RelativeLayout.class);
  }

  /**
   * Clears the references so the fragment keeps no views from a layout that has been discarded.
   */
  @Override
  @CallSuper
  public void unbind() {
    AnswerMainFragment target = this.target;
    // A second call on the same binding fails here instead of silently nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first marks the binding as spent before the fields are reset.
    this.target = null;

    // After this point any use of these fields in the fragment sees null, so code that runs after
    // unbind must check for it.
    target.refreshLayout = null;
    target.recentSchedule = null;
    target.answerRule = null;
    target.nextTips = null;
    target.appointmentStatus = null;
    target.answerStatusTv = null;
    target.answerStatusImg = null;
    target.myAwardImg = null;
    target.bannerView = null;
    target.rankingListLayout = null;
    target.rankingList = null;
    target.myAwardTv = null;
    target.resurgenceNumber = null;
    target.nextTime = null;
    target.nextMoney = null;
    target.viewFlipper = null;
    target.answerStatusLayout = null;
    target.answerLayout = null;
    target.resurgenceLayout = null;
  }
}
