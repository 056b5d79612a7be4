/*
 * Fills a list of privilege icons with their names. Each row's owned state is looked up by its
 * adapter position in the shared SparseBooleanArray. That state picks the highlighted or dimmed
 * icon and the owned or normal text colour.
 */
package chat.meme.inke.nobility.privilege;

import android.content.Context;
import android.content.res.Resources;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.noble.NobleInfo.NobleItem;

import com.chika.live.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fenvonor.meme.common.image.ImageLoader;

import java.util.ArrayList;

public class PrivilegeAdapter extends RecyclerView.Adapter {
    private final ArrayList<NobleItem> items;
    private final LayoutInflater inflater;
    /**
     * Keyed by list position, not by item; a missing key or a null array means not owned.
     */
    private final SparseBooleanArray ownedStates;

    public PrivilegeAdapter(Context context, ArrayList<NobleItem> items, SparseBooleanArray ownedStates) {
        super();
        this.items = items;
        this.inflater = LayoutInflater.from(context);
        this.ownedStates = ownedStates;
    }

    @Override
    public int getItemCount() {
        // A null list gives an empty adapter.
        return this.items == null ? 0 : this.items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Any binding error is swallowed, leaving the recycled row with whatever it showed before.
        try {
            ((PrivilegeViewHolder) holder).bind(this.items.get(position), position);
        } catch (Exception ignored) {

        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PrivilegeViewHolder(this.inflater.inflate(R.layout.item_nobility_privilege, parent, false));

    }

    private class PrivilegeViewHolder extends RecyclerView.ViewHolder {
        private final SimpleDraweeView iconView;
        private final TextView nameView;
        private final int normalColor;
        private final int ownedColor;

        public PrivilegeViewHolder(View view) {
            super(view);
            iconView = view.findViewById(R.id.privilege_item_iv);
            nameView = view.findViewById(R.id.privilege_item_name_tv);
            Resources resources = view.getResources();
            // Colours are read once per holder, not on every bind.
            normalColor = resources.getColor(R.color.noble_tab_default);
            ownedColor = resources.getColor(R.color.color_ebb57f);
        }

        /**
         * Both branches set the text colour, so a recycled row never keeps the other state's
         * colour.
         */
        public void bind(NobleItem item, int position) {
            NobleItem.NobleIcon nobleIcon = item.getIcon();
            boolean owned = ownedStates != null ? ownedStates.get(position, false) : false;
            String iconUrl = null;
            if (owned) {
                // A missing icon gives a null URL, which is still passed to the loader.
                iconUrl = nobleIcon == null ? null : nobleIcon.getHighLight();
                nameView.setTextColor(ownedColor);
            } else {
                iconUrl = nobleIcon == null ? null : nobleIcon.getLowLight();
                nameView.setTextColor(normalColor);
            }
            // Resizes to the icon's current size, which is 0 on a view that has not been laid out
            // yet.
            ImageLoader.with(this.iconView).resize(this.iconView.getWidth(), this.iconView.getHeight()).load(iconUrl);
            nameView.setText(item.getRightName());
        }
    }
}
