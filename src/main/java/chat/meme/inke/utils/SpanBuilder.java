/*
 * Builds styled text by appending into one SpannableStringBuilder while keeping a stack of open
 * spans. openSpan() records where a span starts, and closeSpan() pops the most recent one and
 * applies it up to the current end, so spans nest like brackets. build() closes any that remain
 * and returns the builder itself, not a copy.
 */
package chat.meme.inke.utils;

import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;

import androidx.annotation.Nullable;

import chat.meme.inke.live.reaction.ViewSpan;

import java.util.ArrayDeque;
import java.util.Deque;

public class SpanBuilder {

    /**
     * Counts opened ViewSpan and DrawableSpan spans; it is reset only by clear().
     */
    @Deprecated
    private int spanCount = 0;

    private final SpannableStringBuilder builder = new SpannableStringBuilder();
    private final Deque<SpanMark> spanStack = new ArrayDeque<>();

    public SpanBuilder appendChar(char ch) {
        builder.append(ch);
        return this;
    }

    public SpanBuilder appendImage(Drawable image, int height, int align) {
        if (image == null) {
            return this;
        }
        // The width keeps the aspect ratio: a 40x20 image at height 30 becomes 60x30.
        image.setBounds(0, 0, (image.getIntrinsicWidth() * height) / image.getIntrinsicHeight(), height);
        // The image span covers a single '.' placeholder character, which counts toward length().
        return openSpan(new ImageSpan(image, align))
                .appendChar('.')
                .closeSpan();
    }

    public SpanBuilder appendString(@Nullable String text) {
        if (text != null) {
            builder.append(text);
        }
        return this;
    }

    public SpanBuilder appendText(@Nullable CharSequence text) {
        if (text != null) {
            builder.append(text);
        }
        return this;
    }

    public SpannableStringBuilder build() {
        while (!spanStack.isEmpty()) {
            closeSpan();
        }
        return builder;
    }

    public int length() {
        return builder.length();
    }

    public void clear() {
        spanStack.clear();
        builder.clear();
        spanCount = 0;
    }

    public SpanBuilder closeSpan() {
        // removeLast() throws on an empty stack, so every closeSpan() needs a matching earlier
        // openSpan().
        final SpanMark mark = spanStack.removeLast();
        // Inclusive-exclusive means text inserted at the span's start joins it, while text
        // inserted at its end does not.
        builder.setSpan(
                mark.span,
                mark.start,
                builder.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        return this;
    }

    /**
     * Closes every span still open, innermost first.
     */
    public SpanBuilder closeSpans() {
        while (!spanStack.isEmpty()) {
            closeSpan();
        }
        return this;
    }

    public SpanBuilder openSpan(Object span) {
        spanStack.addLast(new SpanMark(builder.length(), span));
        if (span instanceof ViewSpan || span instanceof DrawableSpan) {
            spanCount++;
        }
        return this;
    }

    /**
     * Applies the span at explicit positions immediately, bypassing the stack.
     */
    public SpanBuilder setSpan(Object span, int start, int end, int flags) {
        builder.setSpan(span, start, end, flags);
        return this;
    }

    public SpanBuilder setClickSpan(ClickableSpan span, int start, int end, int flags) {
        setSpan(span, start, end, flags);
        return this;
    }

    private static final class SpanMark {

        final int start;
        final Object span;

        public SpanMark(int start, Object span) {
            this.start = start;
            this.span = span;

        }
    }
}
