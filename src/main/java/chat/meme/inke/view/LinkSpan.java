/*
 * A clickable text span that draws with no background, link colour or underline. Because
 * updateDrawState skips the superclass, the text keeps the TextView's own colour. onClick and
 * onTapped do nothing.
 */
package chat.meme.inke.view;

import android.os.Build;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

public class LinkSpan extends ClickableSpan {
    @Override // android.text.style.ClickableSpan
    public void updateDrawState(@NonNull TextPaint ds) {
        ds.bgColor = 0;
        ds.linkColor = 0;
        ds.setUnderlineText(false);
        // TextPaint has underlineColor only from API 29, hence the version check.
        if (Build.VERSION.SDK_INT >= 29) {
            ds.underlineColor = 0;
        }
    }

    @Override // android.text.style.ClickableSpan, android.view.View.OnClickListener
    public void onClick(@NonNull View widget) {
    }

    public void onTapped(View v) {
    }
}
