package chat.meme.inke.family.utils;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Caps the length of an edit text at maxCount characters (inputType is the caller's input kind,
 * kept for it); with singleLine, line breaks are dropped. After each edit the resulting count is
 * stored in currentCount and handed to the count listener.
 */
public class CharInputFilter implements InputFilter {
    public static int currentCount;

    public interface OnCountChangeListener {
        void onCountChange(CharSequence text, int count);
    }

    private final int inputType;
    private final int maxCount;
    private final boolean singleLine;
    private OnCountChangeListener onCountChangeListener;

    public CharInputFilter(int inputType, int maxCount, boolean singleLine) {
        this.inputType = inputType;
        this.maxCount = maxCount;
        this.singleLine = singleLine;
    }

    public void setOnCountChangeListener(OnCountChangeListener listener) {
        this.onCountChangeListener = listener;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        CharSequence input = source.subSequence(start, end);
        if (singleLine) {
            input = input.toString().replace("\r", "").replace("\n", "");
        }
        int kept = dest.length() - (dend - dstart);
        int room = Math.max(0, maxCount - kept);
        CharSequence result = input.length() > room ? input.subSequence(0, room) : input;
        currentCount = kept + result.length();
        if (onCountChangeListener != null) {
            CharSequence text = new StringBuilder(dest.subSequence(0, dstart)).append(result).append(dest.subSequence(dend, dest.length()));
            onCountChangeListener.onCountChange(text, currentCount);
        }
        return result.length() == end - start && !singleLine ? null : result;
    }
}
