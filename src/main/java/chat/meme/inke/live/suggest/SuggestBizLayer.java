/*
 * Controls the right-side entry that opens the suggested-caster list in portrait. It combines the
 * room type, the camera-enabled value from CloudControlVM and the global playing state.
 * onViewReady finds the entry, gets the live data, builds two observers and calls observeState,
 * which sets the first visibility and then subscribes. visibleObserver watches the playing state,
 * while liveStateObserver watches the cloud-control data. A click asks the room communication to
 * show the list and logs a page event.
 */
package chat.meme.inke.live.suggest;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import chat.meme.inke.live.LiveRoomCommunication;
import chat.meme.inke.live.core.layer.BaseBizLayer;
import chat.meme.inke.live.core.vm.CloudControlVM;
import chat.meme.inke.utils.AnalyticsTracker;

import com.chika.live.R;

public class SuggestBizLayer extends BaseBizLayer {

    private View entryView;

    private Observer<Boolean> visibleObserver;

    private LiveData<Boolean> cloudControlLiveData;

    private Observer<Boolean> liveStateObserver;

    public SuggestBizLayer(@NonNull FragmentActivity activity) {
        super(activity);
    }

    /**
     * Only rooms for which isRoomTypeFourth is true get the entry.
     */
    private boolean isLayerEnabled() {
        return isRoomTypeFourth();
    }

    /**
     * An unset LiveData or a null value counts as disabled.
     */
    private boolean isCloudControlEnabled() {
        return cloudControlLiveData != null
                && cloudControlLiveData.getValue() != null
                && cloudControlLiveData.getValue();
    }

    private boolean isLivePlaying() {
        return globalVm.isPlaying();
    }

    /**
     * Observes the playing state, so `visible` is the playing flag. Example: not playing, cloud
     * control on and layer enabled gives VISIBLE; any playing true gives GONE.
     */
    private void onCloudVisibleChanged(Boolean visible) {
        if (entryView == null) {
            return;
        }
        entryView.setVisibility((visible != null && visible) || !isCloudControlEnabled() || !isLayerEnabled() ? View.GONE : View.VISIBLE);

    }


    /**
     * Observes the cloud-control data, so `playing` is the cloud value. Example: true, with
     * globalVm not playing and layer enabled, gives VISIBLE; a null value changes nothing.
     */
    private void onLiveStateChanged(Boolean playing) {
        if (playing == null || entryView == null) {
            return;
        }

        entryView.setVisibility(playing && !isLivePlaying() && isLayerEnabled() ? View.VISIBLE : View.GONE);

    }

    private void onEntryClick(View view) {
        // Read once into a local so the null check and the call use the same value.
        LiveRoomCommunication communication = this.communication;
        if (communication != null) {
            communication.showSuggestList();
        }
        AnalyticsTracker.trackPage("more_room_click");
    }

    /**
     * Sets the visibility at once from the current values, then attaches both observers to the
     * activity's lifecycle.
     */
    protected void observeState() {
        if (entryView != null) {
            entryView.setVisibility(isCloudControlEnabled() && !isLivePlaying() && isLayerEnabled() ? View.VISIBLE : View.GONE);
        }

        if (visibleObserver != null) {
            globalVm.getPlayingState().observe(getActivity3(), visibleObserver);
        }

        if (cloudControlLiveData != null && liveStateObserver != null) {
            cloudControlLiveData.observe(getActivity3(), liveStateObserver);
        }

    }

    @Override
    public void onViewReady(@NonNull View view) {
        super.onViewReady(view);

        // In landscape nothing is bound, so entryView stays null and no observer is attached.
        if (isLandScreen()) {
            return;
        }

        entryView = view.findViewById(R.id.right_suggest_caster_entry);

        if (entryView == null) {
            return;
        }

        // This live data's value is what isCloudControlEnabled reads.
        cloudControlLiveData = viewModelProvider.get(CloudControlVM.class).getCameraEnabledData();

        visibleObserver = this::onCloudVisibleChanged;
        liveStateObserver = this::onLiveStateChanged;

        observeState();

        entryView.setOnClickListener(this::onEntryClick);
    }
}
