package chat.meme.inke.shop.more.adapter;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.util2.DisplayUtil;
import chat.meme.inke.shop.bean.WelfareInfo;
import com.fenvonor.meme.common.image.ImageLoader;
import com.fenvonor.meme.common.image.MeMeDraweeView;

/**
 * Prize pages of the lottery gallery: the prize image with its name under it.
 */
public class WelfareItemAdapter extends RecyclerView.Adapter<WelfareItemAdapter.ItemHolder> {
    private final List<WelfareInfo.ListDTO.WekfareDTO> items = new ArrayList<>();

    public void setItems(List<WelfareInfo.ListDTO.WekfareDTO> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LinearLayout layout = new LinearLayout(parent.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ItemHolder(layout);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
        WelfareInfo.ListDTO.WekfareDTO item = items.get(position);
        ImageLoader.with(holder.image).load(item.image);
        holder.name.setText(item.name);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        final MeMeDraweeView image;
        final TextView name;

        ItemHolder(LinearLayout layout) {
            super(layout);
            int size = DisplayUtil.dpToPxApp(120);
            image = new MeMeDraweeView(layout.getContext());
            layout.addView(image, new LinearLayout.LayoutParams(size, size));
            name = new TextView(layout.getContext());
            name.setGravity(Gravity.CENTER);
            layout.addView(name, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }
}
