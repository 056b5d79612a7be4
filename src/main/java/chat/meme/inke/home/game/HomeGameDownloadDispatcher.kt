/*
 * Fans game download events out to listeners registered per game id. Each registration is stored
 * as its own single-entry map in a copy-on-write list. Every notify method walks all entries and
 * calls only those whose map holds the given id, so several listeners can share one id. Iteration
 * runs over a snapshot, so adding or removing listeners during a callback does not disturb the
 * loop in progress.
 */
package chat.meme.inke.home.game

import android.text.TextUtils
import chat.meme.inke.home.game.download.HomeGameDownloadListener
import java.util.concurrent.CopyOnWriteArrayList

object HomeGameDownloadDispatcher {
    /**
     * Each element maps exactly one game id to one listener, and two registrations for the same id
     * stay separate elements.
     */
    private val listenerList = CopyOnWriteArrayList<MutableMap<String, HomeGameDownloadListener>>()

    fun clearListeners() { listenerList.clear() }

    fun notifyDownloadFail(gameId: String, reason: Int) {
        if (listenerList.isEmpty()) return
        val iterator = listenerList.listIterator()
        while (iterator.hasNext()) {
            val listener = iterator.next()
            listener[gameId]?.downloadFail(gameId, reason)
        }
    }

    fun notifyUpdateDownload(gameId: String, index: Int, percent: Int) {
        if (listenerList.isEmpty()) return
        val iterator = listenerList.listIterator()
        while (iterator.hasNext()) {
            val listener = iterator.next()
            listener[gameId]?.updateDownload(gameId, index, percent)
        }
    }

    fun notifyStartDownload(gameId: String, type: Int) {
        if (listenerList.isEmpty()) return
        val iterator = listenerList.listIterator()
        while (iterator.hasNext()) {
            val listener = iterator.next()
            listener[gameId]?.startDownload(gameId, type)
        }
    }

    fun notifyDownloadSuccess(gameId: String, type: Int) {
        if (listenerList.isEmpty()) return
        val iterator = listenerList.listIterator()
        while (iterator.hasNext()) {
            val listener = iterator.next()
            listener[gameId]?.downloadSuccess(gameId, type, false)
        }
    }

    /**
     * A null or empty data falls back to the three-argument callback, so listeners get the same
     * call that notifyDownloadSuccess makes.
     */
    fun notifyDownloadSuccessWithData(gameId: String, type: Int, data: String?) {
        if (listenerList.isEmpty()) return
        val iterator = listenerList.listIterator()
        while (iterator.hasNext()) {
            val listener = iterator.next()
            listener[gameId]?.let {
                if (TextUtils.isEmpty(data)) {
                    it.downloadSuccess(gameId, type, false)
                } else {
                    it.downloadSuccess(gameId, type, false, data)
                }
            }
        }
    }

    fun addListener(gameId: String, listener: HomeGameDownloadListener) {
        val map = mutableMapOf<String, HomeGameDownloadListener>()
        map[gameId] = listener
        listenerList.add(map)
    }

    /**
     * Removes only the first registration for gameId in insertion order, so a second listener
     * added for the same id stays registered. Nothing changes if no entry matches.
     */
    fun removeListener(gameId: String) {
        var selected: MutableMap<String, HomeGameDownloadListener>? = null
        val listIterator = listenerList.iterator()
        while (listIterator.hasNext()) {
            val item = listIterator.next()
            if (item.containsKey(gameId)) {
                selected = item
                break
            }
        }
        selected?.let { listenerList.remove(it) }
    }
}
