/*
 * A clickable span drawn without background, link colour or underline; the text keeps the
 * TextView's colour and a click does nothing.
 */
package chat.meme.inke.view;

import android.os.Build;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

public class NoUnderlineSpan extends ClickableSpan {
    @Override // android.text.style.ClickableSpan
    public void updateDrawState(@NonNull TextPaint ds) {
        ds.bgColor = 0;
        ds.linkColor = 0;
        ds.setUnderlineText(false);
        // The underlineColor field exists only from API 29.
        if (Build.VERSION.SDK_INT >= 29) {
            ds.underlineColor = 0;
        }
    }

    @Override // android.text.style.ClickableSpan, android.view.View.OnClickListener
    public void onClick(@NonNull View widget) {
    }
}
