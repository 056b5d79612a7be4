/*
 * Sets up the poker game screen on the shared base fragment. It turns on the system-input flag
 * when created and returns false for the web-view cache switch and the back-press switch.
 */
package chat.meme.inke.game.cocos_game.meCatRun;

import android.os.Bundle;

import androidx.annotation.Nullable;

public class MePokerFragment extends BaseMeCocosFragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set after super.onCreate, so whatever the base class reads during its own onCreate still
        // sees the previous value.
        useSysInput = true;
    }

    @Override
    protected boolean usesWebViewCache() {
        return false;
    }

    @Override
    protected boolean allowsBackPress() {
        return false;
    }
}
