/*
 * Shows a list of IMusic songs in a RecyclerView and turns row taps into download, pick, queue,
 * move-to-top or delete actions. The adapter builds one immutable ListFlags from the karaoke and
 * owner switches and hands it, the SingCOM and the current delete listener to every MusicVH it
 * creates. bind then decides which of a row's views are shown, from those flags and the song's
 * fields. In karaoke mode rows show who picked the song and offer top and delete icons; otherwise
 * they show the song's source and a button driven by its download state. The delete listener is
 * read when a holder is made, so it must be set before rows are created.
 */
package chat.meme.inke.party.karaoke.media.common;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.foundation.GlobalBizMgr;
import chat.meme.inke.game.home.CocosPlayingData;
import chat.meme.inke.handler.RtmRoomManager;
import chat.meme.inke.party.karaoke.SingCOM;
import chat.meme.inke.party.karaoke.media.model.IMusic;
import chat.meme.inke.utils.AnalyticsTracker;
import chat.meme.inke.utils.UserManager;

import com.chika.live.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fenvonor.meme.common.image.ImageLoader;

import java.util.List;

import karaoke.download.KaraokeDownloader;

import org.greenrobot.eventbus.EventBus;

import event.ViewClickEvent;

import toast.ToastUtils;

public class MusicListAdapter extends RecyclerView.Adapter<MusicListAdapter.MusicVH> {

    /**
     * Held by reference, not copied: the caller owns the list and must notify the adapter when it
     * changes. A null list shows no rows.
     */
    private final List<IMusic> musicList;
    private final ListFlags flags;
    /**
     * Not final and copied into each holder at creation, so a listener set later only reaches
     * holders created afterwards.
     */
    private OnDeleteListener deleteListener;
    private final SingCOM singCom;

    public MusicListAdapter(List<IMusic> musicList, boolean karaokeMode, boolean ownerMode,SingCOM singCom) {
        this.musicList = musicList;
        this.flags = new ListFlags(karaokeMode, ownerMode);
        this.singCom = singCom;
    }

    public void setOnDeleteListener(OnDeleteListener listener) {
        this.deleteListener = listener;
    }

