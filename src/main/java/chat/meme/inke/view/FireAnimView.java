/*
 * Plays a frame animation as the view's background while it is attached to a window and stops it
 * on detach. The background resource is set again on every attach, and the image and background
 * from XML are cleared after inflation.
 */
package chat.meme.inke.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.chika.live.R;

public class FireAnimView extends ImageView {
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        setBackgroundResource(R.drawable.live_fire_white);
        // The animation starts only if the resource loads as an AnimationDrawable.
        if (getBackground() instanceof AnimationDrawable) {
            AnimationDrawable drawable = (AnimationDrawable) getBackground();
            drawable.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The catch absorbs a failed cast or a missing background, so detaching never throws here.
        try{
            AnimationDrawable drawable = (AnimationDrawable) getBackground();
            drawable.stop();
        }catch (Exception e){

        }
    }

    public FireAnimView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setBackgroundDrawable(null);
        this.setImageBitmap(null);

    }
}
