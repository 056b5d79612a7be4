/*
 * Carries the text, style resource, colour and click listener for one dialog element; callers set
 * values on the nested Builder, and build() passes the builder to the constructor, which copies
 * the four values into a new DialogConfig2.
 */
package chat.meme.inke.view.dialog;

import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.StringRes;
import androidx.annotation.StyleRes;

import chat.meme.inke.StreamingApplication;

public class DialogConfig2 {
    public String text;

    @StyleRes
    int style;

    @ColorInt
    public int color;

    public View.OnClickListener clickListener;

    public static class Builder{
        public String text;

        @StyleRes
        int style;

        @ColorInt
        public int color;

        public View.OnClickListener clickListener;

        public DialogConfig2 build(){
            return new DialogConfig2(this);
        }


        public Builder setClickListener(View.OnClickListener clickListener) {
            this.clickListener = clickListener;
            return this;
        }

        /**
         * Resolves a colour resource to a packed colour through the application's Resources; it
         * writes the same field as setColor, so whichever of the two runs last wins.
         */
        public Builder setColorRes(@ColorRes int color) {
            this.color = StreamingApplication.getInstance2().getResources().getColor(color);
            return this;
        }

        /**
         * The string is looked up when this method runs, so the stored text follows the
         * configuration current at build time rather than at display time.
         */
        public Builder setTextRes(@StringRes int text) {
            this.text = StreamingApplication.getInstance2().getResources().getString(text);
            return this;
        }

        public Builder setStyle(@StyleRes int style) {
            this.style = style;
            return this;
        }

        public Builder setColor(@ColorInt int color) {
            this.color = color;
            return this;
        }
    }

    public DialogConfig2(Builder builder) {
        text=builder.text;
        color=builder.color;
        clickListener=builder.clickListener;
        style=builder.style;
    }
}
