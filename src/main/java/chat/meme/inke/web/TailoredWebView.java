/*
 * A WebView whose setOverScrollMode catches any exception; when the message mentions WebView and a
 * context exists, it shows a toast asking the user to update the WebView app.
 */
package chat.meme.inke.web;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import toast.ToastUtils;

public class TailoredWebView extends WebView {

    @Override
    public void setOverScrollMode(int mode) {
        try {
            super.setOverScrollMode(mode);
        } catch (Exception e) {
            // Both the message and the context are null-checked before use, so other exceptions
            // pass silently.
            if(null != e.getMessage() && e.getMessage().contains("WebView") && null != getContext()) {
                ToastUtils.makeText(getContext(), "Plz update your WebView app from Google Play Store").show();
            }
        }
    }

    public TailoredWebView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

}
