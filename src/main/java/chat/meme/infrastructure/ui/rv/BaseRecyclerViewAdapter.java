/*
 * A base RecyclerView adapter that leaves holder creation and data lookup to subclasses. The item
 * count comes from getItems, binding passes getItem(position) to the holder's bind9, and one
 * shared click listener is attached to each holder as it is created.
 */
package chat.meme.infrastructure.ui.rv;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class BaseRecyclerViewAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {
    private OnItemClickListener itemClickListener;
    protected LayoutInflater inflater;

    public BaseRecyclerViewAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The listener is attached only at creation, so setItemClickListener must be called before
        // holders are created; holders that already exist keep whatever listener they had.
        BaseViewHolder holder = createHolder(parent, viewType);
        if (holder != null && this.itemClickListener != null) {
            holder.setItemClickListener(this.itemClickListener);
        }
        return holder;
    }

    /**
     * 创建对应的ViewHolder
     */
    public abstract BaseViewHolder createHolder(ViewGroup parent, int viewType);

    /**
     * 获取数据
     */
    public abstract List<?> getItems();

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.bind9(getItem(position), position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as 0 items.
        return getItems() == null ? 0 : getItems().size();
    }

    /**
     * 获取对应的数据模型
     */
    public abstract T getItem(int position);

    public View inflateView(int layoutId, ViewGroup parent) {
        // With attachToRoot false, parent supplies the layout params and RecyclerView adds the
        // view itself.
        return inflater.inflate(layoutId, parent, false);
    }

    /**
     * 设置item点击事件监听器
     */
    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
