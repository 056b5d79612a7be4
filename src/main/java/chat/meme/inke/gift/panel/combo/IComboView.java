/*
 * Callbacks ComboHelper drives during a combo (start, progress, finish, unsuspend), plus the
 * lifecycle it binds to.
 */
package chat.meme.inke.gift.panel.combo;

import androidx.lifecycle.Lifecycle;

public interface IComboView {
    void onComboStart();

    void onComboFinish();

    /**
     * @param animFrame 0-100
     * @param count     连击数
     */
    void onComboProgress(int animFrame, int count);

    void onSuspend(boolean suspend);

    Lifecycle getLifeCycle();
}
