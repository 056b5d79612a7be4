package chat.meme.inke.groupchat.protocol;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Room info of a party or group-chat room: its seats (list), topic and seat frame. Filled by
 * Gson from the server's keys of the same names.
 */
public class ChatRoomResp {

    public List<ChatRoomData> list;
    public int topic;
    public int onSeatBorderId;
    public boolean autoQueue;

    public boolean isAutoQueue() {
        return autoQueue;
    }

    /**
     * The seats of list by uid; empty when there is no list.
     */
    public Map<Long, ChatRoomData> getDataMap() {
        Map<Long, ChatRoomData> map = new HashMap<>();
        if (list != null) {
            for (ChatRoomData data : list) {
                map.put(data.uid, data);
            }
        }
        return map;
    }

    /**
     * One seat. pos is 1-based as the server sends it; the flags mute, videoMute and performMute
     * are 1 when set.
     */
    public static class ChatRoomData {
        public long uid;
        public int pos;
        public String portrait;
        public String nick;
        public long ticket;
        public int mute;
        public int videoMute;
        public int performMute;
        public boolean isHost;
        public int gender;
        public int frameId;
        public String publisherStreamId;
        public boolean isZegoGame;
        public List<ChatRoomContributor> contributorList;

        public int getPos() {
            return pos;
        }

        /**
         * The 0-based seat index of pos.
         */
        public int getRealPosition() {
            return pos - 1;
        }

        public boolean isMute() {
            return mute == 1;
        }

        public boolean isVideoMute() {
            return videoMute == 1;
        }

        public boolean isPerformMute() {
            return performMute == 1;
        }
    }

    /**
     * A top contributor of a seat; invisible is 1 when the contributor hides.
     */
    public static class ChatRoomContributor {
        public long uid;
        public String portrait;
        public int invisible;
    }
}
