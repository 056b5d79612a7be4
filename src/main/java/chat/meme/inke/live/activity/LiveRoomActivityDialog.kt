/*
 * Shows a dialog that is full width and 510 dp tall and hosts a HomeActivityFragment in its frame
 * layout. Once the view is created it registers on the default EventBus, and it closes itself when
 * a DismissEvent arrives on the main thread. The subscription is removed on dismiss, and again on
 * destroy only if it is still registered.
 */
package chat.meme.inke.live.activity

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import event.DismissEvent
import app.util2.DisplayUtil
import chat.meme.inke.home.activity.HomeActivityFragment
import com.chika.live.R
import com.fenvonor.meme.common.ui.NoNavigationBarDialogFragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class LiveRoomActivityDialog : NoNavigationBarDialogFragment() {
    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?): View {
        return inflater.inflate(R.layout.fragment_activity_in_room, container, false)
    }

    override fun setFullWidthLayout() {
        // Any exception while sizing the window is swallowed, which leaves the dialog at its
        // default size.
        try {
            dialog?.window?.let {
                it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(510f))
            }
        } catch (e: Exception) {
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This registration pairs with the unregister in onDismiss; onDestroy checks isRegistered
        // first so that it does not unregister a second time.
        EventBus.getDefault().register(this)
        childFragmentManager
                .beginTransaction()
                .replace(R.id.liveRoomActivityFrameLayout, HomeActivityFragment())
                .commit()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissAllowingStateLoss()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: DismissEvent) {
        dismiss()
    }
}
