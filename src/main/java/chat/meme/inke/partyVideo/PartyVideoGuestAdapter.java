/*
 * Feeds a grid of party-video guest seats to a RecyclerView. setGuests copies the seat list,
 * setLayoutConfig fixes the cell sizes and layout mode, and setListeners supplies the callbacks.
 * setListeners must run before any guest is bound, because refreshInfo and updateMuteIcon call
 * clickListener without a null check. Each bind reads the seat's uid to show either an empty sofa
 * slot or a guest, and for a guest it picks local video, remote video or a portrait from the
 * video-mute flag, the viewer's role and remoteVisible. Showing a guest registers its mic icon in
 * muteViews by uid, which is how updateVolumeAnimations later finds that icon to flash it while
 * the user speaks.
 */
package chat.meme.inke.partyVideo;

import imaging.ImageRequestOptions;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import chat.meme.inke.groupchat.presenter.listener.IGroupChatInitListener;
import chat.meme.inke.groupchat.presenter.listener.OnGroupChatClickListener;
import chat.meme.inke.groupchat.protocol.ChatRoomResp;
import chat.meme.inke.utils.AnalyticsTracker;
import chat.meme.inke.utils.UserManager;
import chat.meme.inke.view.towwayview.SpannableGridLayoutManager;
import chat.meme.videosdk.audio.VoicerBean;

import codes.ResultCodes;

import com.chika.live.R;
import com.fenvonor.meme.common.image.MeMeDraweeView;
import com.fenvonor.meme.common.image.ImageLoader;

import app.util2.DisplayUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;


