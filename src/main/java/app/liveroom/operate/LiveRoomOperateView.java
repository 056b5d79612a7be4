/*
 * Shows one bottom activity entry in a live room, chosen by the bean's code: a treasure-box view,
 * a lucky wheel, or a mora/dice view, with any other code hiding the view. bind ignores a bean
 * whose code equals the one already shown, and clear resets code so the next bind rebuilds. For
 * the box, preference timestamps limit the red point and a delayed tip popup to once per day. The
 * popup only appears if the view is still attached and picture-in-picture is off.
 */
package app.liveroom.operate;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import agent.AgentManager;

import app.layout.ActPopupWindow;
import app.layout.Direction;
import app.pip.util.PipManager;
import app.util2.DisplayUtil;
import app.util2.PreferenceStore2;

import chat.meme.inke.bean.LiveRoomActBean;
import chat.meme.inke.handler.RtmRoomManager;
import chat.meme.inke.manager.wheel.LuckyWheelView;
import chat.meme.inke.operate_activity.bean.LiveRoomJumpType;
import chat.meme.inke.operate_activity.room_view.bottom.OnBottomOperateClickListener;
import chat.meme.inke.operate_activity.room_view.mora_dice.RoomMoraOperateView;
import chat.meme.inke.operate_activity.room_view.super_box.RoomSelvaNiaOperateView;
import chat.meme.inke.utils.DateUtils2;

import com.chika.live.R;

import java.util.List;

/**
 * 功能 --- 展示 房间 --- 底部活动入口 ---
 * - 超级宝箱
 * - 幸运转盘
 * - 划拳 / 骰子
 */
public class LiveRoomOperateView extends FrameLayout {

  /**
   * Handed to the mora view in bind, so it must be set before bind to take effect.
   */
  private AgentManager controlManager;

  /**
   * Code of the entry currently shown, compared in bind to skip rebuilding.
   */
  private String code;
  private OnBottomOperateClickListener bottomClickListener;
  /**
   * Set in onAttachedToWindow and cleared on detach, then checked by the delayed tip task.
   */
  private boolean attached;
  /**
   * Holds the scheduled task that shows the tip, so onDetachedFromWindow can cancel it.
   */
  private Runnable dismissRunnable;
  private List<String> codes;
  private ActPopupWindow tipPopup;

  protected LiveRoomOperateView() {
    super(null);
  }

  public boolean hasCode(String actCode) {
    return codes != null && codes.contains(actCode);
  }

  public void bind(LiveRoomActBean actBean, LuckyWheelView.ShareInfo2 shareInfo) {
    // A null bean or a repeat of the current code returns before anything is removed or rebuilt.
    if (actBean == null || TextUtils.equals(actBean.code, code)) {
      return;
    }
    code = actBean.code;
    // The old entry is removed and the view made visible up front; the final line hides it again
    // if no branch matched.
    removeAllViews();
    setVisibility(VISIBLE);
    // A 34dp square, used by the wheel and mora views; the box view is added without these params.
    LayoutParams layoutParms = new LayoutParams(DisplayUtil.dpToPx(34.0F), DisplayUtil.dpToPx(34.0F));
    if (TextUtils.equals(code, LiveRoomJumpType.SELVANIA.toString())) {
      showSelvaNia(actBean);
      return;
    } else if (TextUtils.equals(code, LiveRoomJumpType.LUCKYWHEEL.toString())) {
      LuckyWheelView luckyWheelView = new LuckyWheelView(getContext());
      luckyWheelView.setLayoutParams(layoutParms);
      luckyWheelView.bind(actBean, true, RtmRoomManager.getStreamId(), shareInfo);
      addView(luckyWheelView);
      return;
    } else if (TextUtils.equals(code, LiveRoomJumpType.MORA.toString())
        || TextUtils.equals(code, LiveRoomJumpType.DICE.toString())) {
      RoomMoraOperateView mora = new RoomMoraOperateView(getContext());
      mora.setLayoutParams(layoutParms);
      mora.setOnSubViewClickListener(bottomClickListener);
      mora.bind(false, 0L, 0L, actBean, controlManager);
      addView(mora);
      return;
    }
    // Reached only when the code matches none of SELVANIA, LUCKYWHEEL, MORA or DICE.
    setVisibility(GONE);
  }

