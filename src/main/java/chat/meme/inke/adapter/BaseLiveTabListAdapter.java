/*
 * Base adapter for live tab lists: it defines the shared view-type codes, the ListItem row holder
 * and a mutable items list, plus addItem, which slots a full-width row into items, moving odd
 * targets to an even index so the row starts a new two-column line. Its own create, bind and count
 * methods do nothing; ChatGridAdapter overrides them.
 */
package chat.meme.inke.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class BaseLiveTabListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type codes shared with subclasses; ChatGridAdapter uses HOLDER_EMPTY_ITEM for its rank
     * banner row and the literal 111 for its top banner.
     */
    public static final int HOLDER_FEED_ITEM = 112;
    protected final static int HOLDER_EMPTY_ITEM = 113;

    protected final static int HOLDER_BANNER_ITEM = 114;
    protected final static int HOLDER_HOT_FEED_ITEM = 115;

    public List<ListItem> items = new ArrayList<>();

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

    }

    /**
     * Inner class, so rows are created through an adapter instance; position stores the source
     * index of the wrapped value.
     */
    public class ListItem<T>{
        public int viewType;

        public int position;

        public T value;

        public ListItem(int viewType) {
            this(viewType,null);
        }

        public ListItem(int viewType, T value) {
            this(viewType,0,value);
        }

        public ListItem(int viewType, int position, T value) {
            this.viewType = viewType;
            this.position = position;
            this.value = value;
        }
    }

    @Override
    public int getItemCount() {
        return 0;
    }

    /**
     * Returns true only when an odd bottomPos lay past the end. Example with 6 items: bottomPos 3
     * is odd and 4 is in range, so the row goes in at 4; bottomPos 8 is even and past the end, so
     * it goes in at 5.
     */
    public boolean addItem(int bottomPos,int vt,int bannerCount) {
        boolean added = false;
        int last = items.size();
        if(bottomPos <= 0){
            bottomPos = 0;
        }
        if(bottomPos % 2 == 0){
            int p = bottomPos;
            if(bottomPos > last){
                p = last - 1;
            }else if(bottomPos == last && bannerCount != 0){
                p = last - 1;
            }
            items.add(Math.max(p, 0),new ListItem(vt));
        }else{
            int p = bottomPos;
            if(bottomPos > last){
                p = last;
                added = true;
            }
            if(p % 2 != 0){
                int next = p + 1;
                if(next <= last){
                    p = next;
                }else if(p == last){
                    // With exactly one item an odd target of 1 stays and the row is appended;
                    // otherwise it steps back to the even index below.
                    if(last != 1){
                        p = p - 1;
                    }
                }
            }
            if(p > items.size()){
                items.add(new ListItem(vt));
            }else{
                items.add(p,new ListItem(vt));
            }
        }
        return added;
    }

}