public class PartyVideoGuestAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  /**
   * Public and read by every holder; a seat whose uid is 0 counts as empty.
   */
  public List<ChatRoomResp.ChatRoomData> guestList;

  private Context context;

  /**
   * Refreshed from UserManager on each setGuests call and compared with seat uids to decide
   * whether the viewer's own seat shows the more and close buttons.
   */
  private long localUid = 0;

  private boolean hostMode = false;

  /**
   * Maps a guest uid, written as a decimal string, to the mic icon last bound for it. Entries are
   * added in refreshInfo and are removed only when updateVolumeAnimations finds a null view
   * stored.
   */
  private HashMap<String, ImageView> muteViews = new LinkedHashMap<>();

  /**
   * One reusable speaking animator per uid key, created on the first loud volume report and kept
   * for later reports.
   */
  private HashMap<String, ValueAnimator> volumeAnimators = new LinkedHashMap<>();

  /**
   * Mute by the performer is checked first, so a uid muted both ways shows the performer-mute
   * icon.
   */
  private void updateMuteIcon(long uid, ImageView imageView) {
    if (clickListener.isMuteByPerform(uid)) {
      imageView.setImageResource(R.drawable.pv_btn_mute_open);
    } else if (clickListener.isMuteBySelf(uid)) {
      imageView.setImageResource(R.drawable.pv_btn_mute_open_self);
    } else {
      imageView.setImageResource(R.drawable.pv_btn_mute_no);
    }
  }

  /**
   * Replaces the contents of the seat list rather than the list object, so holders that read
   * guestList see the new seats. addAll throws on a null list argument.
   */
  public void setGuests(Context context, List<ChatRoomResp.ChatRoomData> list) {
    this.context = context;
    if (guestList == null) {
      guestList = new ArrayList<>();
    }
    if (!guestList.isEmpty()) {
      guestList.clear();
    }
    guestList.addAll(list);
    localUid = UserManager.getUid();
  }

  /**
   * An unset or empty list counts as not full; otherwise any seat with uid 0 makes it not full, so
   * seats with uids 5, 0, 7 return false.
   */
  public boolean isFull() {
    if (guestList == null || guestList.isEmpty()) {
      return false;
    }
    for (int i = 0; i < guestList.size(); i++) {
      if (guestList.get(i).uid == 0) {
        return false;
      }
    }
    return true;
  }

  public boolean hasEmptySeat() {
    return !isFull();
  }

  /**
   * Ignores positions past the end and clicks that arrive before setListeners. An empty seat logs
   * an analytics event and reports an empty-seat click; a taken seat passes its data and whether
   * it belongs to the current user.
   */
  public void onItemClick(int i) {
    if (guestList == null || i >= guestList.size() || initListener == null) {
      return;
    }
    if (guestList.get(i).uid == 0) {
      AnalyticsTracker.trackProperty("various_video_click", "1");
      initListener.onEmptyChatClick();
    } else {
      long uid = UserManager.getUid();
      initListener.onChatClick(guestList.get(i), uid == guestList.get(i).uid);
    }
  }

  private int layoutMode;

  private int columns;

  private long hostUid;

  private boolean remoteVisible;

  private int normalWidth;

  private int wideWidth;

  /**
   * Cell width is the screen's short side divided by columns, so columns must be nonzero. With a
   * short side of 1080 and 3 columns, normalWidth is 360; in the code8192 mode wideWidth becomes
   * 720 for the two-span first cell, otherwise it equals normalWidth.
   */
  public void setLayoutConfig(boolean hostMode, int layoutMode, int columns, long hostUid, boolean remoteVisible) {
    this.hostMode = hostMode;
    this.layoutMode = layoutMode;
    this.columns = columns;
    this.hostUid = hostUid;
    this.remoteVisible = remoteVisible;
    int shortSide = DisplayUtil.getShortSide();
    this.normalWidth = shortSide / columns;
    this.wideWidth = normalWidth;
    if (this.layoutMode == ResultCodes.code8192) {
      this.wideWidth = this.normalWidth * 2;
    }
  }

  private OnGroupChatClickListener clickListener;

  private IGroupChatInitListener initListener;

  public void setListeners(IGroupChatInitListener initListener, OnGroupChatClickListener clickListener) {
    this.initListener = initListener;
    this.clickListener = clickListener;
  }

  /**
   * For each reported uid that has a registered mic icon: a null icon drops its entry and cancels
   * its animator, and a volume under 10 is skipped. A muted user gets its animator cancelled and
   * its mute icon restored. Anyone else gets an animator that alternates two voice icons on each
   * repeat and sets the no-mute icon when it ends.
   */
  public void updateVolumeAnimations(final List<VoicerBean> voicerBeans) {
    if (voicerBeans == null || voicerBeans.isEmpty()) {
      return;
    }
    for (final VoicerBean voicerBean : voicerBeans) {
      // Keys are the uid in decimal, matching the String.valueOf keys written in refreshInfo.
      String key = "" + voicerBean.uid;
      if (!muteViews.containsKey(key)) {
        continue;
      }
      final ImageView imageView = muteViews.get(key);
      if (null == imageView) {
        muteViews.remove(key);
        ValueAnimator valueAnimator = volumeAnimators.get(key);
        if (null != valueAnimator) {
          valueAnimator.cancel();
          volumeAnimators.remove(key);
        }
        continue;
      }

      // A quiet report neither starts nor stops anything, so an animation already running is left
      // to finish.
      if (voicerBean.volume < 10.0F) {
        continue;
      }
      if (clickListener.isMuteBySelf(voicerBean.uid) || clickListener.isMuteByPerform(voicerBean.uid)) {
        ValueAnimator valueAnimator = volumeAnimators.get(key);
        if (null != valueAnimator) {
          valueAnimator.cancel();
        }
        updateMuteIcon(voicerBean.uid, imageView);
        continue;
      }

      ValueAnimator valueAnimator = volumeAnimators.get(key);
      if (null == valueAnimator) {
        // Tag 1 makes the next repeat show the first voice icon; the repeat handler flips the tag
        // between 1 and 0.
        imageView.setTag(1);
        valueAnimator = ValueAnimator.ofInt(0, 1);
        valueAnimator.setDuration(280);
        valueAnimator.addListener(new AnimatorListenerAdapter() {
          @Override
          public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            // The icon is looked up again by key because a different holder may have registered
            // for this uid since the animator was built.
            ImageView imageView = muteViews.get(key);
            if (imageView == null) {
              return;
            }
            if (clickListener.isMuteBySelf(voicerBean.uid) || clickListener.isMuteByPerform(voicerBean.uid)) {
              updateMuteIcon(voicerBean.uid, imageView);
            } else {
              imageView.setImageResource(R.drawable.pv_btn_mute_no);
            }
          }

          @Override
          public void onAnimationRepeat(Animator animation) {
            super.onAnimationRepeat(animation);
            ImageView imageView = muteViews.get(key);
            if (imageView == null) {
              return;
            }
            if (clickListener.isMuteBySelf(voicerBean.uid) || clickListener.isMuteByPerform(voicerBean.uid)) {
              updateMuteIcon(voicerBean.uid, imageView);
            } else {
              if ((int) imageView.getTag() == 1) {
                imageView.setImageResource(R.drawable.pv_btn_mute_voice_1);
                imageView.setTag(0);
              } else {
                imageView.setImageResource(R.drawable.pv_btn_mute_voice_2);
                imageView.setTag(1);
              }
            }
          }
        });
        // Three repeats give four 280 ms runs, 1120 ms in all, with three icon flips before the
        // end handler resets the icon.
        valueAnimator.setRepeatCount(3);
      }

      // A report that arrives mid-animation does not restart it. The tag is reset only when a new
      // run starts, so every run begins on the first voice icon.
      if (!valueAnimator.isRunning()) {
        imageView.setTag(1);
        valueAnimator.start();
      }

      // Runs on every pass; for an animator already in the map this re-stores the same object.
      volumeAnimators.put(key, valueAnimator);
    }
  }

  @Override
  public int getItemCount() {
    return guestList == null ? 0 : guestList.size();
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    PartyGuestViewHolder guestViewHolder = (PartyGuestViewHolder) holder;
    // Position 0 is passed as the local slot, which gets the host badge and, in the code8192 mode,
    // a double-size cell.
    guestViewHolder.bind(position, position == 0);
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // Inflates with the context stored by setGuests, so setGuests must be called before the first
    // holder is created.
    return new PartyGuestViewHolder(LayoutInflater.from(context).inflate(R.layout.item_party_video_guest, parent, false));
  }


  /**
   * Holds one seat's views and rebinds them from guestList at its current position, reading the
   * adapter's layout fields and listeners directly.
   */
  public class PartyGuestViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.item_party_video_local_view)
    FrameLayout localVideoView;
    @BindView(R.id.item_party_video_remote_container)
    ConstraintLayout remoteContainer;
    @BindView(R.id.item_party_video_cover_view)
    ImageView bgCoverView;
    @BindView(R.id.item_party_video_portrait_view)
    MeMeDraweeView portraitView;
    @BindView(R.id.item_party_video_name_view)
    TextView nameView;
    @BindView(R.id.item_party_mic_view)
    ImageView muteView;
    @BindView(R.id.item_party_video_more_view)
    TextView moreView;
    @BindView(R.id.item_party_video_more_layout)
    View moreLayout;
    @BindView(R.id.item_party_video_close_view)
    ImageView closeView;
    @BindView(R.id.item_party_position_view)
    TextView positionView;
    @BindView(R.id.item_party_host_view)
    ImageView hostView;
    @BindView(R.id.item_party_video_sofa_panel)
    View sofaPanel;
    public ChatRoomResp.ChatRoomData guestData;

    private int position;

    /**
     * Cast when the holder is built, so the item must be laid out by SpannableGridLayoutManager;
     * if the params are null, setItemSize does nothing.
     */
    private SpannableGridLayoutManager.LayoutParams layoutParams;

    public PartyGuestViewHolder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
      layoutParams = (SpannableGridLayoutManager.LayoutParams) itemView.getLayoutParams();
    }

    /**
     * Both spans and both dimensions get the same values, so cells are always square.
     */
    private void setItemSize(int spanSize, int size) {
      if (layoutParams == null) {
        return;
      }
      layoutParams.rowSpan = spanSize;
      layoutParams.colSpan = spanSize;
      layoutParams.width = size;
      layoutParams.height = size;
      itemView.setLayoutParams(layoutParams);
    }

    public FrameLayout getLocalVideoView() {
      return localVideoView;
    }

    public ConstraintLayout getRemoteContainer() {
      return remoteContainer;
    }

    /**
     * Size and portrait dimensions are applied before the content, and the seat's data is read
     * fresh from guestList at this position. A uid of 0 or less shows the sofa and removes any
     * remote video views left in the recycled holder.
     */
    public void bind(int position, boolean isLocal) {
      this.position = position;
      itemView.setOnClickListener(v -> onSlotClick(position, v));
      applyLayoutWidth(isLocal);
      applyModeSize(isLocal);
      // The seat number shown is the raw adapter position; position 0 hides it and shows the host
      // badge instead.
      positionView.setText(String.valueOf(position));

      hostView.setVisibility(isLocal ? View.VISIBLE : View.GONE);
      positionView.setVisibility(isLocal ? View.GONE : View.VISIBLE);
      guestData = guestList.get(position);
      if (guestData.uid <= 0) {
        showSofa(position);
        remoteContainer.removeAllViews();
      } else {
        showGuest();
      }
    }

    private void onSlotClick(int position, View view) {
      PartyVideoGuestAdapter.this.onItemClick(position);
    }

    public void setVideoVisibility(int localVisibility, int remoteVisibility) {
      localVideoView.setVisibility(localVisibility);
      remoteContainer.setVisibility(remoteVisibility);
    }

    /**
     * Returns null instead of throwing when the list has shrunk since this holder was bound.
     */
    public ChatRoomResp.ChatRoomData getCurrentGuest() {
      if (guestList == null || guestList.isEmpty()) {
        return null;
      }
      if (position >= guestList.size()) {
        return null;
      }
      return guestList.get(position);
    }

    public void showGuest() {
      sofaPanel.setVisibility(View.GONE);
      closeView.setVisibility(View.GONE);
      refreshInfo();
    }

    public void refreshInfo() {
      if (guestList == null || guestList.size() == 0) {
        return;
      }
      final ChatRoomResp.ChatRoomData guest = getCurrentGuest();
      if (guest == null) {
        return;
      }
      nameView.setText(guest.nick);
      // Registers this holder's mic icon under the guest's uid so volume updates can find it.
      muteViews.put(String.valueOf(guest.uid), muteView);
      updateMuteIcon(guest.uid, muteView);

      // Guests and the host see the local preview in their own seat and remote video in the
      // others. Other viewers never see the local view and see remote video only when
      // remoteVisible is set. In every case a video-muted guest shows the portrait instead.
      if (clickListener.isGuest() || hostMode) {
        if (guest.isVideoMute()) {
          setVideoVisibility(View.GONE, View.GONE);
          setPortraitVisibility(View.VISIBLE);
          loadPortrait(guest);
        } else {
          if (guest.uid == UserManager.getUid()) {
            setVideoVisibility(View.VISIBLE, View.GONE);
          } else {
            setVideoVisibility(View.GONE, View.VISIBLE);
          }
          setPortraitVisibility(View.GONE);
        }
      } else {
        if (guest.isVideoMute()) {
          setVideoVisibility(View.GONE, View.GONE);
          setPortraitVisibility(View.VISIBLE);
          loadPortrait(guest);
        } else {
          setVideoVisibility(View.GONE, remoteVisible ? View.VISIBLE : View.GONE);
          setPortraitVisibility(View.GONE);
        }
      }

      // Only the host, in their own seat, gets the more menu.
      if (guest.uid == localUid && hostMode) {
        moreView.setVisibility(View.VISIBLE);
        moreLayout.setVisibility(View.VISIBLE);
      } else {
        moreView.setVisibility(View.GONE);
        moreLayout.setVisibility(View.GONE);
      }
      // 主播不能踢自己
      if (guest.uid != hostUid && hostMode) {
        closeView.setVisibility(View.VISIBLE);
      } else if (guest.uid == localUid && !hostMode) {
        // Outside host mode, the close button shows only on the viewer's own seat.
        closeView.setVisibility(View.VISIBLE);
      } else {
        closeView.setVisibility(View.GONE);
      }

      // Listeners are attached again on every refresh, so the close and mute lambdas capture the
      // current guest and not one from an earlier bind.
      moreView.setOnClickListener(this::onMoreViewClick);
      moreLayout.setOnClickListener(this::onMoreLayoutClick);
      closeView.setOnClickListener(v -> onCloseClick(guest, v));
      muteView.setOnClickListener(v -> onMuteClick(guest, v));
    }

    private void onMoreViewClick(View v) {
      if (clickListener != null) {
        clickListener.onPartyVideoMoreClick();
      }
    }

    private void onMoreLayoutClick(View v) {
      if (clickListener != null) {
        clickListener.onPartyVideoMoreClick();
      }
    }

    private void onCloseClick(ChatRoomResp.ChatRoomData data, View v) {
      if (clickListener == null) {
        return;
      }
      clickListener.onPartyVideoQuite(data.uid);
    }

    private void onMuteClick(ChatRoomResp.ChatRoomData data, View v) {
      if (clickListener == null) {
        return;
      }
      clickListener.onPartyALlMute(data.uid);
    }

    /**
     * Hides the close button as well, since an empty seat has nobody to remove.
     */
    public void showSofa(int postion) {
      sofaPanel.setVisibility(View.VISIBLE);
      closeView.setVisibility(View.GONE);
    }

    /**
     * Changes only the flag on the shared list entry; the views change the next time refreshInfo
     * runs.
     */
    public void setVideoMute(int isVideoMute) {
      ChatRoomResp.ChatRoomData chatRoomData = getCurrentGuest();
      if (chatRoomData == null) {
        return;
      }
      chatRoomData.videoMute = isVideoMute;
    }

    /**
     * The cover image and the portrait always share one visibility.
     */
    public void setPortraitVisibility(int visibility) {
      portraitView.setVisibility(visibility);
      bgCoverView.setVisibility(visibility);
    }

    /**
     * Only the position-0 cell can span two columns, and only in the code8192 mode; every other
     * cell takes one span of normalWidth.
     */
    private void applyLayoutWidth(boolean isLocal) {
      if (isLocal) {
        if (layoutMode == ResultCodes.code8192) {
          setItemSize(2, wideWidth);
        } else {
          setItemSize(1, wideWidth);
        }
      } else {
        setItemSize(1, normalWidth);
      }
    }

    /**
     * Portrait edge per mode: 66 dp in the default mode, 104 dp for the host cell in code8192, and
     * 56 dp for other cells there and in code16384. A mode matching none of these keeps whatever
     * size the holder had before.
     */
    private void applyModeSize(boolean isLocal) {
      if (layoutMode == ResultCodes.defaultCode) {
        setPortraitSize(34, 38, 10, 90, 90, 66);
      } else if (layoutMode == ResultCodes.code8192) {
        if (isLocal) {
          applyWideSize();
        } else {
          setPortraitSize(22, 26, 8, 60, 86, 56);
        }
      } else if (layoutMode == ResultCodes.code16384) {
        setPortraitSize(22, 26, 8, 60, 86, 56);
      }
    }

    /**
     * Both branches draw a circular image with a 2 dp white border. An empty portrait URL sets the
     * default cover as the failure image, and a non-empty one sets it as the placeholder shown
     * while loading.
     */
    private void loadPortrait(ChatRoomResp.ChatRoomData data) {
      if (TextUtils.isEmpty(data.portrait)) {
        ImageLoader.with(portraitView)
                .options(new ImageRequestOptions()
                        .setBorderColor(Color.parseColor("#ffffff"))
                        .setBorderWidth(DisplayUtil.dpToPx(2.0F))
                        .setRoundAsCircle(true))
                .failureImage(R.drawable.default_cover)
                .load(data.portrait);
      } else {
        ImageLoader.with(portraitView)
                .options(new ImageRequestOptions()
                        .setBorderColor(Color.parseColor("#ffffff"))
                        .setBorderWidth(DisplayUtil.dpToPx(2.0F))
                        .setRoundAsCircle(true))
                .placeholder(R.drawable.default_cover)
                .load(data.portrait);
      }
    }

    private void applyWideSize() {
      portraitView.getLayoutParams().height = DisplayUtil.dpToPx(104);
      portraitView.getLayoutParams().width = DisplayUtil.dpToPx(104);
    }

    /**
     * Sizes the portrait as a square of portrait3 dp, converted to pixels.
     */
    private void setPortraitSize(int portraitMarginTop0,
                                 int portraitMarginTop1,
                                 int portrait0,
                                 int portrait1,
                                 int portrait2,
                                 int portrait3) {
      portraitView.getLayoutParams().height = DisplayUtil.dpToPx(portrait3);
      portraitView.getLayoutParams().width = DisplayUtil.dpToPx(portrait3);
    }
  }

}
