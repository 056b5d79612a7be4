/*
 * Two static hooks for OnVisibleChangeListener's visible-ids and visibility-change events. Both
 * bodies are empty, so neither the listener nor the arguments are touched.
 */
package api;

import chat.meme.inke.gift.GiftPanelRoot;

/**
 * OnVisibleChangeListener 的空操作静态方法
 */
public final class VisibleChangeCallbacks {

    public static void notifyVisibleIds(GiftPanelRoot.OnVisibleChangeListener listener, int[] visibleIds) {
    }

    public static void notifyVisibleChanged(GiftPanelRoot.OnVisibleChangeListener listener, boolean visible, boolean fromBack) {
    }
}
