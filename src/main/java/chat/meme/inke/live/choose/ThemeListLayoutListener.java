/*
 * Handles the theme popup list's first layout. A list taller than 198dp gets its bubble and parent
 * capped at that height. A ScrollToSelectedRunnable is then posted 200 ms later and stored on the
 * fragment so it can be cancelled.
 */
package chat.meme.inke.live.choose;

import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.RecyclerView;

import app.util2.DisplayUtil;

class ThemeListLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final CommonChooseFragment fragment;
    final RecyclerView recyclerView;

    ThemeListLayoutListener(CommonChooseFragment fragment, RecyclerView recyclerView) {
        this.fragment = fragment;
        this.recyclerView = recyclerView;
    }

    @Override
    public void onGlobalLayout() {
        // Removed at once, so the cap and scroll run once per popup and not on later layout
        // passes.
        recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        final int height = recyclerView.getHeight();
        final int targetHeight = DisplayUtil.dpToPx(198f);
        // Example: a list 300dp tall is cut to 198dp on the bubble and its parent, while a 150dp
        // list keeps its height.
        if (height > targetHeight) {
            fragment.themePopupView.getLayoutParams().height = targetHeight;
            ViewParent parent = fragment.themePopupView.getParent();
            if (parent instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) parent;
                ViewGroup.LayoutParams lp = vg.getLayoutParams();
                lp.height = targetHeight;
                vg.setLayoutParams(lp);
            }
        }
        fragment.scrollRunnable = new ScrollToSelectedRunnable(this);
        fragment.themePopupView.postDelayed(fragment.scrollRunnable, 200);
    }
}
