/*
 * Holds one block of policy text for display: plain content, an optional styled span, text size,
 * color, bottom margin and a style resource id.
 */
package chat.meme.inke.bean;

import android.text.SpannableStringBuilder;

import androidx.annotation.StyleRes;

public class PolicyItemBean {
    public String content;
    public SpannableStringBuilder span;
    public int textSize;
    public int textColor;
    public int marginBottom;
    /**
     * Marked as a style resource id, so lint flags other int values passed here.
     */
    @StyleRes
    public int textStyle;

    public PolicyItemBean(String content, SpannableStringBuilder span, int textSize, int textColor, int marginBottom, @StyleRes int textStyle) {
        this.content = content;
        this.span = span;
        this.textSize = textSize;
        this.textColor = textColor;
        this.marginBottom = marginBottom;
        this.textStyle = textStyle;
    }
}
