/*
 * Routes touches on a TextView to the LinkSpan under the finger and tells a short press from a
 * long one by timing the gap between down and up. Touches that hit no span, and all other actions,
 * go to LinkMovementMethod. A single shared instance is created lazily, so the press time it keeps
 * is shared by every TextView that uses it.
 */
package chat.meme.inke.view;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 *
 * 可以点击的TextView
 */

public class SpanClickMovementMethod extends LinkMovementMethod {

    /**
     * Time of the last ACTION_DOWN that landed on a span; the following ACTION_UP reads it.
     */
    private long lastClickTime = 0;
    private static SpanClickMovementMethod instance;

    public static SpanClickMovementMethod getInstance() {
        if (instance == null) {
            instance = new SpanClickMovementMethod();
        }
        return instance;
    }

    @Override
    public boolean onTouchEvent(TextView textView, Spannable text, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            try {
                int x = (int) event.getX();
                int y = (int) event.getY();
                // Turns the touch point into layout coordinates: padding is subtracted, then
                // scroll is added, so scrolled text maps to the right line and character offset.
                x -= textView.getTotalPaddingLeft();
                y -= textView.getTotalPaddingTop();

                x += textView.getScrollX();
                y += textView.getScrollY();

                Layout layout = textView.getLayout();
                int line = layout.getLineForVertical(y);
                int off = layout.getOffsetForHorizontal(line, x);

                LinkSpan[] links = text.getSpans(off, off, LinkSpan.class);
                if (links.length != 0) {
                    if (action == MotionEvent.ACTION_UP) {
                        // An up within 500 ms of the down calls onClick, and a press held longer
                        // calls onTapped. Example: down at 1000 and up at 1300 give 300 < 500, so
                        // onClick runs.
                        if (System.currentTimeMillis() - lastClickTime < 500) {
                            links[0].onClick(textView);
                        } else links[0].onTapped(textView);
                    } else if (action == MotionEvent.ACTION_DOWN) {
                        lastClickTime = System.currentTimeMillis();
                    }
                    // A span was hit, so the superclass is skipped for both down and up.
                    return false;
                }
                return super.onTouchEvent(textView, text, event);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        // Other actions, and span hits whose handling threw, fall through to the superclass; if
        // that also throws, the event is reported as handled.
        try {
            return super.onTouchEvent(textView, text, event);
        } catch (Throwable e) {
            return true;
        }
    }
}
