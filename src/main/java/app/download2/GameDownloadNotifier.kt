/*
 * Fans out download events for a game to the listeners registered under its id. Each addListener
 * call appends its own one-entry map. Several listeners for the same id therefore all receive
 * every event, and each stays until clearListeners empties the list. The copy-on-write list lets a
 * notification iterate while another thread adds or clears.
 */
package app.download2

import chat.meme.inke.home.game.download.HomeGameDownloadListener
import java.util.LinkedHashMap
import java.util.concurrent.CopyOnWriteArrayList

object GameDownloadNotifier {

    private val listenerList: CopyOnWriteArrayList<Map<String, HomeGameDownloadListener>> =
            CopyOnWriteArrayList()

    fun clearListeners() {
        listenerList.clear()
    }

    fun notifyDownloadFail(gameId: String, errCode: Int) {
        if (listenerList.isEmpty()) {
            return
        }
        listenerList.listIterator().forEach {
            val param = it[gameId]
            param?.downloadFail(gameId, errCode)
        }
    }

    fun notifyDownloadUpdate(gameId: String, currentLen: Int, total: Int) {
        if (listenerList.isEmpty()) {
            return
        }
        // Walks by index up to the size read at the start. The inner check returns early if the
        // list shrank meanwhile, for example when it is cleared mid-loop.
        var i = 0
        val size = listenerList.size
        while (i < size) {
            if (i >= listenerList.size) {
                return
            }
            val map = listenerList[i]
            val param = map[gameId]
            param?.updateDownload(gameId, currentLen, total)
            i++
        }
    }

    fun notifyDownloadStart(gameId: String, total: Int) {
        if (listenerList.isEmpty()) {
            return
        }
        listenerList.listIterator().forEach {
            val param = it[gameId]
            param?.startDownload(gameId, total)
        }
    }

    fun notifyDownloadSuccess(gameId: String, len: Int) {
        if (listenerList.isEmpty()) {
            return
        }
        listenerList.listIterator().forEach {
            val param = it[gameId]
            // Success is always reported with true as the third argument.
            param?.downloadSuccess(gameId, len, true)
        }
    }

    fun addListener(gameId: String, listener: HomeGameDownloadListener) {
        val map: MutableMap<String, HomeGameDownloadListener> = LinkedHashMap()
        map[gameId] = listener
        listenerList.add(map)
    }

}
