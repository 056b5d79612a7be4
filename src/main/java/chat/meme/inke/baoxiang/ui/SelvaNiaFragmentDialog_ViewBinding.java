/*
 * Binds the dialog's views to its fields and forwards clicks on seven views to its handler
 * methods. The constructor looks up each view by id in the source hierarchy and assigns it to the
 * target's field. For each clickable view it also keeps a private reference, so unbind can detach
 * that view's listener later. unbind clears the target reference, nulls every view field on the
 * target and removes each listener. It can succeed only once; a second call throws.
 */
package chat.meme.inke.baoxiang.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.meme.infrastructure.wiget.MarqueeTextView;
import chat.meme.inke.game.activity.ActivityInGameView;

import com.chika.live.R;

public class SelvaNiaFragmentDialog_ViewBinding implements Unbinder {
  /**
   * Held only until unbind; a null value here marks the bindings as cleared.
   */
  private SelvaNiaFragmentDialog target;

  /**
   * The seven private click-view references exist so unbind can remove each listener. The history
   * and rule views have no field on the target, so these are their only references.
   */
  private View wishClickView;

  private View reduceClickView;

  private View addClickView;

  private View startClickView;

  private View giftClickView;

  private View historyClickView;

  private View ruleClickView;

  @UiThread
  public SelvaNiaFragmentDialog_ViewBinding(final SelvaNiaFragmentDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from source. The description string names the
    // field and method in that error message.
    view = Utils.findRequiredView(source, R.id.super_box_wish_view, "field 'wishView' and method 'onClickWish'");
    target.wishView = view;
    wishClickView = view;
    // ButterKnife's debouncing listener filters rapid repeat clicks before forwarding to
    // onClickWish. The same pattern is used for every clickable view below.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickWish();
      }
    });
    // The AsType variant also casts the found view and fails if it is not of the given class.
    target.shineView = Utils.findRequiredViewAsType(source, R.id.super_box_shine_view, "field 'shineView'", ImageView.class);
    target.lumpHistoryView = Utils.findRequiredViewAsType(source, R.id.super_box_history_lump_view, "field 'lumpHistoryView'", MarqueeTextView.class);
    target.dataRecyclerView = Utils.findRequiredViewAsType(source, R.id.super_box_recycler_view, "field 'dataRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.super_box_reduce_view, "field 'reduceView' and method 'onClickReduce'");
    target.reduceView = view;
    reduceClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickReduce();
      }
    });
    view = Utils.findRequiredView(source, R.id.super_box_add_view, "field 'addView' and method 'onClickAdd'");
    target.addView = view;
    addClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickAdd();
      }
    });
    view = Utils.findRequiredView(source, R.id.super_box_start_view, "field 'startView' and method 'onClickStart'");
    target.startView = view;
    startClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickStart();
      }
    });
    target.costTxtView = Utils.findRequiredViewAsType(source, R.id.super_box_cost_text_view, "field 'costTxtView'", TextView.class);
    target.costTotalView = Utils.findRequiredViewAsType(source, R.id.super_box_total_view, "field 'costTotalView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.super_box_gift_view, "field 'giftView' and method 'onClickGift'");
    target.giftView = view;
    giftClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickGift();
      }
    });
    target.activityInGameView = Utils.findRequiredViewAsType(source, R.id.activity_in_game_view, "field 'activityInGameView'", ActivityInGameView.class);
    // The history view is only a click target, so just the private reference is kept and nothing
    // is assigned on the target.
    view = Utils.findRequiredView(source, R.id.super_box_history_view, "method 'onClickHistory'");
    historyClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickHistory();
      }
    });
    view = Utils.findRequiredView(source, R.id.super_box_rule_view, "method 'onClickRule'");
    ruleClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickRule();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local before the field is cleared, so the nulling below can still reach the
    // target.
    SelvaNiaFragmentDialog target = this.target;
    // A repeated unbind stops here with an exception instead of failing on null view references.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    // Only the fields set in the constructor are cleared; history and rule have none.
    target.wishView = null;
    target.shineView = null;
    target.lumpHistoryView = null;
    target.dataRecyclerView = null;
    target.reduceView = null;
    target.addView = null;
    target.startView = null;
    target.costTxtView = null;
    target.costTotalView = null;
    target.giftView = null;
    target.activityInGameView = null;

    // Removing each listener drops the anonymous listener objects, each of which captures target,
    // from the views.
    wishClickView.setOnClickListener(null);
    wishClickView = null;
    reduceClickView.setOnClickListener(null);
    reduceClickView = null;
    addClickView.setOnClickListener(null);
    addClickView = null;
    startClickView.setOnClickListener(null);
    startClickView = null;
    giftClickView.setOnClickListener(null);
    giftClickView = null;
    historyClickView.setOnClickListener(null);
    historyClickView = null;
    ruleClickView.setOnClickListener(null);
    ruleClickView = null;
  }
}
