/*
 * Section-heading row. When the item view is a TextView, it gets wrap-content params with a 16dp
 * left margin and an 18dp top margin, plus dark grey medium text. For any other view, label stays
 * null and bindText does nothing.
 */
package chat.meme.inke.home.nearby.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.util2.DisplayUtil;

import com.chika.live.R;

public class LabelVH extends RecyclerView.ViewHolder {
    private TextView label;

    public LabelVH(@NonNull View itemView) {
        super(itemView);

        if (itemView instanceof TextView) {
            label = (TextView) itemView;

            // If setting the layout params fails, the error is ignored and the text styling below
            // still runs.
            try {
                ViewGroup.MarginLayoutParams params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
                params.leftMargin = DisplayUtil.dpToPx(16);
                params.topMargin = DisplayUtil.dpToPx(18);
                label.setLayoutParams(params);
            } catch (Exception ignore) {


            }

            label.setTextColor(0xFF3C3C3C);
            // Applied after setTextColor, so a text color defined in that style would replace the
            // dark grey.
            label.setTextAppearance(itemView.getContext(), R.style.I18nTextMediumAppearance);
        }
    }

    public void bindText(String text) {
        if (label != null) {
            // Set at bind time, after the constructor's setTextAppearance, so 18sp overrides any
            // size the style sets.
            label.setTextSize(18f);
            label.setText(text);
        }
    }
}
