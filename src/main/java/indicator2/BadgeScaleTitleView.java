/*
 * Badge title view that keeps the library's enter and leave handling and also scales the badge
 * view with the page scroll, between minScale and full size.
 */
package indicator2;

import android.content.Context;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView;

public class BadgeScaleTitleView extends BadgePagerTitleView {

    /**
     * At the default of 1.0 both scaling branches are skipped and the badge stays at its own
     * scale.
     */
    private float minScale = 1.0f;

    public BadgeScaleTitleView(Context context) {
        super(context);
    }



    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        super.onEnter(index, totalCount, enterPercent, leftToRight);

        if (minScale < 1.0f && getBadgeView() != null) {
            // For example, minScale 0.6 and enterPercent 0.5 give 0.6 + 0.4 × 0.5 = 0.8.
            getBadgeView().setScaleX(minScale + (1.0f - minScale) * enterPercent);
            getBadgeView().setScaleY(minScale + (1.0f - minScale) * enterPercent);
        }
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        super.onLeave(index, totalCount, leavePercent, leftToRight);

        if (minScale < 1.0f) {
            if (getBadgeView() != null) {
                // Mirror of onEnter: leavePercent 0 gives full size and leavePercent 1 gives
                // minScale.
                getBadgeView().setScaleX(minScale + (1.0f - minScale) * (1 - leavePercent));
                getBadgeView().setScaleY(minScale + (1.0f - minScale) * (1 - leavePercent));
            }
        }
    }

    public void setMinScale(float minScale) {
        this.minScale = minScale;
    }
}
