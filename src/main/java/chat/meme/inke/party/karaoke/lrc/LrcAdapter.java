/*
 * Binds lyric lines to centered, auto-sizing text rows and highlights the row whose position is
 * stored under key 0 of a SparseIntArray shared with the caller. Once the row height is set it is
 * a third of the lyric area height, so three lines fill the view. A one-element float array is
 * shared by reference with every view holder, so a new font scale reaches existing rows at their
 * next bind without recreating them. Replacing or clearing the lines also clears the shared
 * selection.
 */
package chat.meme.inke.party.karaoke.lrc;

import android.graphics.Color;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.TextViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.lyrics.LrcLine;

import app.util2.DisplayUtil;

public class LrcAdapter extends RecyclerView.Adapter<LrcAdapter.LrcVH> {

    /**
     * Zero until setItemHeight runs; while it is zero or below, new rows wrap their content and
     * bind leaves row heights as they are.
     */
    private int itemHeight;
    // 当前选中的歌词位置，保存在 key 0
    private final SparseIntArray selectedIndex;
    private final SparseBooleanArray toggleStates;
    private final ArrayList<LrcLine> lines;

    /**
     * Held in an array rather than a plain float so every LrcVH keeps the same reference and sees
     * later writes from setFontScale.
     */
    private final float[] fontScale = new float[1];

    public LrcAdapter(SparseIntArray selectedIndex) {
        this.selectedIndex = selectedIndex;
        this.lines = new ArrayList<>();
        this.toggleStates = new SparseBooleanArray();
    }

    public void clear() {
        this.selectedIndex.clear();
        this.toggleStates.clear();
        this.lines.clear();
        notifyDataSetChanged();
    }

    /**
     * @param tagMs the lrc tag timestamp
     * @return -1 if lrc tag not found
     */
    public int indexOfTimestamp(long tagMs) {
        if (lines.size() <= 0) {
            return -1;
        }
        // Returns the first line whose timestamp equals tagMs exactly; a time that falls between
        // two tags gives -1, not the nearest line.
        for (int i = 0; i < lines.size(); i++) {
            if (lines.get(i).getTimestampMs() == tagMs) return i;
        }
        return -1;
    }

    public LrcLine getLine(int position) {
        // Out-of-range positions, including the -1 used when nothing is selected, return null
        // instead of throwing.
        if (lines.size() > 0 && lines.size() > position && position >= 0) {
            return lines.get(position);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull LrcVH holder, int position) {
        // Gives -1 when nothing has been selected, so no row matches and all rows stay dim.
        int selectIndex = selectedIndex.get(0, -1);
        holder.bind(lines.get(position), selectIndex == position, itemHeight);
    }

    @NonNull
    @Override
    public LrcVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        AppCompatTextView view = new AppCompatTextView(parent.getContext());
        view.setIncludeFontPadding(false);
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                itemHeight <= 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : itemHeight);
        params.topMargin = 0;
        params.bottomMargin = 0;
        view.setLayoutParams(params);
        return new LrcVH(view, fontScale);
    }

    public void setLines(List<LrcLine> lines) {
        // The selection is cleared with the old lines because its index would point into the
        // replaced list.
        selectedIndex.clear();
        toggleStates.clear();
        this.lines.clear();
        this.lines.addAll(lines);
        notifyDataSetChanged();
    }

    public void setItemHeight(int parentHeight) {
        // 每行歌词的高度是歌词区域高度的 1/3
        itemHeight = parentHeight / 3;
        // Rebinds every row so existing holders pick up the new height in bind; e.g. a 900 px area
        // gives 300 px rows, and integer division turns 100 into 33.
        notifyDataSetChanged();
    }

    /**
     * @param scale 字号缩放倍数，<= 0 时使用原始字号
     */
    public void setFontScale(float scale) {
        // Nothing is rebound here; visible rows resize at their next bind, which
        // LrcWidget.setFontScale triggers through applyItemHeight.
        fontScale[0] = scale;
    }

    @Override
    public int getItemCount() {
        return lines.size();
    }

    public static class LrcVH extends RecyclerView.ViewHolder {

        private final float[] fontScale;
        private final AppCompatTextView textView;
        private int minTextSize;
        private int maxTextSize;

        public LrcVH(@NonNull View itemView, float[] scale) {
            super(itemView);
            fontScale = scale;
            textView = (AppCompatTextView) itemView;
            textView.setGravity(Gravity.CENTER);
            textView.setPadding(0, 0, 0, 0);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            textView.setTextColor(0x99FFFFFF);
            // Type 1 is uniform auto-sizing; the configuration below replaces its default bounds.
            TextViewCompat.setAutoSizeTextTypeWithDefaults(textView, 1);

            minTextSize = DisplayUtil.dpToPx(2.0f);
            maxTextSize = DisplayUtil.dpToPx(14.0f);

            // Worked example: at density 3, maxTextSize is 42 px, so a scale of 1.5 gives 63 px,
            // while a scale of 0 keeps 42 px.
            int maxFontSize = scale[0] > 0 ? (int) (maxTextSize * scale[0]) : maxTextSize;
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(textView, minTextSize, maxFontSize, 1, TypedValue.COMPLEX_UNIT_PX);
        }

        private void updateTextSize() {
            // The current auto-size maximum in px; because both sides are ints, the tolerance
            // checks below amount to plain inequality.
            int curSize = TextViewCompat.getAutoSizeMaxTextSize(textView);
            if (fontScale[0] <= 0) {
                // 没设置字体缩放，使用原始最大字号
                // 大小已相同时不再重新设置
                if (Math.abs(curSize - maxTextSize) > 1.0e-9) {
                    TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(textView, minTextSize, maxTextSize, 1, TypedValue.COMPLEX_UNIT_PX);
                }
            } else {
                int maxFontSize = (int) (maxTextSize * fontScale[0]);

                // 大小已相同时不再重新设置
                if (Math.abs(curSize - maxFontSize) > 1.0e-9) {
                    TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(textView, minTextSize, maxFontSize, 1, TypedValue.COMPLEX_UNIT_PX);
                }
            }

        }

        /**
         * bind lrc line text
         *
         * @param line   lrc line with timestamp
         * @param select toggle style when scroll
         * @param height item height below zero will ignore change height
         */
        public void bind(LrcLine line, boolean select, int height) {
            // 每次绑定都检查是否需要更新字号
            updateTextSize();

            // A row that has not been laid out yet reports height 0, so it always gets the new
            // height.
            if (height > 0 && itemView.getHeight() != height) {
                itemView.getLayoutParams().height = height;
            }

            textView.setText(line.getContent());
            // The selected line is drawn fully white; every other line keeps the same translucent
            // white as the initial color.
            textView.setTextColor(select ? Color.WHITE : 0x99FFFFFF);
        }
    }
}
