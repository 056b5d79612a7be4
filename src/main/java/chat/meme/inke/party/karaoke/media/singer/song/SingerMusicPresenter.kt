/*
 * Loads pages of karaoke songs for a singer and hands the growing list to the view. getMusicList
 * asks ConfigClient for 20 songs, with offset 0 on refresh or the view's item offset otherwise. On
 * an io thread it restores download states, records each musicId's list position in indexByTaskId
 * and appends the page to musicList. It then posts the view callback to the main thread through
 * runIfAlive. lock2 is held around every change to musicList and around each callback that
 * receives it, and MusicKey events arrive through EventBus between init and onDestroy.
 */
package chat.meme.inke.party.karaoke.media.singer.song

import chat.meme.inke.handler.RtmRoomManager
import chat.meme.inke.network.ConfigClient
import chat.meme.inke.network.response.ListResponseSubscriber
import chat.meme.inke.network.response.ListResponseWrapper
import chat.meme.inke.party.karaoke.db.KaraokeDbPresenter
import chat.meme.inke.party.karaoke.media.common.BaseMediaListPresenter
import chat.meme.inke.party.karaoke.media.common.IContract
import chat.meme.inke.party.karaoke.media.model.MusicData
import java.util.concurrent.locks.ReentrantLock
import music.MusicKey
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import rx.Observable
import rx.Observer
import rx.Subscription

class SingerMusicPresenter(view: IContract.IView?) : BaseMediaListPresenter<IContract.IView>(view), IContract.IMediaListPresenter {

    private val dbPresenter: KaraokeDbPresenter = KaraokeDbPresenter()
    /**
     * Held while the io thread changes musicList and indexByTaskId, and while the main thread
     * passes musicList to the view, so neither side sees a half-applied page.
     */
    private val lock2 = ReentrantLock()
    /**
     * Only the newest request is kept, so a new call cancels the earlier one before starting.
     */
    private var subscription: Subscription? = null

    init {
        // EventBus keeps a registered subscriber until it is unregistered, so onDestroy must undo
        // this.
        EventBus.getDefault().register(this)
    }


    override fun getMusicList(refresh: Boolean, singName: String?, suggestType: Int, searchType: Int) {
        subscription?.unsubscribe()
        subscription = ConfigClient.getInstance()
            .getKaraokeMusic(
                if (refresh) 0 else view.getItemOffset(), 20, RtmRoomManager.getAnchorId(), RtmRoomManager.getStreamId(),
                singName, suggestType, searchType
            )
            .subscribeOn(rx.schedulers.Schedulers.io())
            .observeOn(rx.schedulers.Schedulers.io())
            .flatMap {
                try {
                    lock2.lock()
                    // The clear happens under the same lock as the append, so a refresh replaces
                    // the list in one step; a refresh whose response has no list leaves musicList
                    // empty.
                    if (refresh) musicList.clear()
                    val list = it?.list
                    if (list != null) {
                        dbPresenter.restoreDownloadStates(list)
                        // Positions continue from the current size: with 40 songs already loaded,
                        // a 20-song page maps its musicIds to positions 40 through 59, and after a
                        // refresh they start at 0.
                        val start = musicList.size
                        for (i in 0 until list.size) {
                            val data: MusicData = list[i]
                            indexByTaskId.append(data.musicId, start + i)
                        }
                        musicList.addAll(list)
                    }
                } finally {
                    lock2.unlock()
                }
                // The response itself passes on unchanged, since this stage exists only for its
                // side effects on the list.
                Observable.just(it)
            }
            .subscribe(object : ListResponseSubscriber<MusicData>("ktv/recommendList") {
                override fun onResponseFailed(code: Int, msg: String) {
                    super.onResponseFailed(code, msg)
                    // When the presenter is already destroyed, the view is not touched.
                    if (isDestroy) return
                    runIfAlive(Runnable {
                        try {
                            lock2.lock()
                            view!!.onBusinessFailed(msg)
                        } finally {
                            lock2.unlock()
                        }
                    })
                }

                override fun onResponseSucceed(response: ListResponseWrapper<MusicData>) {
                    super.onResponseSucceed(response)
                    if (isDestroy) return
                    runIfAlive(Runnable {
                        try {
                            lock2.lock()
                            // The view receives the shared musicList, which is why the lock is
                            // held during the call.
                            view!!.onBusinessSuccess(musicList)
                        } finally {
                            lock2.unlock()
                        }
                    })
                }
            })
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // Cancels any request still running, so no callback reaches a destroyed view.
        if (subscription != null) subscription!!.unsubscribe()
    }

    /**
     * Delivers the runnable through rx.android.schedulers.AndroidSchedulers.mainThread() and drops it if the presenter was destroyed by
     * then. Errors are ignored.
     */
    private fun runIfAlive(runnable: Runnable) {
        // A single emission hops the runnable onto the main thread.
        Observable.just(null as Void?)
            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Void?> {
                override fun onNext(aVoid: Void?) {
                    // Checked again here because the presenter can be destroyed while the emission
                    // waits in the main-thread queue.
                    if (isDestroy) return
                    runnable.run()
                }

                override fun onCompleted() {}
                override fun onError(e: Throwable) {}
            })
    }

    /**
     * ThreadMode.MAIN delivers the event on the main thread, the same thread that runs the view
     * callbacks.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: MusicKey) {
        updateTaskState(event.value, 1, 0)
    }
}
