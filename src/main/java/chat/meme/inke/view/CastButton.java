/*
 * Compound button that inflates a layout holding a background image, a title and an animated
 * image. The title is read from the first styled attribute at construction. Setters then change
 * the images, text, boldness and size, and setScaleAnimation shrinks the animated image.
 */
package chat.meme.inke.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.config.StyleableIds;

import com.chika.live.R;

public class CastButton extends ConstraintLayout{
    private ImageView bgView;
    private TextView titleView;
    private ImageView animView;
    private Context context;

    public CastButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.botton_cast, this, true);
        bgView = findViewById(R.id.botton_cast_bg);
        titleView = findViewById(R.id.botton_cast_title);
        animView = findViewById(R.id.botton_cast_anim);
        // The text is read from index 0 of StyleableIds.CastButton. The finally block recycles the
        // TypedArray even if setText throws.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableIds.CastButton);
        try {
            setText(typedArray.getString(0));
        } finally {
            typedArray.recycle();
        }

    }


    /**
     * Resets scale to 1 before each call so repeated calls replay the same shrink. The image stays
     * at 0.7 after the duration, in milliseconds, ends.
     */
    public void setScaleAnimation(int duration){
        animView.setScaleX(1f);
        animView.setScaleY(1f);
        animView.animate().scaleX(0.7f).scaleY(0.7f).setDuration(duration).start();
    }

    public void setAnimViewBackground(@DrawableRes int resId){
        animView.setBackgroundResource(resId);
    }

    public void setImageViewBackground(@DrawableRes int resId){
        bgView.setBackgroundResource(resId);
    }

    public void setText(String text){
        titleView.setText(text);
    }

    /**
     * Uses the paint's fake-bold flag rather than a bold typeface, so it works with any font.
     */
    public void setTextBold(boolean isBold){
        TextPaint tp = titleView.getPaint();
        tp.setFakeBoldText(isBold);
    }

    public void setTextSize(float textSize){
        titleView.setTextSize(textSize);
    }
}
