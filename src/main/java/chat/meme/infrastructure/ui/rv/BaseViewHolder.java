/*
 * A base holder that binds the subclass's ButterKnife-annotated fields to the item view at
 * construction and can forward item-view clicks to an OnItemClickListener.
 */
package chat.meme.infrastructure.ui.rv;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import java.util.List;

/**
 {@link RecyclerView.ViewHolder} 的基类，由 {@link BaseRecyclerViewAdapter} 创建、使用
 M 是模型类型
 子类的 #bind9(Object, int) 负责绑定数据
 */

public abstract class BaseViewHolder<M> extends RecyclerView.ViewHolder {
    public BaseViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    /** 由 {@link BaseRecyclerViewAdapter#onBindViewHolder(BaseViewHolder, int)} 调用 */
    public abstract void bind9(M data, int position);

    public  void bindList(List<M> datas, int position) {}

    /**
     * 为 itemView 设置点击监听
     * */
    public BaseViewHolder setItemClickListener(OnItemClickListener onItemClickListener) {
        // A null listener leaves any earlier click handler in place; the method returns this for
        // chaining.
        if (onItemClickListener != null) {
            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, so it reflects moves since binding and
                    // can be RecyclerView.NO_POSITION while a removal is pending.
                    onItemClickListener.onItemClick(itemView, BaseViewHolder.this, getAdapterPosition());
                }
            });
        }

        return this;
    }


    public Context getContext() {
        return itemView.getContext();
    }

}
