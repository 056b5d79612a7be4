/*
 * Holds gift-panel UI state as LiveData: the selected gift, a pending gift, a hint text and a send
 * count. Selecting a gift resets the count to 1 and sends a Kibana log event naming the current
 * gift, the previous gift and the anchor. Setting the pending gift to null also clears the hint.
 * Every setter uses setValue, so callers must be on the main thread.
 */
package chat.meme.inke.gift;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import chat.meme.inke.handler.RtmRoomManager;
import chat.meme.inke.utils.logagent.KibanaLogBuilder;

public class GiftVM extends ViewModel {

    private final MutableLiveData<IGiftItem> selectedGift = new MutableLiveData<>();
    private final MutableLiveData<IGiftItem> pendingGift = new MutableLiveData<>();

    private final MutableLiveData<String> hint = new MutableLiveData<>();

    private final MutableLiveData<Integer> count = new MutableLiveData<>();

    public void selectGift(IGiftItem gift) {
        IGiftItem lastGift = selectedGift.getValue();
        selectedGift.setValue(gift);
        setCount(1);
        // The state is already updated before this block. Any exception while logging is
        // swallowed, so logging cannot undo or block a selection.
        try {
            KibanaLogBuilder klb = KibanaLogBuilder.create("gift-selected");
            klb.addRootInfo("sub-flow", (gift != null ? "selected" : "unselected"));
            if (gift != null)
                klb.addDetailInfo("cur-gift-id", gift.getId());
            if (lastGift != null)
                klb.addDetailInfo("last-gift-id", lastGift.getId());
            // send() is chained after the anchor id, so each event carries live-uid, including
            // when the gift is null.
            klb.addDetailInfo("live-uid", RtmRoomManager.getAnchorId()).send();
        } catch (Exception ignore) {
        }
    }

    public void setPendingGift(IGiftItem gift) {
        pendingGift.setValue(gift);
        if (gift == null) {
            setHint(null);
        }
    }

    public int getCount() {
        // Returns 1 when no count has been set yet.
        return count.getValue() == null ? 1 : count.getValue();
    }

    public MutableLiveData<Integer> getCountLiveData() {
        return count;
    }

    @NonNull
    public LiveData<IGiftItem> getSelectedGiftLiveData() {
        return selectedGift;
    }

    @NonNull
    public LiveData<IGiftItem> getPendingGiftLiveData() {
        return pendingGift;
    }

    public void setHint(String hint) {
        this.hint.setValue(hint);
    }

    public void setCount(int count) {
        this.count.setValue(count);
    }
}
