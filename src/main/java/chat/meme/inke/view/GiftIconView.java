/*
 * Draws the image drawable stretched over the full view bounds instead of using ImageView's own
 * drawing, so scaleType and the image matrix have no effect.
 */
package chat.meme.inke.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GiftIconView extends ImageView
{
	public GiftIconView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setup();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		Drawable drawable = super.getDrawable();
		int normalWidth = getWidth();
		int normalHeight = getHeight();
		int width, height;
		// Nothing is drawn until the view has a size and the drawable reports a positive intrinsic
		// width and height, so colour drawables with no intrinsic size stay blank.
		if (drawable != null && normalWidth > 0 && normalHeight > 0)
		{
			width = drawable.getIntrinsicWidth();
			height = drawable.getIntrinsicHeight();
			if (width > 0 && height > 0)
			{
				// Stretch the drawable over the whole view
				drawable.setBounds(0, 0, normalWidth, normalHeight);
				drawable.draw(canvas);
			}
		}
	}
	
	private void setup()
	{
	}
}
