/*
 * Holds the party room's state as LiveData holders shared through one ViewModel, so screens and
 * presenters observe the same room data, seat list, member and joined-user ids, mute flag and
 * voicers. Most holders are handed out by getters and written by callers, while a few setters
 * filter or forward values. isMuted and isSeatFull read the current values directly, without
 * observing. Values set here with setValue must come from the main thread, as LiveData requires.
 */
package chat.meme.inke.groupchat.model;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import chat.meme.inke.groupchat.protocol.ChatRoomResp;
import chat.meme.inke.party.live.model.PartyLiveRoomData;
import chat.meme.videosdk.audio.VoicerBean;

import java.util.List;

/**
 * Description :派对的livedata数据专用类
 */
public class ChatRoomVM extends ViewModel {
    /**
     * 房间数据 ChatRoomResp.ChatRoomData
     */
    private final MutableLiveData<ChatRoomResp.ChatRoomData> roomData = new MutableLiveData<>();
    /**
     * 房间接口返回结果
     */
    public final MutableLiveData<ChatRoomResp> roomResult = new MutableLiveData<>();
    /**
     * 房间直播配置
     */
    private final MutableLiveData<PartyLiveRoomData> partyLiveRoomData = new MutableLiveData<>();
    /**
     * 房间成员ids
     */
    private final MutableLiveData<List<Long>> memberIds = new MutableLiveData<>();

    /**
     * Exposed only through getEnabled, so callers write it on the returned holder.
     */
    private MutableLiveData<Boolean> enabled = new MutableLiveData<>();
    /**
     * 刷新事件
     */
    private final MutableLiveData<Void> refreshEvent = new MutableLiveData<>();
    /**
     * 已上麦用户uid
     */
    private MutableLiveData<List<Long>> joinUserIds = new MutableLiveData<>();
    /**
     * 房间禁麦状态
     */
    private MutableLiveData<Boolean> muted = new MutableLiveData<>();

    /**
     * 房间列表
     */
    private final MutableLiveData<List<ChatRoomResp.ChatRoomData>> roomList = new MutableLiveData<>();

    /**
     * Public and also returned by getVoicers; both reach the same holder that setVoicers writes.
     */
    public MutableLiveData<List<VoicerBean>> voicers = new MutableLiveData<>();


    /**
     * Creates a holder only when the field is null, so observers and setJoinUserIds share one
     * instance.
     */
    public MutableLiveData<List<Long>> getJoinUserIds() {
        if (joinUserIds == null) {
            joinUserIds = new MutableLiveData<>();
        }
        return joinUserIds;
    }
    /**
     * When no value has been posted yet, the room counts as not muted, which avoids unboxing a
     * null.
     */
    public boolean isMuted() {
        if (muted.getValue()==null){
            return false;
        }
        return muted.getValue() ? true : false;
    }
    public MutableLiveData<ChatRoomResp.ChatRoomData> getRoomData() {
        return roomData;
    }

    public MutableLiveData<Boolean> getEnabled() {
        return enabled;
    }

    public MutableLiveData<PartyLiveRoomData> getPartyLiveRoomData() {
        return partyLiveRoomData;
    }

    public MutableLiveData<List<ChatRoomResp.ChatRoomData>> getRoomList() {
        return roomList;
    }

    /**
     * True when every seat of the room list is taken (a free seat has uid 0); an unknown list is
     * not full.
     */
    public boolean isSeatFull() {
        List<ChatRoomResp.ChatRoomData> seats = roomList.getValue();
        if (seats == null || seats.isEmpty()) {
            return false;
        }
        for (ChatRoomResp.ChatRoomData seat : seats) {
            if (seat.uid == 0) {
                return false;
            }
        }
        return true;
    }

    public MutableLiveData<List<Long>> getMemberIds() {
        return memberIds;
    }

    public MutableLiveData<List<VoicerBean>> getVoicers() {
        return voicers;
    }

    public MutableLiveData<Void> getRefreshEvent() {
        return refreshEvent;
    }

    /**
     * A null list is dropped so observers keep the last list; an empty list is still posted.
     */
    public void setJoinUserIds(List<Long> data) {
        if (data == null) {
            return;
        }
        getJoinUserIds().setValue(data);
    }

    public void setMuted(boolean status) {
        muted.setValue(status);
    }

    /**
     * Unlike setJoinUserIds, a null list is passed through to observers.
     */
    public void setVoicers(List<VoicerBean> data) {
        voicers.setValue(data);
    }
}
