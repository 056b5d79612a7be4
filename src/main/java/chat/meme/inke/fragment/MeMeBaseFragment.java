/*
 * Deprecated base fragment that keeps the context passed to onAttach as its host Activity and
 * exposes it through getHostActivity.
 */
package chat.meme.inke.fragment;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

@Deprecated
public class MeMeBaseFragment extends Fragment {

    private Activity activity;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // A non-Activity context makes the cast throw; the error is printed and activity keeps its
        // previous value.
        try {
            activity = (Activity) context;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onPageShown() {

    }

    @Nullable
    public Activity getHostActivity() {
        return activity;
    }
}
