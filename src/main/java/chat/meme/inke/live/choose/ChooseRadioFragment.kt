/*
 * Sets up the radio choice screen on CommonChooseFragment with fixed answers: choose type 128, and
 * no theme selector, camera switch, activity mode or queue mode. Before casting, it turns off
 * micEnabled on casterVm and then hands off to the base startCast.
 */
package chat.meme.inke.live.choose

import android.os.Bundle
import com.chika.live.R

class ChooseRadioFragment : CommonChooseFragment() {
    override fun getLayoutId(): Int = R.layout.fragment_choose_radio

    override fun hasThemeSelector(): Boolean = false

    override fun isActivityMode(): Boolean = false

    override fun supportsCameraSwitch(): Boolean = false

    override fun getTrackModule(): String = getString(R.string.live406_audio)

    override fun getTitleCategory(): String = "radioTitle"

    override fun getChooseType(): Int = 128

    override fun supportsQueueMode(): Boolean = false

    override fun startCast() {
        casterVm?.micEnabled?.value = false
        super.startCast()
    }

    companion object {
        fun createInstance(): ChooseRadioFragment {
            val args = Bundle()
            val fragment = ChooseRadioFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
