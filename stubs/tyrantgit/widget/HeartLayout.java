// Stand-in for HeartLayout (tyrantgit.widget, not served): a layout that floats hearts up from its
// bottom. A heart is a picture from the files set with setLocalResArr (decoded once, see
// HeartBitmapCache), or a plain coloured dot.
// Written from the app's callers.
package tyrantgit.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.Random;

public class HeartLayout extends RelativeLayout {
    private static final int[] HEART_COLORS = {0xffff4d6d, 0xffff9f1c, 0xff4dabf7, 0xffb197fc, 0xff51cf66};
    /** Hearts in one burst when the caller gives no count. */
    private static final int GREAT_HEART_COUNT = 10;

    protected AbstractPathAnimator animator;
    private final Random random = new Random();
    private String[] localResArr;

    public HeartLayout(Context context) {
        this(context, null);
    }

    public HeartLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        AbstractPathAnimator.Config config = new AbstractPathAnimator.Config();
        config.initX = (int) (30 * density);
        config.initY = (int) (25 * density);
        config.xRand = (int) (20 * density);
        config.animLength = (int) (200 * density);
        config.animLengthRand = (int) (50 * density);
        config.bezierFactor = 6;
        config.xPointFactor = (int) (30 * density);
        config.heartWidth = (int) (24 * density);
        config.heartHeight = (int) (24 * density);
        config.animDuration = 3000;
        animator = new PathAnimator(config, 0);
    }

    public int getGreatHeartCount() {
        return GREAT_HEART_COUNT;
    }

    /** Picture files to draw hearts from; null goes back to plain dots. */
    public void setLocalResArr(String[] localResArr) {
        this.localResArr = localResArr;
    }

    public void addHeart() {
        ImageView heart = new ImageView(getContext());
        heart.setImageDrawable(nextHeart());
        animator.start(heart, this);
    }

    /** Starts count hearts, one every 100 ms. */
    public void addHearts(int count) {
        for (int i = 0; i < count; i++) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    addHeart();
                }
            }, i * 100L);
        }
    }

    private Drawable nextHeart() {
        String[] files = localResArr;
        if (files != null && files.length > 0) {
            Bitmap bitmap = HeartBitmapCache.get(files[random.nextInt(files.length)]);
            if (bitmap != null) {
                return new BitmapDrawable(getResources(), bitmap);
            }
        }
        int size = (int) (24 * getResources().getDisplayMetrics().density);
        ShapeDrawable dot = new ShapeDrawable(new OvalShape());
        dot.getPaint().setColor(HEART_COLORS[random.nextInt(HEART_COLORS.length)]);
        dot.setIntrinsicWidth(size);
        dot.setIntrinsicHeight(size);
        return dot;
    }
}