    @NonNull
    @Override
    public MusicVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each holder gets the shared flags, singCom and the listener as it is right now.
        // Inflating with attachToRoot false leaves attaching the view to RecyclerView.
        return new MusicVH(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_karaoke_music, parent, false),
                flags,singCom, deleteListener);
    }

    @Override
    public void onBindViewHolder(@NonNull MusicVH holder, int position) {
        // The position drives both the shown index and the alternating placeholder cover, so both
        // change if a song moves to another position.
        holder.bind(musicList.get(position), position);
    }

    @Override
    public int getItemCount() {
        return musicList == null ? 0 : musicList.size();
    }

    /**
     * Holds one row's views and the song last bound to it. The click handlers act on that song, so
     * bind must run before any click is handled.
     */
    public static class MusicVH extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        private final ListFlags flags;
        private final SimpleDraweeView thumbnail;
        private final TextView indexText;
        private final TextView titleText;
        private final TextView singerText;
        private final TextView nickText;
        private final TextView optionButton;
        private final TextView downloadButton;
        private final ImageView videoIcon;
        private final ImageView deleteIcon;
        private final OnDeleteListener deleteListener;
        /**
         * Reassigned on every bind, because RecyclerView reuses holders for other positions.
         */
        private IMusic music;
        private final ImageView topIcon;

        private final FrameLayout sourceLayout;

        private final SingCOM singCom;

        public MusicVH(@NonNull View itemView, ListFlags flags,SingCOM singCom, OnDeleteListener deleteListener) {
            super(itemView);
            this.singCom = singCom;
            this.deleteListener = deleteListener;
            this.flags = flags;
            thumbnail = itemView.findViewById(R.id.item_karaoke_thumbnail_iv);
            indexText = itemView.findViewById(R.id.item_karaoke_index_tv);
            titleText = itemView.findViewById(R.id.item_karaoke_title_tv);
            singerText = itemView.findViewById(R.id.item_karaoke_singer_tv);
            nickText = itemView.findViewById(R.id.item_karaoke_nick_tv);
            optionButton = itemView.findViewById(R.id.item_karaoke_option_btn);
            downloadButton = itemView.findViewById(R.id.item_karaoke_download_btn);
            videoIcon = itemView.findViewById(R.id.video_icon);
            sourceLayout = itemView.findViewById(R.id.source_from_layout);
            deleteIcon = itemView.findViewById(R.id.deleteSingIv);
            topIcon = itemView.findViewById(R.id.topSingIv);

            deleteIcon.setOnClickListener(this);
            optionButton.setOnClickListener(this);
            downloadButton.setOnClickListener(this);
            topIcon.setOnClickListener(this);

            // The picked icon is set only in karaoke mode. Passing a null drawable clears any
            // start icon the layout declares.
            var drawable = flags.karaokeMode ? ResourcesCompat.getDrawable(itemView.getResources(), R.drawable.ic_party_karaoke_picked, null) : null;
            nickText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            // Shown once when a listener exists. Outside karaoke mode bind never touches this
            // icon, so it stays visible on every row. In karaoke mode bind may hide it again.
            if (deleteListener != null) {
                deleteIcon.setVisibility(View.VISIBLE);
            }
        }

        /**
         * For download state 1, 4 or 5 this starts the download through KaraokeDownloader and logs
         * a choose-click event with the stream id and music id. Any other state only hides the
         * download button.
         */
        private void reportSongClick() {
            int downloadState = music.getDownloadState();
            if (downloadState == 1 || downloadState == 5 || downloadState == 4) {
                KaraokeDownloader.getInstance().startDownload(music);
                AnalyticsTracker.trackBasicEvent("songstand_choose_click", 0L, RtmRoomManager.getStreamId(), String.valueOf(music.getMusicId()), "", 0L, "");
            } else {
                setDownloadVisible(false);
            }
        }

        /**
         * Used for non-karaoke rows. State 1 shows the option button labelled play. State 6 shows
         * it labelled applied when the join status is 1, or join otherwise. Any other state hides
         * the option button and shows the download button with its progress. For example, state 3
         * with progress 40 shows only the download button, reading the loading text followed by
         * 40%.
         */
        private void updateState(IMusic music) {
            var state = music.getDownloadState();
            if (state == 1) {
                setDownloadVisible(false);
                setOptionVisible(true);
                optionButton.setText(R.string.ktv_area_play);
            } else if (state == 6) {
                setOptionVisible(true);
                setDownloadVisible(false);
                if (music.getJoinStatus() == 1) {
                    optionButton.setText(R.string.ktv_button_applied);
                } else {
                    optionButton.setText(R.string.ktv_library_join);
                }
            } else {
                setOptionVisible(false);
                setDownloadVisible(true);
                showProgress(music.getProgress());
            }
        }

        public void bind(IMusic music, int position) {
            this.music = music;
            // The shown index is 1-based, so position 0 shows 1.
            indexText.setText(String.valueOf(position + 1));
            // Even positions get cover 1 and odd positions cover 2. The chosen cover is the
            // placeholder, and also the final image when the song has no cover URL.
            var drawableId = position % 2 == 0 ?
                    R.drawable.ic_karaoke_music_cover_1 :
                    R.drawable.ic_karaoke_music_cover_2;
            var loader = ImageLoader.with(thumbnail).placeholder(drawableId);
            if (TextUtils.isEmpty(music.getCoverUrl())) {
                loader.loadResource(drawableId);
            } else {
                loader.load(music.getCoverUrl());
            }
            titleText.setText(music.getTitle());
            singerText.setText(music.getSinger());
            // Karaoke mode always shows the picker's nickname, next to the icon set in the
            // constructor, and never the video icon.
            if (flags.karaokeMode) {
                sourceLayout.setVisibility(View.VISIBLE);
                nickText.setVisibility(View.VISIBLE);
                nickText.setText(music.getNickName());
                videoIcon.setVisibility(View.GONE);
            } else {
                // Source 1 shows the video icon instead of a nickname. Other sources show the from
                // label plus the creator name, or hide the whole source area when there is no
                // creator name.
                if (music.getSource() == 1) {
                    sourceLayout.setVisibility(View.VISIBLE);
                    videoIcon.setVisibility(View.VISIBLE);
                    nickText.setVisibility(View.GONE);
                } else {
                    videoIcon.setVisibility(View.GONE);
                    if (TextUtils.isEmpty(music.getCreatorName())) {
                        sourceLayout.setVisibility(View.GONE);
                    } else {
                        sourceLayout.setVisibility(View.VISIBLE);
                        nickText.setVisibility(View.VISIBLE);
                        nickText.setText(itemView.getResources().getString(R.string.ktv_library_from) + music.getCreatorName());
                    }
                }
            }
            // Karaoke rows never show the download or option button. The top icon appears only for
            // the owner and never on row 0.
            if (!flags.karaokeMode) {
                updateState(music);
            } else {
                setDownloadVisible(false);
                optionButton.setVisibility(View.GONE);
                topIcon.setVisibility((flags.ownerMode && position != 0) ? View.VISIBLE : View.GONE);
                if (flags.ownerMode) {
                    deleteIcon.setVisibility(View.VISIBLE);
                } else {
                    // Non-owners see the delete icon only on songs whose sing uid matches the
                    // current user.
                    if(this.music.getSingUid() == UserManager.getUid()){
                        deleteIcon.setVisibility(View.VISIBLE);
                    }else {
                        deleteIcon.setVisibility(View.GONE);
                    }
                }
            }
        }

        @Override
        public void onClick(View v) {
            // Each branch acts on the song from the last bind.
            int id = v.getId();
            if (id == R.id.item_karaoke_option_btn) {
                if (flags.karaokeMode) {
                    singCom.topMusic(music.getJoinId(),music.getMusicId(),music.getSinger(), music.getTitle());
                } else {
                    // State 1 picks the song: reportSongClick starts the download, and a
                    // ViewClickEvent is posted on the bus. Any other state asks to join the queue
                    // instead.
                    if (music.getDownloadState() == 1) {
                        // 点歌
                        reportSongClick();
                        EventBus.getDefault().post(new ViewClickEvent(v));
                    } else {
                        // 申请排队
                        Object data = GlobalBizMgr.getInstance().get(5);
                        if (data instanceof CocosPlayingData) {
                            CocosPlayingData pdata = (CocosPlayingData) data;
                            if (pdata.isGamePlaying && pdata.isZegoGame) {
                                ToastUtils.makeText(itemView.getContext(), R.string.party_game_toast4).show();
                                return;
                            }
                        }
                        singCom.pickSong(music.getMusicId());
                        AnalyticsTracker.trackPage("songstand_wait_click");
                    }
                }
            } else if (id == R.id.deleteSingIv) {
                // Same delete path as a long press; with no listener it does nothing.
                if (deleteListener != null) {
                    deleteListener.onDelete(music.getMusicId(), music.getJoinId(), music.getSingUid());
                }
            } else if (id == R.id.topSingIv) {
                singCom.topMusic(music.getJoinId(),music.getMusicId(),music.getSinger(), music.getTitle());
            } else if (id == R.id.item_karaoke_download_btn) {
                reportSongClick();
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // Returns true even without a listener, so the long press is always consumed.
            if (deleteListener != null) {
                deleteListener.onDelete(music.getMusicId(), music.getJoinId(), music.getSingUid());
            }
            return true;
        }

        private void setDownloadVisible(boolean show) {
            downloadButton.setVisibility(show ? View.VISIBLE : View.GONE);
        }

        private void setOptionVisible(boolean show) {
            optionButton.setVisibility(show ? View.VISIBLE : View.GONE);
        }

        /**
         * The label is the loading text with the progress and a percent sign appended; for
         * example, 75 reads as the loading text followed by 75%.
         */
        public void showProgress(int progress) {
            downloadButton.setText(StreamingApplication.getInstance2().getText(R.string.ktv_button_loading) + "" + progress + "%");
        }
    }

    /**
     * Immutable pair, shared by every holder of one adapter.
     */
    private static class ListFlags{
        private final boolean karaokeMode;
        private final boolean ownerMode;

        private ListFlags(boolean karaokeMode, boolean ownerMode) {
            this.karaokeMode = karaokeMode;
            this.ownerMode = ownerMode;
        }
    }

    /**
     * Receives the music id, queue join id and singer uid of the chosen row. The adapter does not
     * remove the row itself.
     */
    public interface OnDeleteListener {
        void onDelete(long musicId, long joinId, long singId);
    }
}
