/*
 * A group chat screen for a live setting that hides the soft keyboard once its view is built and
 * makes the container background transparent on each resume; instances come from the factory
 * below.
 */
package chat.meme.inke.im.group.chat

import android.graphics.Color
import android.os.Bundle
import android.view.View
import keyboard.KeyboardUtils

class LiveGroupChatFragment : GroupChatFragment() {

    override fun initView() {
        super.initView()
        if (view != null) {
            KeyboardUtils.hideSoftInput(context, view as View)
        }
    }

    override fun onResume() {
        super.onResume()
        setContainerBackgroundColor(Color.TRANSPARENT)
    }

    companion object Factory {
        fun newInstance(isFamilyMode: Boolean, groupId: String?): LiveGroupChatFragment {
            val args = Bundle()
            val fragment = LiveGroupChatFragment()
            // The group id is stored under the key im_group_id, and a null groupId is stored as
            // null.
            args.putString("im_group_id", groupId)
            fragment.arguments = args
            fragment.isFamilyMode = isFamilyMode
            return fragment
        }
    }
}
