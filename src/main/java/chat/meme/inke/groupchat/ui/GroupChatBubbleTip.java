/*
 * Shows a bubble popup with an arrow next to an anchor view, or refreshes the text and timer of
 * one already on screen. show() either builds a new popup through showBubble or updates the
 * visible one. showBubble places the popup at a first guess, then a one-shot layout listener
 * measures the content, centers the popup over the anchor and aims the arrow. The popup and its
 * x/y live in fields, so a later bubble starts from the last centered x.
 */
package chat.meme.inke.groupchat.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewTreeObserver;

import chat.meme.inke.view.bubble.BubbleLayout;

import com.chika.live.R;

import app.layout.ActPopupWindow;
import app.layout.Direction;
import app.util2.DisplayUtil;

public class GroupChatBubbleTip {
  /**
   * Most recent popup, null until the first show; show() checks whether it is still showing to
   * choose between rebuilding and updating it.
   */
  private ActPopupWindow popup;
  /**
   * popup窗口的x坐标
   */
  private int popupX = -1;
  /**
   * popup窗口的y坐标
   */
  private int popupY;

  /**
   * Builds, shows and styles a new popup; the final position and arrow are only set after the
   * content has been laid out and measured.
   */
  private void showBubble(final Context context, final View anchor, final String message) {
    final int[] location = new int[2];
    anchor.getLocationInWindow(location);
    final ActPopupWindow.ActPopupBuilder actPopupBuilder = new ActPopupWindow.ActPopupBuilder(context, R.layout.item_bubble);
    actPopupBuilder.setDirection(Direction.BOTTOM);
    int px10 = DisplayUtil.dpToPxWithContext(context, 10.0F);
    actPopupBuilder.setArrowHeight(px10);
    // Arrow width is 1.5 times the arrow height, e.g. a 30px height gives 45px.
    int px15 = px10 * 15 / 10;
    actPopupBuilder.setArrowWidth(px15);
    // 5000 ms matches the delay show() resets when it reuses a visible popup.
    actPopupBuilder.setShowDuration(5000L);
    actPopupBuilder.setText(message);
    // Anchor top in the window minus its height and the arrow height, e.g. top 500, height 100,
    // arrow 30 gives 370.
    popupY = location[1] - anchor.getHeight() - px10;
    // -1 means no centered x has been computed yet, so the first bubble starts at the anchor's
    // left edge and later ones at the last centered x.
    popup = actPopupBuilder.show(anchor, 0, popupX == -1 ? location[0] : popupX,
        popupY);
    final BubbleLayout bubbleLayout = popup.getBubbleLayout();
    bubbleLayout.setArrowEnabled(true);
    int px35 = DisplayUtil.dpToPxWithContext(context, 35.0F);
    bubbleLayout.setCornerRadius(px35);

    final View contentView = popup.getContentView();
    if (contentView != null) {
      contentView.getViewTreeObserver()
          .addOnGlobalLayoutListener(
              new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override public void onGlobalLayout() {
                  if (popup.getTextView() != null) {
                    popup.getTextView().setTextAppearance(context, R.style.I18nTextMediumAppearance);
                  }
                  // Removing the listener at once makes the centering run only after the first
                  // layout pass.
                  contentView.getViewTreeObserver()
                      .removeOnGlobalLayoutListener(this);
                  int popupWidth = contentView.getWidth();
                  // Center the popup horizontally over the anchor.
                  popupX = location[0] - popupWidth / 2 + anchor.getWidth() / 2;
                  popup.update(
                      popupX,
                      popupY,
                      contentView.getWidth(),
                      contentView.getHeight());
                  // The short side is taken as the screen width; the popup's left edge is the
                  // centered x unless the right screen edge pushes it back. Example: screen 1080,
                  // popup 400, anchor x 800 with width 100, arrow 30 gives left 650 and
                  // 800 - 650 - 15 + 50 = 185.
                  final int screenWidth = DisplayUtil.getShortSide();
                  int popupLeft = Math.min(popupX, screenWidth - popupWidth);
                  // Point the arrow at the anchor's horizontal center.
                  float h = location[0] - popupLeft - px15 / 2f + anchor.getWidth() / 2f;
                  bubbleLayout.setArrowPosition(h);
                }
              });
    }
  }

  /**
   * Does nothing if no popup was ever built.
   */
  public void dismiss() {
    if (popup != null) {
      popup.dismiss();
    }
  }

  public void show(
      Context context,
      View anchor,
      String message) {
    if (anchor == null) {
      return;
    }
    // A new popup is built only when none exists or the last one is gone; otherwise the text
    // changes and the 5-second timer restarts, so repeated calls keep one bubble.
    if (popup == null || !popup.isShowing()) {
      showBubble(context, anchor, message);
    } else {
      popup.updateText(message);
      popup.resetDismissDelay(5000L);
    }
  }
}
