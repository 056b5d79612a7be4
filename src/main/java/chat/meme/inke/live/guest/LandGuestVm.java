/*
 * Activity-scoped holder of the guest list as LiveData. The getter returns the mutable instance
 * itself, so any caller can both post and observe the list.
 */
package chat.meme.inke.live.guest;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import chat.meme.inke.groupchat.protocol.ChatRoomResp;

import java.util.List;

public class LandGuestVm extends ViewModel {
    private final MutableLiveData<List<ChatRoomResp.ChatRoomData>> chatRooms = new MutableLiveData<>();

    public MutableLiveData<List<ChatRoomResp.ChatRoomData>> getChatRooms() {
        return chatRooms;
    }
}
