/*
 * Connects the dialog's layout to its fields and click handlers for ButterKnife.bind. The
 * constructor finds each required view by id, assigns it to the dialog, and attaches debouncing
 * listeners to the join, cancel, mask-join and mask-skip views. unbind reverses these steps. Both
 * the join button and the mask's join view route to onClickJoin.
 */
package chat.meme.inke.groupchat.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.chika.live.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class GroupChatJoinDialog_ViewBinding implements Unbinder {
  private GroupChatJoinDialog target;

  /**
   * Views that carry listeners are kept so unbind can detach them. The two mask views have no
   * matching field in the dialog.
   */
  private View viewJoin;

  private View viewCancelJoin;

  private View viewJoinMask;

  private View viewMaskSkip;

  @UiThread
  public GroupChatJoinDialog_ViewBinding(GroupChatJoinDialog target, View source) {
    this.target = target;

    View view;
    target.joinTitleTv = Utils.findRequiredViewAsType(source, R.id.view_group_chat_join_title_tv, "field 'joinTitleTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.view_group_chat_join_tv, "field 'joinTv' and method 'onClickJoin'");
    target.joinTv = Utils.castView(view, R.id.view_group_chat_join_tv, "field 'joinTv'", TextView.class);
    viewJoin = view;
    // The debouncing listener ignores a tap that follows another too quickly, which keeps a double
    // tap from sending two join requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickJoin();
      }
    });
    view = Utils.findRequiredView(source, R.id.view_group_chat_cancel_join_tv, "field 'cancelJoinTv' and method 'onClickCancelJoin'");
    target.cancelJoinTv = Utils.castView(view, R.id.view_group_chat_cancel_join_tv, "field 'cancelJoinTv'", TextView.class);
    viewCancelJoin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCancelJoin();
      }
    });
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_join_list, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.joinListRv = Utils.findRequiredViewAsType(source, R.id.view_group_chat_join_list, "field 'joinListRv'", RecyclerView.class);
    target.rootView = Utils.findRequiredViewAsType(source, R.id.view_group_chat_root_container, "field 'rootView'", ConstraintLayout.class);
    target.emptyView = Utils.findRequiredView(source, R.id.group_chat_join_empty_view, "field 'emptyView'");
    target.radioEmptyView = Utils.findRequiredView(source, R.id.radio_chat_join_empty_view, "field 'radioEmptyView'");
    target.maskGroup = Utils.findRequiredViewAsType(source, R.id.mask_group, "field 'maskGroup'", Group.class);
    // The mask's join view is looked up only for its click handler and is not stored on the
    // dialog.
    view = Utils.findRequiredView(source, R.id.view_group_chat_join_mask_tv, "method 'onClickJoin'");
    viewJoinMask = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickJoin();
      }
    });
    view = Utils.findRequiredView(source, R.id.mask_skip_view, "method 'onClickSkip'");
    viewMaskSkip = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSkip();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupChatJoinDialog target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.joinTitleTv = null;
    target.joinTv = null;
    target.cancelJoinTv = null;
    target.refreshLayout = null;
    target.joinListRv = null;
    target.rootView = null;
    target.emptyView = null;
    target.radioEmptyView = null;
    target.maskGroup = null;

    // Clearing the listeners stops the views from keeping the dialog reachable after the bindings
    // are dropped.
    viewJoin.setOnClickListener(null);
    viewJoin = null;
    viewCancelJoin.setOnClickListener(null);
    viewCancelJoin = null;
    viewJoinMask.setOnClickListener(null);
    viewJoinMask = null;
    viewMaskSkip.setOnClickListener(null);
    viewMaskSkip = null;
  }
}
