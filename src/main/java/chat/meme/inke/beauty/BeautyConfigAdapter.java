/*
 * Binds a list of BeautyConfig rows into a RecyclerView and keeps a single checked row. setItems
 * replaces the rows, picks one layout for the whole list from the first row's type, and seeds the
 * checked position. onBindViewHolder hands each row to an ItemViewHolder, whose bind writes the
 * label and applies the checked look. A tap on a row's icon moves the single true entry in
 * checkedStates to that row, redraws the old row through notifyItemChanged, and reports the new
 * config to the registered listener.
 */
package chat.meme.inke.beauty;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckedTextView;
import androidx.recyclerview.widget.RecyclerView;

import chat.meme.inke.beauty.bean.BeautyConfig;

import com.chika.live.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fenvonor.meme.common.image.ImageLoader;

import java.util.ArrayList;

/**
 * 美颜、贴纸、滤镜条目Adapter
 */
class BeautyConfigAdapter extends RecyclerView.Adapter {
    // 允许业务层监听美颜项的选中状态的变化事件
    public interface OnConfigCheckedChangeListener {
        void onBeautyCheckChanged(BeautyConfig config);
    }

    /**
     * Rows in display order, replaced wholesale by setItems.
     */
    private final ArrayList<BeautyConfig> items = new ArrayList<>();
    /**
     * Type of the first row from the last non-empty setItems call; getItemViewType uses it for
     * every position.
     */
    private int selectedType;
    /**
     * Null by default, in which case a tap only changes the checked look and reports nothing.
     */
    private OnConfigCheckedChangeListener listener;

    // <itemPosition, checkState>
    private final SparseArray<Boolean> checkedStates = new SparseArray<>();

    public BeautyConfigAdapter() {
    }

    // 返回当前选中项的位置，没有选中项时返回 -1
    public int getCheckedPosition() {
        // Finds the first entry whose value is true; setItems and the click handler leave at most
        // one such entry, so its key is the checked position.
        int index = checkedStates.indexOfValue(true);
        if (index != -1) {
            return checkedStates.keyAt(index);
        }
        return -1;
    }

    /**
     * View type 1 inflates the filter row and gets a FilterViewHolder; any other type gets the
     * option row layout used for beauty and sticker items.
     */
    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 1) {
            //滤镜
            return new FilterViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_beauty_filter, parent, false));
        } else {
            //美颜、贴纸
            return new OptionViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_beauty_option, parent, false));
        }
    }

    // 设置新的美颜项
    public void setItems(ArrayList<BeautyConfig> configs, int selectedPos) {
        items.clear();
        items.addAll(configs);
        // An empty list leaves selectedType from the previous call, so the layout choice carries
        // over.
        if (!configs.isEmpty()) {
            selectedType = configs.get(0).type;
        }
        // Old checks are dropped because their positions refer to the old list; a negative
        // selectedPos, such as -1, leaves nothing checked.
        checkedStates.clear();
        if (selectedPos >= 0) {
            checkedStates.put(selectedPos, true);
        }
        notifyDataSetChanged();
    }

    public void setOnConfigCheckedChangeListener(OnConfigCheckedChangeListener l) {
        listener = l;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // 第一项的 type 为 1 或 3 时使用滤镜布局，其余使用选项布局
        if (selectedType == 1 || selectedType == 3) {
            // Position is ignored, so every row in one list uses the same layout; a first row of
            // type 3 gives type 1 for all rows, while a first row of type 2 gives type 2.
            return 1;
        } else {
            return 2;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((ItemViewHolder) holder).bind(position, items.get(position));
    }

    /**
     * 美颜、贴纸
     */
    private class OptionViewHolder extends ItemViewHolder {

        OptionViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bind(int position, BeautyConfig config) {
            super.bind(position, config);
        }

        @Override
        public void updateCheckState(boolean isChecked) {
            super.updateCheckState(isChecked);
            // Checked rows get the bordered background and config.selectedIconRes, unchecked rows
            // the plain background and config.iconRes; bind sets config before it calls this
            // method.
            icon.setBackgroundResource(
                    isChecked ?
                            R.drawable.bg_corner_20dp_33ff4cc5_border_ff4cc5 :
                            R.drawable.bg_corner_20dp_33ffffff
            );
            ImageLoader.with(icon).loadResource(isChecked ? config.selectedIconRes : config.iconRes);
        }
    }

    /**
     * 选项、滤镜共用的ViewHolder
     */
    private abstract class ItemViewHolder extends RecyclerView.ViewHolder {
        final SimpleDraweeView icon;

        final AppCompatCheckedTextView label;

        /**
         * Values from the last bind; the click handler reads them, so a tap acts on the row this
         * holder currently shows.
         */
        protected BeautyConfig config;
        protected int position;

        ItemViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.beauty_item_iv);
            label = itemView.findViewById(R.id.beauty_item_tv);
            icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 如果已经选中了某一项
                    int index = checkedStates.indexOfValue(true);
                    // Tapping the row that is already checked changes nothing, so a row cannot be
                    // unchecked by tapping it; a tap on another row sets the old entry to false
                    // and rebinds that row through notifyItemChanged.
                    if (index != -1) {
                        int pos = checkedStates.keyAt(index);
                        // 是当前项，什么也不做
                        if (pos != position) {
                            // 不是当前项，则取消之前的选中，并且选中当前项
                            checkedStates.put(pos, false);
                            notifyItemChanged(pos);
                            selectItem();
                        }
                    } else {
                        // 当前没有任何选中的美颜项，那么选中当前项
                        selectItem();
                    }
                }

                // The tapped row is redrawn directly through updateCheckState rather than
                // notifyItemChanged, and the listener is told only after the new state is stored.
                private void selectItem() {
                    checkedStates.put(position, true);
                    updateCheckState(true);
                    if (listener != null) {
                        listener.onBeautyCheckChanged(config);
                    }
                }
            });
        }

        public void bind(int position, BeautyConfig config) {
            // position and config must be set before updateCheckState runs, because
            // OptionViewHolder reads config there.
            this.position = position;
            this.config = config;
            // A nameRes of -1 marks a row without a string resource, and its subtitle is shown
            // instead.
            if (config.nameRes != -1) { //指定名字资源id
                label.setText(config.nameRes);
            } else { //自定义名字字符串
                label.setText(config.subtitle);
            }
            // Positions missing from checkedStates count as unchecked.
            boolean isChecked = checkedStates.get(position, false);
            updateCheckState(isChecked);
        }

        public void updateCheckState(boolean isChecked) {
            label.setChecked(isChecked);
        }
    }

    /**
     * 滤镜
     */
    private class FilterViewHolder extends ItemViewHolder {
        private final View coverView;

        FilterViewHolder(View itemView) {
            super(itemView);
            coverView = itemView.findViewById(R.id.beauty_item_filter_cover);
        }

        @Override
        public void bind(int position, BeautyConfig config) {
            super.bind(position, config);

            // The filter thumbnail loads once per bind, after super.bind; checking a row only
            // toggles the cover overlay and never reloads the image.
            ImageLoader.with(icon).loadResource(config.iconRes);
        }

        @Override
        public void updateCheckState(boolean isChecked) {
            super.updateCheckState(isChecked);

            // The cover view is shown over the thumbnail only while the row is checked.
            coverView.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        }
    }
}
