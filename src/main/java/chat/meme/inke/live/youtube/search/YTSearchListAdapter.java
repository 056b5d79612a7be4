/*
 * Shows YouTube search results in a RecyclerView, one row per SearchItem, and turns a tapped row
 * into playback. Pages of items arrive through updateItems, which appends to or replaces the
 * adapter's list, and each view holder binds its row from that list by position. A tap posts a
 * PlayTask for the tapped video on the default EventBus. It then rebuilds the shared PlayListCache
 * from every item currently held, so the cache mirrors the whole list rather than only the tapped
 * row.
 */
package chat.meme.inke.live.youtube.search;

import app.youtube.PlayListCache;
import app.youtube.PlayTask;
import app.youtube.YoutubeUtils;

import imaging.ImageRequestOptions;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.util2.DisplayUtil;

import com.chika.live.R;
import com.google.api.services.youtube.model.SearchResultSnippet;
import com.fenvonor.meme.common.image.ImageLoader;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import playback.model.PlaylistItem;

public class YTSearchListAdapter extends RecyclerView.Adapter {

    /**
     * Created once and only changed through updateItems; addAll copies the caller's elements in,
     * so later changes to the caller's list do not reach the adapter.
     */
    private List<SearchData.SearchItem> items = new ArrayList<>();

    /**
     * With clear false the new page goes after the existing rows, for paging; with clear true the
     * list is replaced. Either way the whole list is redrawn.
     */
    public void updateItems(List<SearchData.SearchItem> newItems, boolean clear) {
        if (clear) {
            items.clear();
        }
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder builds only YTSearchItemVH, whatever the view
        // type.
        YTSearchItemVH YTListItemVH = (YTSearchItemVH) holder;
        YTListItemVH.bind(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.youtube_playlist_item, parent, false);
        return new YTSearchItemVH(itemView);
    }

    public class YTSearchItemVH extends RecyclerView.ViewHolder {
        private MeMeDraweeView thumbnail;
        private TextView titleView;
        private TextView playInfoView;
        private TextView durationView;

        public YTSearchItemVH(@NonNull View itemView) {
            super(itemView);

            thumbnail = itemView.findViewById(R.id.playlist_item_img);
            titleView = itemView.findViewById(R.id.playlist_item_title);
            playInfoView = itemView.findViewById(R.id.playlist_item_play_info);
            durationView = itemView.findViewById(R.id.play_duration);
        }


        /**
         * Position is the row index at bind time and becomes the PlaylistItem index, matching the
         * index the same video gets in the rebuilt cache below.
         */
        private void onItemClick(com.google.api.services.youtube.model.SearchResult result, SearchResultSnippet snippet, int position, View v) {
            PlayTask playTask = new PlayTask(
                    new PlaylistItem(result.getId().getVideoId(), snippet.getTitle(), position)
            );
            EventBus.getDefault().post(playTask);

            //update play list
            List<PlaylistItem> playListItems = new ArrayList<>();
            // Indexes follow list order, so a list of 3 items yields PlaylistItems with indexes 0,
            // 1 and 2.
            for (int i = 0; i < items.size(); i++) {
                SearchData.SearchItem item = items.get(i);
                PlaylistItem listItem = new PlaylistItem(item.result.getId().getVideoId(), item.result.getSnippet().getTitle(), i);
                playListItems.add(listItem);
            }

            PlayListCache.setItems(playListItems);
        }


        public void bind(int position) {
            // The listener set at the end captures this row's result, snippet and position, so
            // each rebind replaces it with the current row's values.
            SearchData.SearchItem item = items.get(position);
            com.google.api.services.youtube.model.SearchResult result = item.result;
            SearchResultSnippet snippet = result.getSnippet();

            // 4dp converted to pixels, used as the thumbnail corner radius.
            int size = DisplayUtil.dpToPx(4f);
            String url = snippet.getThumbnails().getHigh().getUrl();
            // Falls back from the high-resolution thumbnail to the default one. When both URLs are
            // empty no load is issued, and the view is cleared.
            if (TextUtils.isEmpty(url)) {
                url = snippet.getThumbnails().getDefault().getUrl();
            }
            if (!TextUtils.isEmpty(url)) {
                ImageLoader.with(thumbnail)
                        .options(new ImageRequestOptions().setCornerRadius(size))
                        .load(url);
            } else {
                thumbnail.setImageDrawable(null);
            }
            titleView.setText(snippet.getTitle());
            // The raw duration string is passed through YoutubeUtils.parseIsoDuration for display,
            // and the formatted view count and channel title fill the party_video_times string.
            durationView.setText(YoutubeUtils.parseIsoDuration(item.duration));
            playInfoView.setText(String.format(itemView.getContext().getString(R.string.party_video_times),
                    YoutubeUtils.formatCount(item.viewCount),
                    snippet.getChannelTitle()));

            itemView.setOnClickListener(((v) -> onItemClick(result, snippet, position, v)));
        }
    }
}
