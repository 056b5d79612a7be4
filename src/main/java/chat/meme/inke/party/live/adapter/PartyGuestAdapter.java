/*
 * Shows party seats in a RecyclerView: an entry whose uid is 0 becomes a sofa (empty seat) view,
 * and any other entry becomes a PartyGuestView. setData must run first, because it supplies the
 * Context that onCreateViewHolder inflates with and the seat list that the other methods read.
 * Binding a guest records its voice view under the seat uid as a string. updateVoicers then
 * starts, resumes, pauses or hides a pulsing AnimatorSet for each reported speaker, consulting
 * isUidMuted. Clicks from both holder types go through onSeatClick to the IGroupChatInitListener.
 */
package chat.meme.inke.party.live.adapter;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.rtc.RtcManager;
import app.util2.DisplayUtil;

import chat.meme.inke.groupchat.presenter.listener.IGroupChatInitListener;
import chat.meme.inke.groupchat.protocol.ChatRoomResp;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.operate_activity.LiveRoomResourceHelper;
import chat.meme.inke.party.live.PartyGuestView;
import chat.meme.videosdk.audio.VoicerBean;
import chat.meme.videosdk.rtc.IRtc;

import com.chika.live.R;
import com.fenvonor.meme.common.image.MeMeDraweeView;
import com.fenvonor.meme.common.image.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class PartyGuestAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final int TYPE_SOFA = 1;
    private final int TYPE_GUEST = 2;
    private Context context;
    /**
     * setData clears and refills this list instead of keeping the caller's list, so later edits to
     * the caller's list are not seen until setData runs again.
     */
    public List<ChatRoomResp.ChatRoomData> chatRooms; // 语聊房麦位和 Rtc uid 对应
    private boolean smallMode;
    private long selfUid;

    /**
     * Index of the seat with the highest ticket, as tracked by updateTicket; -1 means none has
     * been recorded yet.
     */
    private int topGuestIndex = -1; // 头榜首一个人
    private int sofaBorderId;
    private boolean showVoice;

    /**
     * 声网语音对应 麦位 动画
     */
    private List<VoicerBean> voicers = new ArrayList<>();
    /**
     * Maps a uid written as a decimal string to the view that pulses while that uid speaks; a
     * later put for the same uid replaces the earlier view.
     */
    private HashMap<String /*uid*/, View> voiceAnimViews = new LinkedHashMap<>();
    /**
     * Keeps the pulse started for each uid, so updateVoicers can pause, resume or cancel it
     * instead of stacking new sets.
     */
    private HashMap<String /*uid*/, AnimatorSet> voiceAnimators = new LinkedHashMap<>();
    private IGroupChatInitListener listener;

    public PartyGuestAdapter() {
        selfUid = 0;
        showVoice = false;
    }

    /**
     * Also caches the current user's uid, cast through int, as selfUid for updateVoicers, then
     * redraws every seat.
     */
    public void setData(Context context, List<ChatRoomResp.ChatRoomData> data, int sofaBorderId) {
        this.context = context;
        if (chatRooms == null) {
            chatRooms = new ArrayList<>();
        }
        this.sofaBorderId = sofaBorderId;

        if (!chatRooms.isEmpty()) {
            chatRooms.clear();
        }
        chatRooms.addAll(data);
        selfUid = (int) PersonalInfoHandler.getUserInfo().getUid();
        notifyDataSetChanged();
    }

    /**
     * True only when at least one seat is occupied and every occupied seat reports isMute().
     * Example: uids [0, 5 muted, 7 muted] give noneCount 1 of 3, so the result is true. All seats
     * empty, or chatRooms null, give false.
     */
    public boolean areAllMuted() {
        boolean isAllmuted = true;
        boolean isNone = false;
        if (chatRooms != null) {
            int noneCount = 0;
            for (int i = 0; i < chatRooms.size(); i++) {
                ChatRoomResp.ChatRoomData chatRoomData = chatRooms.get(i);
                if (chatRoomData.uid != 0) {
                    if (!chatRoomData.isMute()) {
                        isAllmuted = false;
                    }
                } else {
                    noneCount++;
                }
            }
            if (noneCount == chatRooms.size()) {
                isNone = false;
            } else {
                isNone = isAllmuted;
            }
        }
        return isNone;
    }

    @Override
    public int getItemViewType(int position) {
        return chatRooms.get(position).uid == 0 ? TYPE_SOFA : TYPE_GUEST;
    }

    /**
     * True when uid sits in an occupied seat that is muted, or in any occupied seat while the
     * current RTC engine has local audio muted. The scan starts at index 1, so a uid found only at
     * index 0 yields false.
     */
    public boolean isUidMuted(long uid) {
        if (chatRooms != null) {
            IRtc rtcEngine = RtcManager.getInstance().getCurrentEngine();
            for(int i=1;i<chatRooms.size();i++){
                ChatRoomResp.ChatRoomData chatRoomData = chatRooms.get(i);
                if (chatRoomData.uid != 0) {
                    if (chatRoomData.isMute() || (rtcEngine!=null && rtcEngine.isLocalAudioMuted())) {
                        if (chatRoomData.uid == uid) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * An out-of-range index or a missing listener is ignored. An occupied seat is reported
     * together with whether it is the current user's own seat.
     */
    public void onSeatClick(int seatIndex) {
        if(chatRooms!=null && seatIndex<chatRooms.size() && listener != null) {
            ChatRoomResp.ChatRoomData  chatRoomData = chatRooms.get(seatIndex);
            if(chatRoomData.uid == 0){
                listener.onEmptyChatClick();
            }else {
                long uid = PersonalInfoHandler.getUserInfo().getUid();
                listener.onChatClick(chatRooms.get(seatIndex), uid == chatRooms.get(seatIndex).uid);
            }
        }

    }

    /**
     * Clicks are wired only if smallMode was already true when the holder was created.
     */
    public class PartyGuestViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private PartyGuestView guestView;
        private int position;
        private ChatRoomResp.ChatRoomData data;
        public PartyGuestViewHolder(View itemView) {
            super(itemView);
            if (smallMode) {
                itemView.setOnClickListener(this);
            }
            this.guestView = (PartyGuestView) itemView;
        }

        public void bind(int position) {
            this.position = position;
            data = chatRooms.get(position);
            if (data == null) {
                return;
            }
            // The host flag reaches the view only in small mode; otherwise every guest binds as a
            // non-host.
            guestView.bindGuest(smallMode && data.isHost, data, showVoice);
            // This put is what lets updateVoicers find the seat's pulse view.
            voiceAnimViews.put(String.valueOf(data.uid), guestView.getVoiceAnimView());
        }

        /**
         * Returns 0 before the first bind or when the seat data was null.
         */
        public long getUid4() {
            return data == null? 0 : data.uid;
        }

        public void setName(String name) {
            guestView.addEmoji(name);
        }

        public void setGiftIcon(@DrawableRes int resId) {
            guestView.setGiftIcon(resId);
        }

        public void setMuted(boolean muted) {
            guestView.setGiftIconVisible(muted);
        }

        public void setVolume(int volume) {
            guestView.setFrameById(volume);
        }

        @Override
        public void onClick(View v) {
            onSeatClick(position);
        }
    }

    /**
     * In small mode, the background and its container shrink to 30dp with their top, left and
     * right margins halved, the caption is hidden, the icon becomes 14dp and the row 61dp tall.
     * Only in that mode is a click listener attached.
     */
    class SofaViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        MeMeDraweeView bgView;
        private int position;

        public SofaViewHolder(@NonNull View view, boolean isSmall) {
            super(view);
            bgView = view.findViewById(R.id.item_party_sofa_bg);
            View bgContainerView = view.findViewById(R.id.item_party_sofa_bg_view);
            View txtView = view.findViewById(R.id.item_party_sofa_txt_view);
            View iconView = view.findViewById(R.id.item_party_sofa_icon_view);
            if (isSmall) {
                int dpSize = DisplayUtil.dpToPx((float) 30);
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) bgView.getLayoutParams();
                if (layoutParams != null) {
                    layoutParams.width = dpSize;
                    layoutParams.height = dpSize;
                    layoutParams.topMargin /= 2;
                    layoutParams.leftMargin /= 2;
                    layoutParams.rightMargin /= 2;
                }
                ViewGroup.MarginLayoutParams layoutParams1 = (ViewGroup.MarginLayoutParams) bgContainerView.getLayoutParams();
                if (layoutParams1 != null) {
                    layoutParams1.width = dpSize;
                    layoutParams1.height = dpSize;
                    layoutParams1.topMargin /= 2;
                    layoutParams1.leftMargin /= 2;
                    layoutParams1.rightMargin /= 2;
                }
                txtView.setVisibility(View.GONE);

                ViewGroup.LayoutParams layoutParams3 = iconView.getLayoutParams();
                if (layoutParams3 != null) {
                    layoutParams3.width = layoutParams3.height =  DisplayUtil.dpToPx(14.0F);
                }
                if (view.getLayoutParams() != null) {
                    view.getLayoutParams().height = DisplayUtil.dpToPx(61.0F);
                }
                view.setOnClickListener(this);
            }
        }

        /**
         * A positive sofaBorderId with known border info shows its pic1 over the sofa placeholder.
         * An unknown id, or 0, hides the background view and loads the plain sofa drawable
         * instead.
         */
        public void bind(int position) {
            this.position = position;
            if (PartyGuestAdapter.this.sofaBorderId > 0) {
                LiveRoomResourceHelper.BorderConfigResponse.BorderInfo borderInfo = LiveRoomResourceHelper.getInstance().getBorderInfo(PartyGuestAdapter.this.sofaBorderId);
                if (borderInfo != null) {
                    bgView.setVisibility(View.VISIBLE);
                    ImageLoader.with(bgView)
                            .placeholder(R.drawable.mg_icon_sofa)
                            .load(borderInfo.pic1);
                } else {
                    bgView.setVisibility(View.GONE);
                    ImageLoader.with(bgView).loadResource(R.drawable.mg_icon_sofa);
                }
            } else {
                bgView.setVisibility(View.GONE);
                ImageLoader.with(bgView).loadResource(R.drawable.mg_icon_sofa);
            }
        }

        @Override
        public void onClick(View v) {
            onSeatClick(position);
        }
    }
    public void setListener(IGroupChatInitListener listener) {
        this.listener = listener;
    }

    /**
     * Updates the first seat holding uid, but does nothing if that seat's stored ticket is already
     * larger. The seat then becomes topGuestIndex if none is tracked, if its ticket beats the
     * leader's, or on a tie at a lower index. Example: the leader is at index 3 with 100; raising
     * index 1 to 100 moves the leader to 1, while raising index 5 to 100 keeps 3.
     */
    public void updateTicket(long uid, long ticket) {
        int findIndex = -1;
        for (int i = 0; i < chatRooms.size(); i++) {
            if (chatRooms.get(i).uid == uid) {
                ChatRoomResp.ChatRoomData chatRoomData = chatRooms.get(i);
                if (chatRoomData.ticket > ticket) {
                    break;
                }
                chatRoomData.ticket = ticket;
                findIndex = i;
                chatRooms.set(findIndex, chatRoomData);
                if (topGuestIndex != -1 && topGuestIndex < chatRooms.size()) {
                    ChatRoomResp.ChatRoomData topRankData = chatRooms.get(topGuestIndex);
                    if (topRankData.ticket < chatRoomData.ticket) {
                        topGuestIndex = findIndex;
                    } else if (topRankData.ticket == chatRoomData.ticket && topGuestIndex > findIndex) {
                        topGuestIndex = findIndex;
                    }
                } else {
                    topGuestIndex = findIndex;
                }
                notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * The view is hidden only when isUidMuted confirms the mute; an unregistered uid is ignored.
     */
    public void hideVoiceAnim(long uid) {
        if(isUidMuted(uid) && voiceAnimViews.containsKey(String.valueOf(uid))){
            voiceAnimViews.get(String.valueOf(uid)).setVisibility(View.GONE);
        }
    }

    /**
     * An empty list returns early, so animations already running keep their last state.
     */
    public void updateVoicers(List<VoicerBean> voicerList) {
        if (voicers == null) {
            voicers = new ArrayList<>();
        }
        if (!voicers.isEmpty()) {
            voicers.clear();
        }
        voicers.addAll(voicerList);
        if (voicers.isEmpty()) {
            return;
        }
        for (int i = 0; i < voicers.size(); i++) {
            VoicerBean soundInfo = voicers.get(i);
            // A speaker reported as uid 0 is taken to be the current user. These beans are the
            // caller's objects, so the caller sees this rewrite too.
            if (soundInfo.uid == 0 ) {
                soundInfo.uid = (int) selfUid;
            }
            if (voiceAnimViews.containsKey(String.valueOf( soundInfo.uid))) {
                View animView = voiceAnimViews.get(String.valueOf( soundInfo.uid));
                if (animView == null) {
                    voiceAnimViews.remove(String.valueOf( soundInfo.uid));
                    AnimatorSet animatorSet = voiceAnimators.get(String.valueOf( soundInfo.uid));
                    if (animatorSet != null) {
                        animatorSet.cancel();
                        voiceAnimators.remove(String.valueOf( soundInfo.uid));
                    }
                } else {
                    // A visible view already owns a pulse, so a paused pulse is resumed rather
                    // than started again.
                    if (animView.getVisibility() == View.VISIBLE) {
                        AnimatorSet animatorSet = voiceAnimators.get(String.valueOf( soundInfo.uid));
                        if (animatorSet != null && animatorSet.isPaused()) {
                            animatorSet.resume();
                        }
                    } else {
                        // A hidden view gets a fresh pulse that scales from 1.0 to 1.46 while
                        // fading from 1.0 to 0.0 every 800ms, repeating forever.
                        animView.setVisibility(View.VISIBLE);
                        AnimatorSet oldAnimatorSet = voiceAnimators.get(String.valueOf( soundInfo.uid));
                        if (oldAnimatorSet != null) {
                            oldAnimatorSet.cancel();
                        }
                        AnimatorSet aniamtorSet = new AnimatorSet();
                        ValueAnimator scaleX = ObjectAnimator.ofFloat(animView, View.SCALE_X, 1.0f, 1.46f);
                        ValueAnimator scaleY = ObjectAnimator.ofFloat(animView, View.SCALE_Y, 1.0f, 1.46f);
                        ValueAnimator alpha = ObjectAnimator.ofFloat(animView, View.ALPHA, 1.0f, 0.0f);
                        scaleX.setRepeatCount(ValueAnimator.INFINITE);
                        scaleY.setRepeatCount(ValueAnimator.INFINITE);
                        alpha.setRepeatCount(ValueAnimator.INFINITE);
                        aniamtorSet.setDuration(800);
                        aniamtorSet.play(scaleX).with(scaleY).with(alpha);
                        // 开始动画
                        aniamtorSet.start();
                        voiceAnimators.put(String.valueOf( soundInfo.uid), aniamtorSet);
                    }
                    // Below volume 50 the speaker counts as silent: the pulse pauses and the view
                    // hides, so the next loud report restarts the pulse through the hidden branch.
                    if (voiceAnimViews.containsKey(String.valueOf(soundInfo.uid)) && voicers.get(i).volume < 50) {
                        AnimatorSet animatorSet = voiceAnimators.get(String.valueOf( soundInfo.uid));
                        if (animatorSet != null) {
                            animatorSet.pause(); // 如果这个人没有说话就暂停音波动画
                        }
                        animView.setVisibility(View.GONE);
                    }
                    if(isUidMuted(soundInfo.uid)){
                        AnimatorSet animatorSet = voiceAnimators.get(String.valueOf( soundInfo.uid ));
                        if (animatorSet != null) {
                            animatorSet.pause();
                        }
                        animView.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() == TYPE_GUEST) {
            PartyGuestViewHolder guestViewHolder = (PartyGuestViewHolder) holder;
            guestViewHolder.bind(position);
        } else if (holder.getItemViewType() == TYPE_SOFA) {
            SofaViewHolder sofaViewHolder = (SofaViewHolder) holder;
            sofaViewHolder.bind(position);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_SOFA) {
            View sofaView = LayoutInflater.from(context).inflate(R.layout.item_party_sofa, parent, false);
            return new SofaViewHolder(sofaView, smallMode);
        } else {
            PartyGuestView guestView = new PartyGuestView(context);
            guestView.setSmallMode(smallMode);
            return new PartyGuestViewHolder(guestView);
        }
    }

    /**
     * Lets views outside the seat list join updateVoicers under the given uid; bind may overwrite
     * the same key.
     */
    public void registerVoiceView(long uid, View view) {
        voiceAnimViews.put(String.valueOf(uid), view);
    }

    @Override
    public int getItemCount() {
        return chatRooms == null ? 0 : chatRooms.size();
    }

    public void setShowVoice(boolean showVoice) {
        this.showVoice = showVoice;
    }
}
