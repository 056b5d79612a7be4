/*
 * ViewPager subclass with a protected constructor passing a null context. Its onMeasure override
 * only calls the superclass, so measuring behaves exactly as in ViewPager.
 */
package chat.meme.inke.home.main.live;

import androidx.viewpager.widget.ViewPager;

public class ViewPagerForMainLive extends ViewPager {

    protected ViewPagerForMainLive() {
        super(null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
