/*
 * ViewModel holding two LiveData values: a room event list that observers watch through
 * getRoomListValue, and a string read back only as its current value.
 */
package chat.meme.inke.operate_activity;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import chat.meme.inke.operate_activity.bean.GetLiveRoomListEventResponse;

public class OperateVM extends ViewModel {

    private final MutableLiveData<String> stringValue = new MutableLiveData<>();

    private final MutableLiveData<GetLiveRoomListEventResponse.LiveRoomListEventData> roomListValue = new MutableLiveData<>();

    public MutableLiveData<GetLiveRoomListEventResponse.LiveRoomListEventData> getRoomListValue() {
        return roomListValue;
    }

    public String getStringValue() {
        return stringValue.getValue();
    }

    /**
     * setValue must run on the main thread, or LiveData throws.
     */
    public void setRoomListValue(GetLiveRoomListEventResponse.LiveRoomListEventData value) {
        this.roomListValue.setValue(value);
    }

    public void setStringValue(String stringValue) {
        this.stringValue.setValue(stringValue);
    }
}
