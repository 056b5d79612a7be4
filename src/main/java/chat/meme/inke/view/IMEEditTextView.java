/*
 * An EditText that reports the Back key before the soft keyboard handles it: on each Back release
 * it calls the registered listener, then still passes the event on so normal keyboard dismissal
 * goes ahead.
 */
package chat.meme.inke.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

public class IMEEditTextView extends EditText {

    private static final String TAG = IMEEditTextView.class.getSimpleName();

    private OnKeyboardBackListener keyboardBackListener;

    public IMEEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        // Only ACTION_UP counts, so one press fires the listener once rather than on both key down
        // and key up.
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)
                && (event.getAction() == KeyEvent.ACTION_UP)) {
            if (keyboardBackListener != null) {
                keyboardBackListener.onKeyboardBack();
            }
        }
        return super.dispatchKeyEventPreIme(event);
    }

    public void setOnKeyboardBackListener(OnKeyboardBackListener listener) {
        this.keyboardBackListener = listener;
    }

    public interface OnKeyboardBackListener {
        void onKeyboardBack();
    }
}
