package chat.meme.inke.live.concert;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

/**
 * Base of the concert room panels: follows the activity's {@link EmergencyMode} and calls
 * {@link #onEmergencyActivated()} when the room switches to emergency mode.
 */
public abstract class BaseConcertFragment extends Fragment {

    private EmergencyMode emergencyMode;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        emergencyMode = new ViewModelProvider(requireActivity()).get(EmergencyMode.class);
        emergencyMode.getEmergencyState().observe(getViewLifecycleOwner(), emergency -> {
            if (emergency != null && emergency) {
                onEmergencyActivated();
            }
        });
    }

    protected boolean isEmergencyMode() {
        return emergencyMode != null && emergencyMode.isEmergency();
    }

    /** Called when emergency mode turns on; subclasses hide what must not be used then. */
    protected void onEmergencyActivated() {
    }
}
