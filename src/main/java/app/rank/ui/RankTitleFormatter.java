/*
 * Sets a rank into a TextView in one of two styles. With isWeek true it shows the formatted number
 * alone, at 16sp in opaque 0xFFB13E00. Otherwise it formats the week_rank_win string with the
 * rank, splits the result around the rank text and rebuilds it with spans. The rank is drawn large
 * and opaque, and the text around it small with 0x66 alpha, about 40 percent. Both pixel sizes
 * come from the constructor's context.
 */
package app.rank.ui;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.TextAppearanceSpan;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.util2.DisplayUtil;

import chat.meme.inke.utils.CommonUtils;

import com.chika.live.R;

public class RankTitleFormatter {

    /**
     * Stored in pixels because the spans pass them to TextPaint.setTextSize, which takes pixels.
     */
    private final int smallTextSize;
    private final int largeTextSize;

    public RankTitleFormatter(Context context) {
        smallTextSize = DisplayUtil.spToPx(context, 12);
        largeTextSize = DisplayUtil.spToPx(context, 16);
    }

    public void setRankTitle(@NonNull TextView textView, int rank, boolean isWeek) {
        String rankStr = CommonUtils.formatInt(rank);

        if (isWeek) {
            textView.setText(rankStr);
            // TextView.setTextSize(float) uses sp, matching the 16sp in largeTextSize.
            textView.setTextSize(16f);
            textView.setTextColor(0xFFB13E00);
        } else {
            String textTemplate = textView.getResources().getString(R.string.week_rank_win, rankStr);
            // split treats rankStr as a regular expression and drops trailing empty strings, so
            // the template needs the rank with text after it. For example, "Rank 5 this week" with
            // "5" gives ["Rank ", " this week"].
            String[] textParts = textTemplate.split(rankStr);
            SpannableStringBuilder stringBuilder = new SpannableStringBuilder();

            TextAppearanceSpan highlightSpan = new TextAppearanceSpan(textView.getContext(), R.style.I18nTextMediumAppearance) {
                @Override
                public void updateDrawState(TextPaint tp) {
                    super.updateDrawState(tp);
                    // Set after super so this size and color override those from the style.
                    tp.setTextSize(largeTextSize);
                    tp.setColor(0xFFB13E00);
                }
            };

            TextAppearanceSpan normalSpan = new TextAppearanceSpan(textView.getContext(), R.style.NormalTextAppearance) {
                @Override
                public void updateDrawState(TextPaint tp) {
                    super.updateDrawState(tp);
                    tp.setTextSize(smallTextSize);
                    tp.setColor(0x66B13E00);
                }
            };

            stringBuilder.append(textParts[0]);
            // INCLUSIVE_EXCLUSIVE makes text inserted at the start of the prefix take this style.
            stringBuilder.setSpan(normalSpan, 0, stringBuilder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            int middleStart = stringBuilder.length();
            stringBuilder.append(rankStr);
            // The span covers only the rank digits, from middleStart to the current end.
            stringBuilder.setSpan(highlightSpan, middleStart, stringBuilder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            int suffixStart = stringBuilder.length();
            stringBuilder.append(textParts[1]);
            // A span object covers only one range, so the suffix gets a wrapped copy
            stringBuilder.setSpan(CharacterStyle.wrap(normalSpan), suffixStart, stringBuilder.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            textView.setText(stringBuilder);
        }
    }
}
