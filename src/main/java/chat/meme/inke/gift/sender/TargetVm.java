/*
 * Holds the chosen gift recipients as LiveData. It keeps a list of uids, which GiftSenderFacade
 * reads before each send, and a map from uid to name for display.
 */
package chat.meme.inke.gift.sender;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TargetVm extends ViewModel {
    private final MutableLiveData<List<Long>> targetUids = new MutableLiveData<>();
    private final MutableLiveData<HashMap<Long, String>> targetNames = new MutableLiveData<>();

    public String getTargetName(long uid) {
        // Returns null when no names are set or the uid is absent.
        if (targetNames.getValue() != null && targetNames.getValue().containsKey(uid)) {
            return targetNames.getValue().get(uid);
        }
        return null;
    }

    /**
     * Both values are replaced together with setValue, which LiveData requires to run on the main
     * thread.
     */
    public void setTargets(List<Long> targetUids, HashMap<Long, String> targetNames) {
        this.targetUids.setValue(targetUids);
        this.targetNames.setValue(targetNames);
    }

    public void setSingleTarget(Long targetUid, String targetName) {
        // Clears both values only when the uid and the name are both absent. Otherwise it wraps
        // them in a one-element list and a one-entry map.
        if (targetUid == null && TextUtils.isEmpty(targetName)) {
            setTargets(null, null);
            return;
        }
        List<Long> targetUids = new ArrayList<>();
        targetUids.add(targetUid);
        HashMap<Long, String> targetNames = new HashMap<>();
        targetNames.put(targetUid, targetName);
        setTargets(targetUids, targetNames);
    }

    public MutableLiveData<List<Long>> getTargetUids() {
        return targetUids;
    }
}
