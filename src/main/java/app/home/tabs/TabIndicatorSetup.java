/*
 * Builds the tab strip for a MagicIndicator. It converts the dp sizes to pixels, loads the
 * selected and normal colors, and creates the initial rounded background. It then hands these
 * values, the fragment list and the ViewPager to a TabAdapter inside a CommonNavigator.
 */
package app.home.tabs;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.viewpager.widget.ViewPager;

import app.util2.DisplayUtil;

import chat.meme.inke.fragment.FeedSubFragment;
import chat.meme.inke.utils.DrawableUtils;

import com.chika.live.R;

import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

public class TabIndicatorSetup {
    public static void setupIndicator(MagicIndicator indicator,final ViewPager viewPager, Context context, List<FeedSubFragment> subFragmentList){
        // 8dp does two jobs: the corner radius of the initial background and the navigator's left
        // margin.
        int height = DisplayUtil.dpToPx(8);
        int xPad = DisplayUtil.dpToPx(6);

        int titlePadding = DisplayUtil.dpToPx(12);
        int minWidth = DisplayUtil.dpToPx(28);


        final int selectedColor = indicator.getResources().getColor(R.color.homeSubSubSubTabColorSelected);
        final int normalCorlor = indicator.getResources().getColor(R.color.homeSubSubSubTabColorNormal);

        // Drawn in the normal color, so every tab starts out looking deselected until a selection
        // callback replaces it.
        Drawable bgDrawableNormal = DrawableUtils.createRoundRectDrawable(normalCorlor, height, height, height, height);



        CommonNavigator commonNavigator = new CommonNavigator(context);
        // With adjust mode off, titles keep their own measured width instead of being stretched to
        // fill the strip.
        commonNavigator.setAdjustMode(false);
        commonNavigator.setLeftMargin(height);
        commonNavigator.setAdapter(new TabAdapter(subFragmentList, selectedColor, xPad, normalCorlor, bgDrawableNormal, titlePadding, minWidth, viewPager));
        indicator.setNavigator(commonNavigator);
    }
}
