/*
 * Supplies the navigator's title views and line indicator for CaAPanel. The tab count and titles
 * come from the panel's pagerAdapter, so that adapter must exist before the navigator asks for
 * them. Three colors are resolved once from resources, and ColorTitleView and LineIndicator read
 * them for their transitions.
 */
package chat.meme.inke.live.panel;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.chika.live.R;

import app.util2.DisplayUtil;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;

class TabNavigatorAdapter extends CommonNavigatorAdapter {

    final CaAPanel panel;
    int backgroundColor;
    int selectedColor;
    int normalColor;

    /**
     * Uses panel.getResources(), so the panel must be attached to a context when this is built;
     * initNavigator builds it from onViewCreated.
     */
    TabNavigatorAdapter(CaAPanel panel) {
        this.panel = panel;
        backgroundColor = panel.getResources().getColor(R.color.background_color_component);
        selectedColor = panel.getResources().getColor(R.color.new_text_main_color);
        normalColor = panel.getResources().getColor(R.color.text_color_secondary);
    }


    /**
     * The line is 2 dp high and 16 dp wide, with a corner radius twice its height and a 9 dp y
     * offset. The accelerating start and decelerating end interpolators shape how the line's two
     * ends follow a scroll.
     */
    @Override
    public IPagerIndicator getIndicator(Context context) {
        LineIndicator indicator = new LineIndicator(this, context);
        indicator.setMode(2);
        indicator.setYOffset(DisplayUtil.dpToPxWithContext(panel.getContext(), 9.0F));
        int height = DisplayUtil.dpToPxWithContext(panel.getContext(), 2.0F);
        indicator.setRoundRadius(height * 2);
        indicator.setLineHeight(height);
        indicator.setLineWidth(DisplayUtil.dpToPxWithContext(panel.getContext(), 16.0F));
        indicator.setStartInterpolator(new AccelerateInterpolator());
        indicator.setEndInterpolator(new DecelerateInterpolator(1.6f));
        return indicator;
    }

    @Override
    public IPagerTitleView getTitleView(Context context, final int index) {
        ColorTitleView titleView = new ColorTitleView(this, context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // Tab 0 uses the same fixed highlight color as ColorTitleView and LineIndicator. Only tab
        // 1 gets 30 dp side padding, and each title's click listener selects its own index.
        if (index == 0) {
            titleView.setSelectedColor(-73295);
        } else {
            titleView.setSelectedColor(selectedColor);
        }
        titleView.setNormalColor(normalColor);
        titleView.setText(panel.pagerAdapter.getPageTitle(index));
        if (index == 1) {
            int padding = DisplayUtil.dpToPx(30.0F);
            titleView.setPadding(padding, 0, padding, 0);
        }
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setOnClickListener(new TabClickListener(this, index));
        return titleView;
    }

    @Override
    public int getCount() {
        return panel.pagerAdapter.getCount();
    }

}
