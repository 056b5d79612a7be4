/*
 * Pager adapter that removes saved fragment state from what it saves and reports restore failures
 * to Crashlytics instead of throwing. saveState drops the "states" entry and every key beginning
 * with "f", so a later restoreState receives none of them.
 */
package chat.meme.inke.foundation;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Set;

public class WorkaroundFragmentStatePagerAdapter<T extends Fragment> extends FragmentStateAdapter<T> {

    public WorkaroundFragmentStatePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public void restoreState(@Nullable Parcelable state, @Nullable ClassLoader loader) {
        try {
            super.restoreState(state, loader);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public Parcelable saveState() {
        Bundle bundle = null;
        try {
            bundle = (Bundle)super.saveState();
            if (bundle != null){
                bundle.remove("states");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // If super.saveState throws or returns something that is not a Bundle, bundle stays null
        // and null is returned as the saved state.
        if (null != bundle) {
            try {
                Set<String> keySet = bundle.keySet();
                if (null != keySet) {
                    // Keys are copied to an array first, because removing from the bundle while
                    // iterating its live key set would throw. Example: keys "f0", "f1", "x" leave
                    // only "x"; any other key starting with "f" is dropped too.
                    for (String key : keySet.toArray(new String[0])) {
                        if (null != key && key.startsWith("f")) {
                            bundle.remove(key);
                        }
                    }
                }
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }

        return bundle;
    }
}
