/*
 * Shows downloadable beauty resources in a RecyclerView, tracks which ones are on disk, and lets
 * the user pick one at a time. Two keying schemes coexist: checkedStates and selectedPosition use
 * adapter positions, while downloadedStates and progressMap use an id derived from the resource
 * URL's hashCode. trackItems registers the adapter with BeautyController for each id, and
 * onProgress and onFinish update those maps and refresh the matching row. A tap either reports a
 * usable item to the OnItemSelectedListener or starts a download whose per-tap
 * DownloadProgressListener drives the tapped holder directly.
 */
package chat.meme.inke.beauty.panel;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.RecyclerView;

import app.download4.DownloadTaskManager;
import app.downloader.BaseResult;
import app.downloader2.HttpCallBack;
import app.effect.ui.EffectItemHolder;

import chat.meme.inke.beauty.BeautyController;
import chat.meme.inke.utils.NetworkUtils;

import com.fenvonor.meme.common.image.ImageLoader;
import com.fenvonor.meme.common.utils.downloader.exception.HttpException;

import config2.ResourceItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BeautyAdapter extends RecyclerView.Adapter<BeautyAdapter.BeautyViewHolder> implements NetworkUtils.ProgressListener {
    Handler mainHandler = new Handler(Looper.getMainLooper());

    private final int initialIndex = 0;
    private int defaultIndex = 0;
    /**
     * Position of the highlighted row; starts at 0 and is also reassigned while binding a checked
     * row.
     */
    private int selectedPosition = 0;

    protected List<ResourceItem> items;
    private RecyclerView recyclerView;
    protected OnItemSelectedListener listener;

    // 用于存储每个 item 的选中状态
    private final SparseBooleanArray checkedStates = new SparseBooleanArray();
    /**
     * Keyed by idOf; true means the file is already present or its download finished.
     * Package-private so DownloadProgressListener can set entries.
     */
    final SparseBooleanArray downloadedStates = new SparseBooleanArray();
    /**
     * Last reported percent per id, read in onBindViewHolder to restore a progress bar after a row
     * is rebound.
     */
    private final SparseIntArray progressMap = new SparseIntArray();

    public BeautyAdapter(List<ResourceItem> resourceItems) {
        // items has no initializer, so each new adapter starts with its own list; the given list
        // is copied into it, not kept.
        if (items == null) {
            this.items = new ArrayList<>();
        }
        if (resourceItems != null) {
            this.items.addAll(resourceItems);
            trackItems(resourceItems);
        }
    }

    private void downloadItem(ResourceItem itemRes, final NetworkUtils.ProgressListener progressListener) {
        String url = itemRes.getResourceUrl();
        // Items without a URL are not downloaded and no callback fires.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        String fileName = ImageLoader.resolveUrl(url);
        String bundlePath = BeautyController.getInstance().getBundlePath(itemRes);
        final int id = idOf(itemRes);
        // Writes to bundlePath plus .tmp first; onSuccess2 renames it to bundlePath, so the final
        // path is only filled by that rename after a successful download.
        DownloadTaskManager.getInstance().download(DownloadTaskManager.getInstance().generateTaskId(), ImageLoader.resolveUrl(fileName), bundlePath + ".tmp", new HttpCallBack<File>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                if (progressListener != null) {
                    progressListener.onFail(id);
                }
            }

            @Override
            public void onLoading2(long count, long current, boolean isDownloading) {
                super.onLoading2(count, current, isDownloading);
                if (progressListener != null) {
                    // Percent as a whole number: 250 of 1000 bytes gives 25. With count 0 the
                    // float division yields NaN or Infinity, which the cast turns into 0 or
                    // Integer.MAX_VALUE.
                    int progress = (int) ((current / (float) count) * 100);
                    progressListener.onProgress(id, progress);
                }
            }

            @Override
            public void onSuccess2(BaseResult<File> result) {
                // A missing result or file is reported as a failure.
                if (result == null || result.value == null) {
                    if (progressListener != null) {
                        progressListener.onFail(id);
                    }
                    return;
                }
                // onFinish is reported only when the rename succeeds; otherwise onFail is reported.
                boolean isSuccess = result.value.renameTo(new File(bundlePath));
                if (progressListener != null) {
                    if (isSuccess) {
                        progressListener.onFinish(id);
                    } else {
                        progressListener.onFail(id);
                    }
                }
            }
        });
    }

    /**
     * Id used by the sparse arrays and BeautyController: the URL's hashCode, or -1 when there is
     * no URL.
     */
    private int idOf(ResourceItem item) {
        if (TextUtils.isEmpty(item.getResourceUrl())) {
            return -1;
        }
        return item.getResourceUrl().hashCode();
    }

    /**
     * Items with no alias count as not needing a download; otherwise the alias is a file path that
     * must exist.
     */
    private boolean needsDownload(ResourceItem item) {
        if (TextUtils.isEmpty(item.getAlias())) {
            return false;
        }
        return !(new File(item.getAlias()).exists());
    }

    /**
     * @param items 初始化下载数据
     */
    private void trackItems(List<ResourceItem> items) {
        for (ResourceItem item : items) {
            if (!TextUtils.isEmpty(item.getResourceUrl())) {
                int id = idOf(item);
                // Records whether the item is on disk and subscribes this adapter to that id's
                // progress. Items without a URL are skipped, so they get no entry.
                downloadedStates.put(id, !needsDownload(item));
                BeautyController.getInstance().addProgressListener(id, BeautyAdapter.this);
            }
        }
    }

    private void onItemClicked(int position, EffectItemHolder holder, ResourceItem item) {
        // Items without a thumbnail are addressed by their name and treated as present; others by
        // the alias path, which must exist on disk.
        String path = item.isThumbnailEmpty() ? item.getName() : item.getAlias();
        boolean isExist = true;
        if (!item.isThumbnailEmpty()) {
            isExist = !TextUtils.isEmpty(path) && new File(path).exists();
        }
        if (listener != null && isExist) {
            listener.onItemSelected(position, path);
            return;
        }
        // A visible progress bar means a download is already running for this row, so a second tap
        // does not start another.
        if (holder.isProgressVisible()) {
            return;
        }
        downloadItem(item, new DownloadProgressListener(this, holder, position, path, item));
    }

    /**
     * Finds every item whose URL hash equals id. At 100 the row is rebound, and since progressMap
     * already holds 100 the bind hides its bar; below 100 only the on-screen holder is updated,
     * and rows not laid out have no holder and are skipped.
     */
    private void updateProgress(int id, int progress) {
        if (recyclerView == null) {
            return;
        }
        try {
            for (int i = 0; i < items.size(); i++) {
                ResourceItem item = items.get(i);
                if (item == null) continue;
                if (!TextUtils.isEmpty(item.getResourceUrl())) {
                    if (item.getResourceUrl().hashCode() == id) {
                        if (progress == 100) {
                            // 下载完成时，移除进度条并通知更新
                            notifyItemChanged(i); // 刷新该项显示
                        } else {
                            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(i);
                            if (holder instanceof BeautyViewHolder) {
                                ((BeautyViewHolder) holder).updateProgress(progress);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBindViewHolder(BeautyViewHolder holder, final int position) {
        ResourceItem item = items.get(position);
        holder.bind(item);
        // Row 0 is left unselected on the view; BeautyViewHolder.updateProgress only acts on
        // selected views, so row 0 gets no live progress.
        holder.view.setSelected(position != 0);

        // 如果当前位置被选中，保持选中状态
        if (checkedStates.get(position)) {
            setItemBackground(holder.view, true, position);
            // Binding a checked row also restores selectedPosition, so the mark set by select()
            // takes effect on first bind.
            selectedPosition = position;
        } else {
            setItemBackground(holder.view, false, position);
        }
        final int id = idOf(item);
        // Row 0 and items without a resource URL never show a progress bar.
        if (id == -1 || downloadedStates.get(id) || position == 0 || progressMap.get(id) == 100) {
            holder.view.hideProgress();
        } else {
            // A pending download is shown at its last recorded percent, 0 when none has been
            // reported yet.
            holder.view.showProgress();
            holder.view.setProgress(progressMap.get(id));
        }

        holder.view.getItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the already selected row is ignored.
                if (selectedPosition == position) {
                    return;
                }
                onItemClicked(position, holder.view, item);

                // 单选清除其他选中状态
                if (!isAvailable(item)) {
                    return;
                }

                // Unavailable items return above, so a tap that only starts a download leaves the
                // old selection in place. indexOfValue finds the currently true entry, which is
                // switched off before the tapped position is marked.
                int selectedIndex = checkedStates.indexOfValue(true);
                if (selectedIndex >= 0) {
                    checkedStates.put(checkedStates.keyAt(selectedIndex), false);
                }

                // 设置当前 item 为选中状态
                checkedStates.put(position, true);
                setItemBackground(holder.view, true, position);

                if (selectedPosition >= 0) {
                    // Rebinding the previous row redraws it unselected because its checkedStates
                    // entry is now false.
                    notifyItemChanged(selectedPosition); // 将之前选中的 item 的背景设置为默认背景
                }

                // 更新选中的位置
                selectedPosition = position;
            }
        });
    }

    /**
     * Replaces the contents in place, registers the new ids and refreshes every row; entries
     * already in the sparse arrays stay.
     */
    public void setItems(List<ResourceItem> items) {
        if (this.items != null) {
            this.items.clear();
            this.items.addAll(items);
            trackItems(items);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Kept so updateProgress can look up holders by adapter position; until attached, progress
        // updates are dropped.
        this.recyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Pairs with the addProgressListener calls made in trackItems.
        BeautyController.getInstance().clearListeners();
    }

    @Override
    public BeautyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BeautyViewHolder(new EffectItemHolder(parent));
    }

    /**
     * A failure leaves progressMap and downloadedStates as they were, so a rebound row keeps
     * showing its last percent.
     */
    @Override
    public void onFail(int id) {

    }

    @Override
    public void onFinish(int id) {
        // progressMap is set to 100 before the refresh so the rebind in updateProgress hides the
        // bar.
        progressMap.put(id, 100);
        //只更新id对应的item
        updateProgress(id, 100);
        downloadedStates.put(id, true);
    }

    @Override
    public void onProgress(int id, int progress) {
        progressMap.put(id, progress);
        //只更新id对应的item
        updateProgress(id, progress);
    }

    /**
     * Background drawing is delegated to the listener; with none set, nothing changes.
     */
    public void setItemBackground(EffectItemHolder holder, boolean isSelected, int position) {
        if (listener != null) {
            listener.onItemBgChange(holder, isSelected, position);
        }
    }

    /**
     * 选择默认特效
     */
    public void select(int position) {
        // Marks the default row checked; positions at or past the item count fall back to 0, e.g.
        // select(7) with 5 items checks row 0. Other checked entries are not cleared, and a
        // negative position is stored as given.
        if (position >= getItemCount()) {
            defaultIndex = 0;
            checkedStates.put(defaultIndex, true);
        } else {
            defaultIndex = position;
            checkedStates.put(defaultIndex, true);
        }
    }

    private boolean isAvailable(ResourceItem item) {
        // Available means the alias file exists or the item has a name, matching the no-thumbnail
        // case in onItemClicked.
        return (!TextUtils.isEmpty(item.getAlias()) && new File(item.getAlias()).exists())
                || !TextUtils.isEmpty(item.getName());
    }

    /**
     * Wraps an EffectItemHolder, whose item view becomes this holder's itemView.
     */
    class BeautyViewHolder extends RecyclerView.ViewHolder {
        EffectItemHolder view;

        public BeautyViewHolder(EffectItemHolder itemView) {
            super(itemView.getItemView());
            view = itemView;
        }

        private void bindIconAndText(@DrawableRes int iconRes, @StringRes int textRes) {
            view.setIcon(iconRes);
            // A zero string resource gives an empty title; otherwise the resolved text is
            // upper-cased.
            if (textRes == 0) {
                view.setTitle("");
            } else {
                view.setTitle(view.getResources().getText(textRes).toString().toUpperCase());
            }
        }

        private void setTexts(String iconLink, String text) {
            view.loadImage(iconLink);
            view.setTitle(text);
        }

        public void bind(ResourceItem itemRes) {
            // Items without a thumbnail use bundled drawable and string resources; others load the
            // thumbnail URL and use the resolved description as the title.
            if (itemRes.isThumbnailEmpty()) {
                bindIconAndText(itemRes.getDrawableResId(), itemRes.getStringResId());
            } else {
                String themeName = itemRes.resolveDescription();
                String iconLink = itemRes.getThumbnailUrl();
                setTexts(iconLink, themeName);
            }
        }

        public void updateProgress(int progress) {
            // Only views marked selected react, and 100 hides the bar instead of setting it.
            if (view.isSelected()) {
                if (progress < 100) {
                    view.setProgress(progress);
                } else {
                    view.hideProgress();
                }
            }
        }
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnItemSelectedListener {
        void onItemSelected(int position, String path);

        void onItemBgChange(EffectItemHolder holder, boolean isSelected, int position);
    }
}
