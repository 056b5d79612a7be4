/*
 * RecyclerView adapter for a row of seats, where each ChatRoomData with uid 0 is an empty seat
 * drawn from the item_youtube_sofa layout and any other is a YoutubeGuestView. setData copies the
 * seats into guests and stores the Context that onCreateViewHolder inflates with, so it must run
 * before the first layout. Binding a guest records its voice animation view in voiceViewsByUid;
 * setVoicers then uses that map to start, resume, pause or hide a pulsing animation per speaker,
 * so voice updates only reach seats already bound or registered through putVoiceAnimView. Clicks
 * go through handleClick to the IGroupChatInitListener, and updateTicket keeps leaderIndex on the
 * seat with the highest ticket.
 */
package chat.meme.inke.live.youtube.adapter;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import chat.meme.inke.groupchat.presenter.listener.IGroupChatInitListener;
import chat.meme.inke.groupchat.protocol.ChatRoomResp;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.live.youtube.ui.YoutubeGuestView;
import chat.meme.inke.operate_activity.LiveRoomResourceHelper;
import chat.meme.videosdk.audio.VoicerBean;
import chat.meme.videosdk.rtc.IRtc;

import com.chika.live.R;
import com.fenvonor.meme.common.image.MeMeDraweeView;
import com.fenvonor.meme.common.image.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import app.rtc.RtcManager;

