/*
 * Binding whose root is a RadioWavePanelView; getRoot returns that stored field directly, and the
 * class declares no other view fields.
 */
package chat.meme.inke.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import chat.meme.inke.radio.live.RadioWavePanelView;

public final class ViewRadioRoomWavePanelBinding implements ViewBinding {
    @NonNull
    private RadioWavePanelView root;

    @Override
    @NonNull
    public RadioWavePanelView getRoot() {
        return root;
    }
}
