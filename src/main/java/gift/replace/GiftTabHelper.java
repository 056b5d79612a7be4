/*
 * bindPresenter ignores its presenter argument; calling it has no effect.
 */
package gift.replace;

import chat.meme.inke.gift.panel.tab.TabContract;

public final class GiftTabHelper {
    // 空实现，不做任何处理
    public static void bindPresenter(TabContract.INormalTabPresenter presenter) {
    }
}
