/*
 * Shrinks side pages of a ViewPager down to 84% of their size as they move away from the centre.
 */
package chat.meme.inke.nobility.privilege;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

public class PrivilegeCardTransformer implements ViewPager.PageTransformer {
    @Override
    public void transformPage(@NonNull View page, float position) {
        //默认大小是原始大小的84%
        final float default_scale = 0.84f;
        float r;
        try {
            ViewGroup parent = (ViewGroup) page.getParent();
            int index = parent.indexOfChild(page);
            //page左边距父布局可见区域左边的距离
            int c = page.getLeft() - parent.getPaddingLeft() - parent.getScrollX();
            // The position is recomputed from the page's real offset in the parent. Example: left
            // 540, no padding or scroll and a width of 1080 give 0.5, so the scale is 0.84 + 0.5 ×
            // 0.16 = 0.92.
            position = c * 1.0f / parent.getMeasuredWidth();
            r = Math.abs(position);
        } catch (Exception e) {
            e.printStackTrace();
            r = Math.abs(position);
        }
        float scale = default_scale + (1.0f - r) * (1 - default_scale);
        // Beyond one page width the scale would fall below 0.84, so it is clamped.
        scale = scale < default_scale ? default_scale : scale;
        // Pages more than one width to the right are left with whatever scale they had.
        if (position < 0) {
            //向右边滑动
            page.setScaleX(scale);
            page.setScaleY(scale);
        } else if (position == 0) {
            //显示页面
            page.setScaleX(1.0f);
            page.setScaleY(1.0f);
        } else if (position <= 1) {
            //向左滑动
            page.setScaleX(scale);
            page.setScaleY(scale);
        }
    }
}
