/*
 * Drives a grid of award cells from a list of AwardOptions, with one highlighted cell tracked by
 * selectedPosition (-1 for none). A caller steps the highlight with nextSelection, then calls
 * showResult with the amount won. showResult finds that amount through indexOfAward, moves the
 * highlight there and reveals the cell's amount even if it is hidden. clearResultState,
 * clearSelection and resetAll undo this to different degrees. Amounts are drawn as rows of digit
 * images rather than text, and every state change notifies the cells involved so bind repaints
 * them from selectedPosition and hasResult.
 */
package chat.meme.inke.baoxiang.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import chat.meme.inke.baoxiang.model.AwardOptions;
import chat.meme.inke.utils.logagent.KibanaLogBuilder;

import com.chika.live.R;

import app.util2.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class SelvaNiaAdapter extends RecyclerView.Adapter {

    /**
     * Holds the caller's list reference, not a copy; cells are bound straight from it by index.
     */
    private List<AwardOptions> awardOptions;

    /**
     * List index equals digit value, so digitImages.get(7) is the bx_7 image; drawCostDigits
     * relies on this order.
     */
    private List<Integer> digitImages = new ArrayList<>();

    /**
     * -1 means no highlighted cell.
     */
    private int selectedPosition = -1;

    //上次抽奖是否有结果
    private boolean hasResult = false;


    /**
     * Keeps the caller's list and fills digitImages in digit order, 0 through 9.
     */
    public SelvaNiaAdapter(List<AwardOptions> awardOptions) {
        this.awardOptions = awardOptions;
        digitImages.add(R.drawable.bx_0);
        digitImages.add(R.drawable.bx_1);
        digitImages.add(R.drawable.bx_2);
        digitImages.add(R.drawable.bx_3);
        digitImages.add(R.drawable.bx_4);
        digitImages.add(R.drawable.bx_5);
        digitImages.add(R.drawable.bx_6);
        digitImages.add(R.drawable.bx_7);
        digitImages.add(R.drawable.bx_8);
        digitImages.add(R.drawable.bx_9);
    }

    /**
     * Does nothing unless a result is showing. The old index is notified before selectedPosition
     * is reset, because notifyItemChanged needs the real position while the deferred rebind sees
     * -1, which hides the light and hides the amount again.
     */
    public void clearResultState() {
        if (!hasResult) {
            return;
        }
        hasResult = false;
        notifyItemChanged(selectedPosition);
        selectedPosition = -1;
    }

    //求当前奖励的投币在格子中的位置
    public int indexOfAward(int awardBBCount) {
        // Returns 0 for a null or empty list and -1 when no cell has the amount; with duplicates
        // the first match wins, e.g. amounts [10, 50, 50] and 50 give 1.
        if (awardOptions == null || awardOptions.isEmpty()) {
            return 0;
        }
        int foundIndex = -1;
        for (int i = 0; i < awardOptions.size(); i++) {
            if (awardOptions.get(i).awardBBCount == awardBBCount) {
                foundIndex = i;
                break;
            }
        }
        return foundIndex;
    }

    /**
     * Clears both result and highlight, then rebinds every cell.
     */
    public void resetAll() {
        hasResult = false;
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return awardOptions == null ? 0 : awardOptions.size();
    }

    /**
     * Unlike clearResultState, this leaves hasResult as it is.
     */
    public void clearSelection() {
        int originSelection = selectedPosition;
        selectedPosition = -1;
        notifyItemChanged(originSelection);
    }

    public void showResult(int resultAwardCount) {
        if (awardOptions == null || awardOptions.isEmpty()) {
            return;
        }
        // Set before the lookup, so hasResult is true even when the amount is not found.
        hasResult = true;
        int index = indexOfAward(resultAwardCount);
        // When the amount is missing, the highlight stays where it was and a log entry records the
        // amount instead.
        if (index == -1) {
            KibanaLogBuilder.create("subox")
                    .addRootInfo("sub-flow", "result is not in list " + resultAwardCount)
                    .send();
        } else {
            selectedPosition = index;
            notifyItemChanged(selectedPosition);
        }
    }

    //选中下一个项目，第一次点击的时候，选中Position =0
    public int nextSelection() {
        // Trace: the first call moves -1 to 0, later calls go 0 to 1 and so on up to 9; a call
        // made at 9 resets to -1 first and returns 0.
        if (selectedPosition > 8) {
            selectedPosition = -1;
        }
        int originSel = selectedPosition;
        // Skipped when nothing was highlighted, since -1 is not an adapter position.
        if (originSel != -1) {
            //如果原来已经有选中，则刷新原选中项
            notifyItemChanged(originSel);
        }
        //刷新当前选中项
        selectedPosition += 1;
        notifyItemChanged(selectedPosition);
        return selectedPosition;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates SelvaNiaViewHolder.
        SelvaNiaViewHolder selvaNiaViewHolder = (SelvaNiaViewHolder) holder;
        selvaNiaViewHolder.bind(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_super_box, parent, false);
        return new SelvaNiaViewHolder(view);
    }

    /**
     * Inner class, so bind reads the adapter's awardOptions, selectedPosition and hasResult
     * directly.
     */
    public class SelvaNiaViewHolder extends RecyclerView.ViewHolder {

        ImageView backgroundView;
        ImageView lightView;

        LinearLayout costPanel;

        public SelvaNiaViewHolder(@NonNull View itemView) {
            super(itemView);

            backgroundView = itemView.findViewById(R.id.item_super_box_bg_view);
            lightView = itemView.findViewById(R.id.item_super_box_light_view);
            costPanel = itemView.findViewById(R.id.item_super_box_cost_panel);

        }

        /**
         * Expects a non-negative amount, since each character is parsed as a digit. Example: 150
         * adds three 17×22 dp images for 1, 5 and 0, and the second and third get a -3 dp left
         * margin so the digits overlap slightly.
         */
        private void drawCostDigits(AwardOptions awardOptions) {
            String awardString = Integer.toString(awardOptions.awardBBCount);
            for (int i = 0; i < awardString.length(); i++) {
                String charValue = String.valueOf(awardString.charAt(i));
                int target = digitImages.get(Integer.parseInt(charValue));
                ImageView imageView = new ImageView(itemView.getContext());
                imageView.setImageResource(target);
                LinearLayout.LayoutParams layoutParams =
                        new LinearLayout.LayoutParams(DisplayUtil.dpToPx(17.0F), DisplayUtil.dpToPx(22.0F));
                if (i != 0) {
                    layoutParams.setMargins(-DisplayUtil.dpToPx(3.0F), 0, 0, 0);
                }
                costPanel.addView(imageView, layoutParams);
            }
        }

        public void bind(int position) {
            final AwardOptions awardOptions = SelvaNiaAdapter.this.awardOptions.get(position);
            // Position 4 gets the centre background; every other cell gets the normal one.
            if (position == 4) {
                backgroundView.setImageResource(R.drawable.bx_9_bg_center);
            } else {
                backgroundView.setImageResource(R.drawable.bx_9_bg_n);
            }
            if (selectedPosition == position) {
                lightView.setVisibility(View.VISIBLE);
            } else {
                lightView.setVisibility(View.GONE);
            }

            // Digit views are added on every bind, so the panel is emptied first; otherwise a
            // recycled holder would keep the previous cell's digits.
            costPanel.removeAllViews();
            // visible 0 keeps the bx placeholder until a result is shown on this very cell; any
            // other value always shows the digits.
            if (awardOptions.visible == 0) {
                if (hasResult && selectedPosition == position) {
                    drawCostDigits(awardOptions);
                } else {
                    ImageView imageView = new ImageView(itemView.getContext());
                    imageView.setImageResource(R.drawable.bx);
                    LinearLayout.LayoutParams layoutParams =
                            new LinearLayout.LayoutParams(DisplayUtil.dpToPx(17.0F), DisplayUtil.dpToPx(22.0F));
                    costPanel.addView(imageView, layoutParams);
                }
            } else {
                drawCostDigits(awardOptions);
            }

        }
    }
}
