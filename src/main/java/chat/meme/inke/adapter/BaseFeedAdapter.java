/*
 * Turns a CommonFeedBean into ListItem rows and hands them to an AsyncListDiffer, which computes
 * row changes off the main thread and notifies this adapter. bindFeed drops the current user's own
 * stream, adds one row per remaining feed and puts a single banner row first when banners exist.
 * getItem reads rows back from the differ's current list.
 */
package chat.meme.inke.adapter;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.AsyncListDiffer;
import androidx.recyclerview.widget.DiffUtil;

import app.util2.CollectionUtil;

import chat.meme.inke.bean.response.StreamFeed;
import chat.meme.inke.fragment.liveCommon.model.CommonFeedBean;
import chat.meme.inke.utils.UserManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public abstract class BaseFeedAdapter extends BaseLiveTabListAdapter {

    /**
     * empty is true after bindFeed got null or ended with no rows; loaded turns true on the first
     * bindFeed call, even a null one.
     */
    protected boolean empty;
    protected boolean loaded = false;
    protected final AsyncListDiffer<ListItem<?>> differ = new AsyncListDiffer<>(this, new DiffUtil.ItemCallback<ListItem<?>>() {
        // 三步：
        // 1、比较两个item是不是同一个 areItemsTheSame
        // 2、如果两个item同一个，比较内容是不是相同 areContentsTheSame
        // 3、如果内容不同，比较改变内容 getChangePayload，并把变化后的内容返回给界面,界面刷新使用这个内容
        @Override
        public boolean areContentsTheSame(@NonNull final ListItem<?> oldItem,
                @NonNull final ListItem<?> newItem) {
            if(oldItem.value == null && newItem.value == null){
                return true;
            }
            // Exactly one side null counts as changed content.
            if(oldItem.value == null || newItem.value == null){
                return false;
            }
            // Feed rows compare through StreamFeed.equals; banner rows hold lists and compare
            // element by element with Objects.equals.
            if(oldItem.value instanceof StreamFeed && newItem.value instanceof StreamFeed){
                return oldItem.value.equals(newItem.value);
            }
            if(oldItem.value instanceof List && newItem.value instanceof List){
                List<?> oldList = (List<?>)oldItem.value;
                List<?> newList = (List<?>)newItem.value;
                // Lists of different sizes, or values of any other type, fall through to false, so
                // the row is redrawn.
                if(oldList.size() == ((List<?>)newItem.value).size()){
                    for(int i = 0,len = oldList.size();i < len;i ++){
                        if(!Objects.equals(oldList.get(i),newList.get(i))){
                            return false;
                        }
                    }
                    return true;
                }
            }
            return false;
        }

        @Override
        public boolean areItemsTheSame(@NonNull final ListItem<?> oldItem,
                @NonNull final ListItem<?> newItem) {
            // Any two rows with the same view type count as the same item, so feed rows are
            // matched by type only and their differences surface as content changes.
            return oldItem.viewType == newItem.viewType;
        }

        @Override
        public @Nullable
        Object getChangePayload(@NonNull ListItem<?> oldItem, @NonNull ListItem<?> newItem) {
            // The new ListItem itself becomes the change payload handed to onBindViewHolder with
            // payloads.
            return newItem;
        }
    });
    protected boolean hasBanners;
    public Context context;

    public void bindFeed(@Nullable CommonFeedBean feedBean) {
        loaded = true;
        // Null input shows the empty state without submitting anything to the differ.
        if(feedBean == null){
            empty = true;
            notifyDataSetChanged();
            return;
        }
        if(!CollectionUtil.isListEmpty(feedBean.list)){
            long uid = UserManager.getUid();
            for (StreamFeed streamFeed : feedBean.list) {
                // Removes the first feed whose uid matches the logged-in user from the caller's
                // own list; the break ends the for-each right after the removal, so the modified
                // list is not read again.
                if (streamFeed.getUid() == uid) {
                    feedBean.list.remove(streamFeed);
                    break;
                }
            }
        }
        List<ListItem<?>> newItems = new ArrayList<>();
        hasBanners = feedBean.banners != null && !feedBean.banners.isEmpty();
        boolean hasFeed = feedBean.list != null && !feedBean.list.isEmpty();
        if(hasFeed){
            for (int pos=0;pos<feedBean.list.size();pos++) {
                // pos is the feed's index after the user's own feed was removed, stored with the
                // row.
                newItems.add(new ListItem<>(HOLDER_FEED_ITEM,pos,feedBean.list.get(pos)));
            }
        }
        if(hasBanners){
            // Inserted at index 0 after the feed rows are built, so the banner row always comes
            // first.
            newItems.add(0,new ListItem(HOLDER_BANNER_ITEM,feedBean.banners));
        }
        this.empty = newItems.isEmpty();
        // With no rows the differ is not given an empty list; the adapter only redraws.
        if(this.empty){
            notifyDataSetChanged();
        }else{
            differ.submitList(newItems);
        }
    }

    /**
     * Returns null instead of throwing when position is outside the differ's current list.
     */
    protected ListItem<?> getItem(int position) {
        try {
            return differ.getCurrentList().get(position);
        } catch (Exception e) {
            return null;
        }
    }

    public boolean hasBanners() {
        return hasBanners;
    }
}
