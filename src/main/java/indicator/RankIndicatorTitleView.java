/*
 * Tab title for a MagicIndicator pager. onSelected and onDeselected swap the text color and
 * background between the stored selected and normal values, while the setters only store values
 * for the next swap. The scroll progress callbacks do nothing, so the switch happens at once.
 */
package indicator;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chika.live.R;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public class RankIndicatorTitleView extends LinearLayout implements IPagerTitleView {
    TextView titleView;
    /**
     * Colors default to 0, a fully transparent ARGB value, until the setters run.
     */
    int selectedColor;
    int normalColor;
    /**
     * Background ids default to 0, which setBackgroundResource treats as removing the background.
     */
    int selectedBgResource = 0;
    int normalBgResource = 0;

    public RankIndicatorTitleView(Context context) {
        this(context, null);
    }

    public RankIndicatorTitleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RankIndicatorTitleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.item_game_rank_indicator_title, this, true);
        titleView = findViewById(R.id.title_view);
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {

    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {

    }

    @Override
    public void onDeselected(int index, int totalCount) {
        titleView.setBackgroundResource(normalBgResource);
        titleView.setTextColor(normalColor);
    }

    @Override
    public void onSelected(int index, int totalCount) {
        titleView.setBackgroundResource(selectedBgResource);
        titleView.setTextColor(selectedColor);
    }

    public void setText(CharSequence text) {
        titleView.setText(text);
    }

    public void setTextGravity(int textGravity) {
        titleView.setGravity(textGravity);
    }

    /**
     * The size is interpreted in sp, so it follows the user's font scale.
     */
    public void setTextSize(int textSize) {
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
    }

    /**
     * Stored only; the title keeps its current color until the next select or deselect call.
     */
    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
    }

    public void setSelectedBgResource(int selectedBgResource) {
        this.selectedBgResource = selectedBgResource;
    }

    public void setNormalBgResource(int normalBgResource) {
        this.normalBgResource = normalBgResource;
    }
}
