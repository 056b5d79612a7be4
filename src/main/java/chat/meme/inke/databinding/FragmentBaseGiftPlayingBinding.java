/*
 * Exposes a CaptureWrapperConstraintLayout root through ViewBinding, so callers get that specific
 * layout type from getRoot without casting the result.
 */
package chat.meme.inke.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import chat.meme.inke.screenshot.CaptureWrapperConstraintLayout;

public final class FragmentBaseGiftPlayingBinding implements ViewBinding {
    @NonNull
    private CaptureWrapperConstraintLayout rootView;

    @Override
    @NonNull
    public CaptureWrapperConstraintLayout getRoot() {
        return rootView;
    }
}
