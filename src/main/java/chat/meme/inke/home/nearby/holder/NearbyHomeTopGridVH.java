/*
 * Row on the nearby home list that holds a nested three-column grid of live tiles with the more
 * tile turned on. When the item view is a RecyclerView, it gets its own NearbyGridAdapter.
 * setItems swaps the list in and asks RecyclerViewDelayNotifyHelper to refresh, because the
 * adapter never notifies itself. For any other view, adapter stays null and setItems does nothing.
 */
package chat.meme.inke.home.nearby.holder;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util2.DisplayUtil;

import chat.meme.inke.foundation.RecyclerViewDelayNotifyHelper;
import chat.meme.inke.home.nearby.grid.NearbyGridAdapter;
import chat.meme.inke.home.nearby.model.NearbyLive;

import java.util.List;

public class NearbyHomeTopGridVH extends RecyclerView.ViewHolder {
    private NearbyGridAdapter adapter;
    private RecyclerViewDelayNotifyHelper notifyHelper;

    public NearbyHomeTopGridVH(@NonNull View view) {
        super(view);
        if (view instanceof RecyclerView){
            RecyclerView recyclerView = (RecyclerView) view;
            recyclerView.setLayoutManager(new GridLayoutManager(view.getContext(),3,RecyclerView.VERTICAL,false));
            adapter = new NearbyGridAdapter(null);
            adapter.setMoreEnabled(true);
            recyclerView.setAdapter(adapter);
            try{
                // The 6dp side margins are applied only when the view has no layout params yet.
                // Existing params are kept, and a failed cast is swallowed.
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) recyclerView.getLayoutParams();
                if (layoutParams == null){
                    ViewGroup.MarginLayoutParams newParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,RecyclerView.LayoutParams.WRAP_CONTENT);
                    newParams.rightMargin = newParams.leftMargin = DisplayUtil.dpToPx(6);
                    recyclerView.setLayoutParams(newParams);
                }
            }catch (Exception e){}
            // Built after the adapter is attached; setItems depends on it to refresh the grid.
            notifyHelper = new RecyclerViewDelayNotifyHelper(recyclerView,adapter);
        }
    }

    public void setItems(List<NearbyLive> items){
        if (adapter!=null){
            adapter.setItems(items);
            if (notifyHelper!=null){
                notifyHelper.requestNotify();
            }
        }
    }
}
