/*
 * Keeps app-wide lists of listeners for location, user-head, shared and lock events, and passes
 * notifications out to them. User-head listeners join through addUserHeadListener. The notify
 * methods call each listener in the order it was added, and clearAll empties all four lists.
 */
package chat.meme.inke.live.choose.manager

object ChooseCallbackManager {
    private val locationListeners = mutableListOf<LocationCallBackListener>()
    private val userHeadListeners = mutableListOf<UserHeadCallBackListener>()
    private val sharedListeners = mutableListOf<SharedCallBackListener>()
    private val lockListeners = mutableListOf<LockCallBackListener>()

    fun addUserHeadListener(listener: UserHeadCallBackListener) {
        // The duplicate check uses equals, so a listener added twice is still called only once per
        // notify.
        if (!userHeadListeners.contains(listener)) {
            userHeadListeners.add(listener)
        }
    }

    fun notifyLocationCallbacks() {
        if (locationListeners.isNotEmpty()) {
            locationListeners.forEach {
                it.callback()
            }
        }
    }

    fun notifyUserHeadCallbacks(path: String) {
        if (userHeadListeners.isNotEmpty()) {
            userHeadListeners.forEach {
                it.callback(path)
            }
        }
    }

    fun clearAll() {
        locationListeners.clear()
        userHeadListeners.clear()
        sharedListeners.clear()
        lockListeners.clear()
    }

    interface LocationCallBackListener {
        fun callback()
    }

    interface UserHeadCallBackListener {
        fun callback(path: String)
    }

    interface SharedCallBackListener {
        fun callback(value: Int)
    }

    interface LockCallBackListener {
        fun callback(locked: Boolean)
    }
}
