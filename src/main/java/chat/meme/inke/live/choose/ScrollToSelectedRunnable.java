/*
 * Runs after the popup list's first layout: makes the popup fully opaque again and smooth-scrolls
 * to the fragment's selected index, ignoring any scroll exception.
 */
package chat.meme.inke.live.choose;

class ScrollToSelectedRunnable implements Runnable {
    final ThemeListLayoutListener listener;

    ScrollToSelectedRunnable(ThemeListLayoutListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        //把弹窗和recyclerview显示出来
        if (listener.fragment.themePopupView.isAttachedToWindow()) {
            listener.fragment.themePopupView.setAlpha(1f);
        }

        try {
            listener.recyclerView.smoothScrollToPosition(listener.fragment.selectedActIndex);
        } catch (Exception e) {
            //可能存在listener.recyclerView无法滑动
        }
    }
}
