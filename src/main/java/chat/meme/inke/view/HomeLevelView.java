/*
 * A small centred label showing a level number over a background that LevelImageUrls picks for
 * that level, in white 10 sp text with a soft dark shadow 1dp below.
 */
package chat.meme.inke.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import chat.meme.inke.utils.LevelImageUrls;
public class HomeLevelView extends AppCompatTextView {

    private String levelText = "0";

    public HomeLevelView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeLevelView(@NonNull Context context, @Nullable AttributeSet attrs,
                         int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTextSize(10);
        Paint paint = getPaint();
        paint.setAntiAlias(true);
        float offset = 1;
        paint.setShadowLayer(offset, 0, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()), 0x4d000000);
        paint.setColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        setIncludeFontPadding(false);

        // The layout editor shows level 1 as a preview.
        if (isInEditMode()) {
            setLevel(1);
        }
    }

    /**
     * The background and the text both come from the same level; levelText keeps the last value
     * set.
     */
    public void setLevel(long level) {
        levelText = Long.toString(level);
        int levelBg = LevelImageUrls.getLevelAnchorHomeBgRes(level);
        setBackgroundResource(levelBg);
        setText(levelText);
    }
}