  // 返回 true 表示今天已经弹过提示
  private boolean showSelvaNia(LiveRoomActBean bean) {
    final RoomSelvaNiaOperateView boxView = new RoomSelvaNiaOperateView(getContext());
    boxView.setOnSubViewClickListener(bottomClickListener);
    boxView.setActBean2(bean);
    addView(boxView);
    // The red point shows unless the stored red-point time falls on today.
    long time = PreferenceStore2.getInstance("sp_logout_not_clear").getLong("LIVE_BTM_SUPER_BOX_RED_TIME");
    if (!DateUtils2.isSameDay(time, System.currentTimeMillis())) {
      boxView.setRedPointVisible(true);
    }

    // If the tip was already scheduled today, returns true without scheduling it again.
    long time2 = PreferenceStore2.getInstance("sp_logout_not_clear").getLong("LIVE_BTM_SUPER_BOX_TIME");
    if (DateUtils2.isSameDay(time2, System.currentTimeMillis())) {
      return true;
    }

    // The time is written before the popup is scheduled, so if the task later bails (detached or
    // in PiP), the tip still counts as shown for today.
    PreferenceStore2.getInstance("sp_logout_not_clear").putLong("LIVE_BTM_SUPER_BOX_TIME", System.currentTimeMillis());
    dismissRunnable = new Runnable() {
      @Override
      public void run() {
        if (!attached) {
          return;
        }
        if (PipManager.getInstance().isPipActive()) {
          return;
        }
        showTipPopup(boxView);
      }
    };
    // Shows the tip after 10 seconds.
    postDelayed(dismissRunnable, 10 * 1000);
    return false;
  }

  private void showTipPopup(View anchor) {
    if (anchor == null || getContext() == null) {
      return;
    }
    // If the tip is already showing, this call dismisses it and returns instead of opening a
    // second one.
    if (tipPopup != null && tipPopup.isShowing()) {
      tipPopup.dismiss();
      return;
    }
    int[] location = new int[2];
    anchor.getLocationInWindow(location);
    ActPopupWindow.ActPopupBuilder builder = new ActPopupWindow.ActPopupBuilder(getContext(), R.layout.popup_super_box_tips);
    builder.setDirection(Direction.BOTTOM).setGravity(Gravity.CENTER);
    int margin = DisplayUtil.dpToPxWithContext(getContext(), 10.0F);
    builder.setMargin(margin);
    // The padding is 1.5 times the margin in integer math; for example, a 20 px margin gives 300 /
    // 10 = 30 px.
    builder.setPadding(margin * 15 / 10);
    // x is the anchor's window x minus its measured width, and y lifts the popup above the anchor
    // by its height plus the margin.
    int offsetX = location[0] - anchor.getMeasuredWidth();
    int offsetY = location[1] - anchor.getHeight() - margin;
    tipPopup = builder.showAt(anchor, 0, offsetX, offsetY);
    tipPopup.dismissDelayed(10000L);
  }

  /**
   * Setting code to "" lets the next bind rebuild even for the code that was just shown.
   */
  public void clear() {
    if (getChildCount() > 0) {
      removeAllViews();
    }
    if (tipPopup != null) {
      tipPopup.dismiss();
    }
    code = "";
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    attached = true;
  }

  @Override
  protected void onDetachedFromWindow() {
    // Children and popup are cleared first, then the pending tip task is removed so it cannot run
    // after detaching.
    clear();
    attached = false;
    super.onDetachedFromWindow();
    if (dismissRunnable != null) {
      removeCallbacks(dismissRunnable);
    }
  }

  public void setControlManager(AgentManager manager) {
    controlManager = manager;
  }

  public void setOnBottomOperateClickListener(OnBottomOperateClickListener clickListener) {
    bottomClickListener = clickListener;
  }
}
