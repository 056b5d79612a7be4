/*
 * Defers work until the fragment is both visible to the user and has a view, then calls onLazyLoad
 * with true the first time and false on each later visible check. onViewCreated and
 * setUserVisibleHint run the same check, so whichever happens last triggers it. onDestroyView
 * resets both flags.
 */
package chat.meme.inke.party.karaoke.media.common

import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment

open class BaseLazyFragment : Fragment() {
    private var viewCreated: Boolean = false
    private var loaded: Boolean = false
    private fun checkLazyLoad() {
        if (userVisibleHint && viewCreated) {
            // loaded is cleared only in onDestroyView, so re-showing a live view always reports
            // false.
            if (loaded) {
                //切换
                this.onLazyLoad(false)
            } else {
                this.loaded = true
                //首次可见
                this.onLazyLoad(true)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewCreated = false
        loaded = false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewCreated = true
        checkLazyLoad()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        checkLazyLoad()
    }

    open fun onLazyLoad(isLoadedFirst: Boolean) {
    }
}
