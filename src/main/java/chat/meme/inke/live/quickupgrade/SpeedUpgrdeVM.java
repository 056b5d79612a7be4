/*
 * Exposes whether the speed-upgrade countdown view is showing. The flag is LiveData, so
 * setUpgrading must run on the main thread; an unset value reads as false.
 */
package chat.meme.inke.live.quickupgrade;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class SpeedUpgrdeVM extends ViewModel {
    private MutableLiveData<Boolean> upgrading;

    public SpeedUpgrdeVM() {
        upgrading = new MutableLiveData<>();
    }

    public boolean isUpgrading() {
        if (upgrading.getValue() == null) {
            return false;
        }

        return upgrading.getValue();
    }

    public void setUpgrading(boolean isUpgrading) {
        upgrading.setValue(isUpgrading);
    }
}