public class YTGuestAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  private Context context;
  /**
   * View type codes returned by getItemViewType and switched on in onCreateViewHolder and
   * onBindViewHolder.
   */
  private final int viewTypeSofa = 1;
  private final int viewTypeGuest = 2;

  public List<ChatRoomResp.ChatRoomData> guests;
  private IGroupChatInitListener chatListener;
  private List<VoicerBean> voicers = new ArrayList<>();
  /**
   * Keyed by the guest uid as a decimal string; values are the voice animation views that
   * setVoicers shows, hides and animates.
   */
  private HashMap<String, View> voiceViewsByUid = new LinkedHashMap<>();
  /**
   * One AnimatorSet per uid string, created in setVoicers and reused there for pause, resume and
   * cancel.
   */
  private HashMap<String, AnimatorSet> voiceAnimatorsByUid = new LinkedHashMap<>();
  private int borderId;
  /**
   * -1 means no leader chosen yet; otherwise an index into guests.
   */
  private int leaderIndex = -1;

  /**
   * Substituted by setVoicers for any voicer entry whose uid is 0.
   */
  private long ownUid = 0;
  private boolean muteVisible = false;

  /**
   * The guests list is created once and then cleared and refilled on each call, so callers keep
   * the same list object; the full notifyDataSetChanged rebinds every seat.
   */
  public void setData(Context context, List<ChatRoomResp.ChatRoomData> data, int borderId) {
    this.context = context;
    if (guests == null) {
      guests = new ArrayList<>();
    }
    this.borderId = borderId;
    if (!guests.isEmpty()) {
      guests.clear();
    }
    guests.addAll(data);
    ownUid = (int) PersonalInfoHandler.getUserInfo().getUid();
    notifyDataSetChanged();
  }

  // True when at least one seat is taken and every taken seat is muted.
  public boolean isAllMuted() {
    // Example: seats [uid 5 muted, 0, 0] give emptySeats 2, which differs from size 3, and
    // allMuted stays true, so the result is true; three empty seats give emptySeats 3 and false.
    boolean allMuted = true;
    int emptySeats = 0;
    if (guests != null) {
      for (int i = 0; i < guests.size(); i++) {
        ChatRoomResp.ChatRoomData guest = guests.get(i);
        if (guest.uid != 0) {
          if (!guest.isMute()) {
            allMuted = false;
          }
        } else {
          emptySeats++;
        }
      }
    }
    return guests != null && emptySeats != guests.size() && allMuted;
  }

  /**
   * Returns true only when uid sits in a taken seat and either that seat is muted or the current
   * RTC engine reports local audio muted; the engine check counts for whichever seated uid is
   * asked about.
   */
  public boolean isMuted(long uid) {
    if (guests != null) {
      IRtc rtcInst = RtcManager.getInstance().getCurrentEngine();
      for (int i = 0; i < guests.size(); i++) {
        ChatRoomResp.ChatRoomData guest = guests.get(i);
        if (guest.uid != 0 && (guest.isMute() || (rtcInst != null && rtcInst.isLocalAudioMuted()))
                && guest.uid == uid) {
          return true;
        }
      }
    }
    return false;
  }

  @Override
  public int getItemViewType(int position) {
    // An empty seat (uid 0) gets the sofa view type; any other uid gets the guest type.
    if (guests.get(position).uid == 0) {
      return viewTypeSofa;
    } else {
      return viewTypeGuest;
    }
  }

  public class PartyGuestViewHolder extends RecyclerView.ViewHolder {

    private ChatRoomResp.ChatRoomData guestData;
    private YoutubeGuestView guestView;

    public PartyGuestViewHolder(View itemView) {
      super(itemView);
      guestView = (YoutubeGuestView) itemView;
    }

    /**
     * Registering the view under the uid here is what lets setVoicers find this seat's animation
     * later.
     */
    public void bind(int position) {
      guestData = guests.get(position);
      if (guestData == null) {
        return;
      }
      guestView.bind(false, guestData, muteVisible);
      voiceViewsByUid.put(String.valueOf(guestData.uid), guestView.getVoiceAnimView());

      // The listener captures the position at bind time, and handleClick re-checks it against the
      // list size.
      itemView.setOnClickListener(v -> onItemClick(position, v));
    }


    /**
     * Returns 0 before bind or when the bound entry was null, the same value an empty seat
     * carries.
     */
    public long getGuestUid() {
      if (guestData == null) {
        return 0;
      }
      return guestData.uid;
    }

    private void onItemClick(int position, View v) {
      handleClick(position);
    }

    public void setNickName(String name) {
      guestView.addEmoji(name);
    }

    public void setGiftIcon(@DrawableRes int imgId) {
      guestView.setGiftIcon(imgId);
    }

    public void setMuted(boolean isMute) {
      guestView.setGiftVisible(isMute);
    }
  }

  class SofaViewHolder extends RecyclerView.ViewHolder {
    MeMeDraweeView sofaBg;
    TextView rankText;

    public SofaViewHolder(@NonNull View itemView) {
      super(itemView);
      sofaBg = itemView.findViewById(R.id.item_youtube_sofa_bg);
      rankText = itemView.findViewById(R.id.item_youtube_sofa_txt_view);
    }

    /**
     * The border image shows only when borderId is positive and LiveRoomResourceHelper knows it;
     * otherwise the background is hidden and the default sofa icon is loaded.
     */
    public void bind(int position) {
      if (borderId > 0) {
        LiveRoomResourceHelper.BorderConfigResponse.BorderInfo borderInfo =
            LiveRoomResourceHelper.getInstance().getBorderInfo(borderId);
        if (borderInfo != null) {
          sofaBg.setVisibility(View.VISIBLE);
          ImageLoader.with(sofaBg)
              .placeholder(R.drawable.mg_icon_sofa)
              .load(borderInfo.pic1);
        } else {
          sofaBg.setVisibility(View.GONE);
          ImageLoader.with(sofaBg).loadResource(R.drawable.mg_icon_sofa);
        }
      } else {
        sofaBg.setVisibility(View.GONE);
        ImageLoader.with(sofaBg).loadResource(R.drawable.mg_icon_sofa);
      }
      // Seat numbers are 1-based: position 0 shows "1".
      rankText.setText(String.valueOf(position + 1));
      itemView.setOnClickListener(v -> onItemClick(position, v));
    }

    private void onItemClick(int position, View v) {
      handleClick(position);
    }
  }

  /**
   * Clicks are dropped when there is no list, the position is past its end, or no listener is set;
   * otherwise empty seats and guest seats go to different listener methods.
   */
  public void handleClick(int position) {
    if (guests == null || position >= guests.size() || chatListener == null) {
      return;
    }
    if (guests.get(position).uid == 0) {
      chatListener.onEmptyChatClick();
    } else {
      long localUid = PersonalInfoHandler.getUserInfo().getUid();
      // The second argument tells the listener whether the clicked guest is the signed-in user.
      chatListener.onChatClick(guests.get(position), (localUid == guests.get(position).uid));
    }
  }

  /**
   * Only the first seat with this uid is touched, and a ticket lower than its stored one is
   * ignored. The leader is the highest ticket, with ties going to the lower index; for example, if
   * the leader is index 2 with 100 and index 0 reaches 100, leaderIndex becomes 0.
   */
  public void updateTicket(long uid, long ticket) {
    ChatRoomResp.ChatRoomData guest;
    for (int i = 0; i < guests.size(); i++) {
      guest = guests.get(i);
      if (guest.uid == uid) {
        if (guest.ticket <= ticket) {
          guest.ticket = ticket;
          guests.set(i, guest);

          // A leaderIndex past the end of the list, after setData shrank it, is treated like -1
          // and reset to this seat.
          if (leaderIndex != -1 && leaderIndex < guests.size()) {
            if (guests.get(leaderIndex).ticket < ticket) {
              leaderIndex = i;
            } else if (guests.get(leaderIndex).ticket == ticket) {
              if (leaderIndex > i) {
                leaderIndex = i;
              }
            }
          } else {
            leaderIndex = i;
          }
          notifyDataSetChanged();
        }
        break;
      }
    }
  }

  /**
   * Hides the view only when isMuted agrees and a view is registered; it does not pause the
   * animator.
   */
  public void hideVoiceAnim(long uid) {
    if (isMuted(uid) && voiceViewsByUid.containsKey(String.valueOf(uid))) {
      voiceViewsByUid.get(String.valueOf(uid)).setVisibility(View.GONE);
    }
  }

  /**
   * Handles each call's speaker list in order. A registered null view is dropped along with its
   * animator. A visible view resumes a paused animator, and a hidden one is shown with a fresh
   * pulse. A volume under 50 or a muted seat then pauses the pulse and hides the view again. For
   * example, volume 30 on a hidden view starts a pulse and at once pauses and hides it; a later
   * call with volume 70 finds it hidden, cancels that animator and starts a new one.
   */
  public void setVoicers(List<VoicerBean> voicers) {

    if (this.voicers == null) {
      this.voicers = new ArrayList<>();
    }
    if (!this.voicers.isEmpty()) {
      this.voicers.clear();
    }
    this.voicers.addAll(voicers);
    // An empty list returns before any view is touched, so pulses from the previous call keep
    // their state.
    if (this.voicers.isEmpty()) {
      return;
    }
    for (int x = 0; x < this.voicers.size(); x++) {
      VoicerBean voiceItem = this.voicers.get(x);

      if (voiceItem.uid == 0) {
        // A uid of 0 stands for the local user here, so it is replaced with ownUid before the map
        // lookup; this writes into the VoicerBean objects the caller passed in.
        voiceItem.uid = (int) this.ownUid;
      }
      if (voiceViewsByUid.containsKey(String.valueOf(voiceItem.uid))) {

        View view = voiceViewsByUid.get(String.valueOf(voiceItem.uid));

        ValueAnimator alpha;
        ValueAnimator scaleX;
        ValueAnimator scaleY;

        if (view == null) {
          voiceViewsByUid.remove(String.valueOf(voiceItem.uid));
          AnimatorSet xanimatorSetx = voiceAnimatorsByUid.get(String.valueOf(voiceItem.uid));
          if (xanimatorSetx != null) {
            xanimatorSetx.cancel();
            voiceAnimatorsByUid.remove(String.valueOf(voiceItem.uid));
          }
        } else {
          if (view.getVisibility() == View.VISIBLE) {
            AnimatorSet animatorSet = voiceAnimatorsByUid.get(String.valueOf(voiceItem.uid));
            if (animatorSet != null && animatorSet.isPaused()) {
              animatorSet.resume();
            }
          } else {
            view.setVisibility(View.VISIBLE);
            AnimatorSet oldAnimatorSet = voiceAnimatorsByUid.get(String.valueOf(voiceItem.uid));
            if (oldAnimatorSet != null) {
              oldAnimatorSet.cancel();
            }
            AnimatorSet animatorSet = new AnimatorSet();
            // The pulse grows the view from 1 to 1.46 times its size while fading it out,
            // repeating every 800 ms until paused or cancelled.
            scaleX = ObjectAnimator.ofFloat(view, View.SCALE_X, 1.f, 1.46f);
            scaleY = ObjectAnimator.ofFloat(view, View.SCALE_Y, 1.f, 1.46f);
            alpha = ObjectAnimator.ofFloat(view, View.ALPHA, 1.f, 0.f);
            scaleX.setRepeatCount(ValueAnimator.INFINITE);
            scaleY.setRepeatCount(ValueAnimator.INFINITE);
            alpha.setRepeatCount(ValueAnimator.INFINITE);
            animatorSet.setDuration(800);
            animatorSet.play(scaleX).with(scaleY).with(alpha);
            animatorSet.start();
            voiceAnimatorsByUid.put(String.valueOf(voiceItem.uid), animatorSet);
          }
          if (voiceViewsByUid.containsKey(String.valueOf(voiceItem.uid))
                  && this.voicers.get(x).volume < 50) {
            AnimatorSet animatorSet = voiceAnimatorsByUid.get(String.valueOf(voiceItem.uid));
            if (animatorSet != null) {
              animatorSet.pause();
            }
            view.setVisibility(View.GONE);
          }
          if (isMuted(voiceItem.uid)) {
            AnimatorSet xanimatorSetx = voiceAnimatorsByUid.get(String.valueOf(voiceItem.uid));
            if (xanimatorSetx != null) {
              xanimatorSetx.pause();
            }
            view.setVisibility(View.GONE);
          }
        }
      }
    }
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    // Dispatches on the holder's view type; the casts hold because onCreateViewHolder builds
    // exactly one holder class per type.
    if (holder.getItemViewType() == viewTypeGuest) {

      PartyGuestViewHolder guestViewHolder = (PartyGuestViewHolder) holder;
      guestViewHolder.bind(position);

    } else if (holder.getItemViewType() == viewTypeSofa) {

      SofaViewHolder sofaViewHolder = (SofaViewHolder) holder;
      sofaViewHolder.bind(position);
    }
  }

  @NonNull
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    if (viewType == viewTypeSofa) {
      View itemView = LayoutInflater.from(context).inflate(R.layout.item_youtube_sofa, parent, false);
      return new SofaViewHolder(itemView);
    } else {
      View itemView = new YoutubeGuestView(context);
      return new PartyGuestViewHolder(itemView);
    }
  }

  /**
   * Lets callers register an animation view for a uid without a bind, so setVoicers can drive it.
   */
  public void putVoiceAnimView(long uid, View animView) {
    voiceViewsByUid.put(String.valueOf(uid), animView);
  }

  @Override
  public int getItemCount() {
    return guests == null ? 0 : guests.size();
  }

  /**
   * Only read in bind, so a change shows after the next rebind; no notify is issued here.
   */
  public void setMuteVisible(boolean muteVisible) {
    this.muteVisible = muteVisible;
  }

  /**
   * With no listener set, handleClick ignores every click.
   */
  public void setChatListener(IGroupChatInitListener chatListener) {
    this.chatListener = chatListener;
  }
}
