/*
 * Always reports itself as focused, so TextView behaviour that needs focus, such as marquee
 * scrolling, runs without real focus.
 */
package chat.meme.inke.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class FocusedTextView extends TextView
{
	public FocusedTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	// 获取焦点
	@Override
	public boolean isFocused()
	{
		return true;
	}
}
