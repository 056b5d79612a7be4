/*
 * ViewModel that hands out two LiveData holders, one for the room activity bean and one for the
 * game guide result, plus setters that publish new values into them. Both holders are static, so
 * every GameOperateModel instance shares the same two streams.
 */
package chat.meme.inke.live.game_operate;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import chat.meme.inke.bean.LiveRoomActBean;

public class GameOperateModel extends ViewModel {
    /**
     * Static, so a value set through one screen's model is seen by observers of any other instance
     * and outlives each ViewModel.
     */
    private static MutableLiveData<LiveRoomActBean> roomActLiveData = new MutableLiveData<>();
    private static MutableLiveData<GameGuideResult> guideResultLiveData = new MutableLiveData<>();

    public MutableLiveData<LiveRoomActBean> getRoomActLiveData() {
        return roomActLiveData;
    }

    public MutableLiveData<GameGuideResult> getGuideResultLiveData() {
        return guideResultLiveData;
    }

    /**
     * setValue must run on the main thread, or LiveData throws. Use postValue from background
     * threads.
     */
    public void setRoomAct(LiveRoomActBean live){
        roomActLiveData.setValue(live);
    }

    public void setGuideResult(GameGuideResult result){
        guideResultLiveData.setValue(result);
    }
}
