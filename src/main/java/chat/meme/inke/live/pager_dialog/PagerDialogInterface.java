/*
 * Single-method callback; implementers receive the Fragment passed to onRemoveFragment.
 */
package chat.meme.inke.live.pager_dialog;

import androidx.fragment.app.Fragment;

public interface PagerDialogInterface {
    void onRemoveFragment(Fragment fragment);
}
