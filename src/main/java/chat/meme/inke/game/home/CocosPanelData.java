/*
 * Message object read by the hot-float game tile, which ignores taps when isShowCompleteCocosPanel
 * is false.
 */
package chat.meme.inke.game.home;

import androidx.annotation.Keep;

import bizdata.BaseMessager;

@Keep
public class CocosPanelData extends BaseMessager {
    public boolean isShowCompleteCocosPanel = true; // 默认展示
    public boolean isShowCompleteFloat = true; // 默认展示完整版全局悬浮窗
}
