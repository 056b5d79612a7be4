/*
 * Lists YouTube Data API Video objects, each row showing a thumbnail, title, duration, view count
 * and channel. updateVideos appends to the list or replaces it. A row click posts a PlayTask on
 * the default EventBus, saves this adapter's tabIndex under "tab_select", and replaces
 * PlayListCache with the whole current list. The clicked entry and the cached entries are all
 * built as PlaylistItems indexed by adapter position.
 */
package chat.meme.inke.live.youtube.adapter;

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

import chat.meme.inke.foundation.GlobalBizMgr;
import chat.meme.inke.game.home.CocosPlayingData;

import com.chika.live.R;
import com.google.api.services.youtube.model.Video;
import com.google.api.services.youtube.model.VideoSnippet;
import com.fenvonor.meme.common.image.MeMeDraweeView;
import com.fenvonor.meme.common.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import app.util2.DisplayUtil;
import app.util2.PreferenceStore2;

import playback.model.PlaylistItem;

import toast.ToastUtils;

public class YTListAdapter extends RecyclerView.Adapter {
  private List<Video> videos = new ArrayList<>();

  /**
   * With reset false the new videos are appended, as for a further page; either way the whole list
   * is rebound.
   */
  public void updateVideos(List<Video> newVideos, boolean reset) {
    if (reset) {
      videos.clear();
    }
    videos.addAll(newVideos);
    notifyDataSetChanged();
  }

  public class YTItemVH extends RecyclerView.ViewHolder {

    private MeMeDraweeView thumbView;
    private TextView titleView;
    private TextView infoView;
    private TextView durationView;

    public YTItemVH(@NonNull View itemView) {
      super(itemView);
      thumbView = itemView.findViewById(R.id.playlist_item_img);
      titleView = itemView.findViewById(R.id.playlist_item_title);
      infoView = itemView.findViewById(R.id.playlist_item_play_info);
      durationView = itemView.findViewById(R.id.play_duration);
    }

    /**
     * Stops with a toast when the object stored in GlobalBizMgr under key 5 is a CocosPlayingData
     * with both isGamePlaying and isZegoGame set; any other value lets playback go ahead.
     */
    private void onItemClick(Video video, VideoSnippet snip, int position, View v) {

      Object data = GlobalBizMgr.getInstance().get(5);
      if (data instanceof CocosPlayingData) {
        CocosPlayingData d = (CocosPlayingData) data;
        if (d.isGamePlaying && d.isZegoGame) {
          ToastUtils.makeText(itemView.getContext(), R.string.party_game_toast4).show();
          return;
        }
      }
      // The clicked item's index is its adapter position, matching the indices given to the cached
      // playlist below.
      PlayTask playTask = new PlayTask(
              new PlaylistItem(video.getId(), snip.getTitle(), position));
      EventBus.getDefault().post(playTask);
      PreferenceStore2.getInstance()
              .putInt("tab_select", tabIndex);
      List<PlaylistItem> items = new ArrayList<>();

      // The cache is rebuilt from the full current list in display order, so item index i is the
      // video at position i.
      for (int index = 0; index < videos.size(); index++) {
        Video vd = videos.get(index);
        items.add(new PlaylistItem(vd.getId(), vd.getSnippet().getTitle(), index));
      }
      PlayListCache.setItems(items);
    }

    public void bind(int position) {
      Video video = videos.get(position);
      VideoSnippet snip = video.getSnippet();
      int radius = DisplayUtil.dpToPx(4.0F);
      // The high-resolution thumbnail is preferred, with a fallback to the default one when its
      // URL is empty; if both are empty no load is made.
      String thumbUrl = snip.getThumbnails().getHigh().getUrl();
      if (TextUtils.isEmpty(thumbUrl)) {
        thumbUrl = snip.getThumbnails().getDefault().getUrl();
      }
      if (!TextUtils.isEmpty(thumbUrl)) {
        ImageLoader.with(thumbView).options(new ImageRequestOptions().setCornerRadius(radius)).load(thumbUrl);
      }
      titleView.setText(snip.getTitle());
      // The API gives duration as an ISO 8601 string, which YoutubeUtils.parseIsoDuration turns
      // into display text.
      durationView.setText(YoutubeUtils.parseIsoDuration(video.getContentDetails().getDuration()));
      // The format string receives the formatted view count first and the channel title second.
      infoView.setText(String
              .format(itemView.getContext().getString(R.string.party_video_times),
                      YoutubeUtils.formatCount(video.getStatistics().getViewCount().longValue()),
                      snip.getChannelTitle()));
      itemView.setOnClickListener(v -> onItemClick(video, snip, position, v));
    }
  }

  @Override
  public int getItemCount() {
    return videos == null ? 0 : videos.size();
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    // The cast holds because onCreateViewHolder only creates YTItemVH.
    YTItemVH youtubeItemVH = (YTItemVH) holder;
    youtubeItemVH.bind(position);
  }

  /**
   * Fixed at construction and written to preferences on each click.
   */
  private int tabIndex;

  public YTListAdapter(int tabIndex) {
    this.tabIndex = tabIndex;
  }

  @NonNull
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    LayoutInflater inflater = LayoutInflater.from(parent.getContext());
    return new YTItemVH(inflater.inflate(R.layout.youtube_playlist_item, parent, false));
  }
}
