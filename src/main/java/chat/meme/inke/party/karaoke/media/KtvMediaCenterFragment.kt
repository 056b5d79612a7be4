/*
 * Dialog hosting the song-picking screens: a home fragment whose item clicks swap in child
 * fragments inside karaokeContainer for local songs, the queue, singers, a singer's songs and
 * YouTube songs. switchFragment hides the current child and adds or shows the next, so lazily
 * created children keep their state between visits. Delete events from EventBus only set a flag,
 * and SongListChangedEvent is posted when a child calls back, so listeners refresh once. Download
 * callbacks are forwarded to the DownloadWatcherNotifier defaults.
 */
package chat.meme.inke.party.karaoke.media

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.model.QueueDeleteEvent
import model.SongListChangedEvent
import app.util2.DisplayUtil
import chat.meme.inke.party.karaoke.SingCOM
import chat.meme.inke.party.karaoke.download.MusicDownloadWatcher
import chat.meme.inke.party.karaoke.media.local.MyMusicFragment
import chat.meme.inke.party.karaoke.media.queue.KaraokeQueueFragment
import chat.meme.inke.party.karaoke.media.singer.list.OnSingerListListener
import chat.meme.inke.party.karaoke.media.singer.list.SingerListFragment
import chat.meme.inke.party.karaoke.media.singer.model.SingerItem
import chat.meme.inke.party.karaoke.media.singer.song.SingerSongFragment
import chat.meme.inke.party.karaoke.media.youbube.YoutubeSongFragment
import chat.meme.inke.party.store.OnBackListener
import com.chika.live.R
import com.fenvonor.meme.common.ui.NoNavigationBarDialogFragment
import karaoke.download.DownloadWatcherNotifier
import music.MusicKey
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 点歌中心
 */
class KtvMediaCenterFragment : NoNavigationBarDialogFragment(),
    MusicDownloadWatcher,
    KtvMediaHomeFragment.OnItemClickListener,
    OnBackListener,
    OnSingerListListener {

    private lateinit var ktvMediaHomeFragment: KtvMediaHomeFragment
    private lateinit var myMusicFragment: MyMusicFragment
    private lateinit var karaokeQueueFragment: KaraokeQueueFragment
    private lateinit var singerListFragment: SingerListFragment
    private lateinit var youtubeSongFragment: YoutubeSongFragment
    private var singerSongFragment: SingerSongFragment? = null
    var singCom: SingCOM? = null
        private set

    /**
     * Starts as a bare placeholder that is never added, so the first switchFragment call has a
     * non-null fragment to hide.
     */
    private var currentFragment: Fragment = Fragment()

    /**
     * Set by either delete event and cleared on back press, so several deletions in one child
     * screen produce a single SongListChangedEvent.
     */
    private var pendingDelete = false

    /**
     * The identity check makes a click on the screen already shown do nothing; otherwise the
     * outgoing fragment is hidden, not removed, so its view and state survive.
     */
    private fun switchFragment(fragment: Fragment) {
        if (currentFragment !== fragment) {
            val transaction = childFragmentManager.beginTransaction()
            transaction.hide(currentFragment)
            currentFragment = fragment

            // A fragment is added to karaokeContainer only on its first visit; later visits just
            // show it again.
            if (!fragment.isAdded) {
                transaction.add(R.id.karaokeContainer, fragment).show(fragment).commit()
            } else {
                transaction.show(fragment).commit()

            }
        }
    }

    /**
     * Called by the children's back buttons: flushes any pending delete as one
     * SongListChangedEvent, then returns to the home screen.
     */
    override fun clickBackPress() {
        if (pendingDelete) {
            EventBus.getDefault().post(SongListChangedEvent())
            pendingDelete = false
        }
        switchFragment(ktvMediaHomeFragment)
    }

    /**
     * The first visit creates the fragment; on later visits reloadSelected runs before showing,
     * because the kept instance is not recreated.
     */
    override fun clickMySongs() {
        if (!::myMusicFragment.isInitialized) {
            myMusicFragment = MyMusicFragment().also { it.setBackListener(this) }
        } else {
            myMusicFragment.reloadSelected()
        }
        switchFragment(myMusicFragment)
    }

    override fun clickSelectedSongs() {
        if (!::karaokeQueueFragment.isInitialized) {
            karaokeQueueFragment = KaraokeQueueFragment().also { it.setBackListener(this) }
        }
        switchFragment(karaokeQueueFragment)
    }

    override fun clickSinger() {
        if (!::singerListFragment.isInitialized) {
            // Receives this fragment both in its constructor and as backListener, so its back
            // presses come to clickBackPress.
            singerListFragment = SingerListFragment(this).also { it.backListener = this }
        }
        switchFragment(singerListFragment)
    }

    override fun clickYoutubeSongs() {

        if (!::youtubeSongFragment.isInitialized) {
            youtubeSongFragment = YoutubeSongFragment().also { it.setBackListener(this) }
        }
        switchFragment(youtubeSongFragment)
    }

    /**
     * singCom stays null when the parent fragment is not a SingCOM, so callers must handle null.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (parentFragment is SingCOM) {
            singCom = parentFragment as SingCOM
        }
    }

    /**
     * The registration check mirrors the guarded register in onViewCreated, which only runs once a
     * view exists.
     */
    override fun onDestroy() {
        super.onDestroy()

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * Dismissing the dialog also removes this fragment, allowing state loss so that it still works
     * after state has been saved.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissAllowingStateLoss()
    }

    /**
     * Subscribes before building the home screen so that delete events from any child are caught;
     * a new home fragment is created for each view and shown first.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 注册事件
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        ktvMediaHomeFragment = KtvMediaHomeFragment().also { it.setItemClickListener(this) }
        switchFragment(ktvMediaHomeFragment)
    }

    /**
     * The singer-song screen is removed rather than hidden because showSingerSongs makes a new one
     * for each singer; the list is then shown again.
     */
    override fun showSingerList() {
        singerSongFragment?.let {
            childFragmentManager.beginTransaction()
                .remove(it)
                .commit()
        }
        switchFragment(singerListFragment)
    }

    /**
     * newInstance gets 0, 0 and the singer name; each call replaces the field, and the old
     * instance is removed only by showSingerList.
     */
    override fun showSingerSongs(singerItem: SingerItem) {
        singerSongFragment = SingerSongFragment.newInstance(0, 0, singerItem.name)
        singerSongFragment?.setBackListener(this)
        switchFragment(singerSongFragment!!)
    }

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?): View {
        return inflater.inflate(R.layout.fragment_karaoke_media_center, container, false)
    }

    /**
     * Width fills the screen and height is fixed at 498dp; any exception while resizing is
     * swallowed.
     */
    override fun setFullWidthLayout() {
        try {
            dialog?.window?.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                DisplayUtil.dpToPx(498f)
            )
        } catch (e: Exception) {
        }
    }
    // 下载接口实现
    override fun onCancel(downloadId: Long) {
        // Each download callback hands this watcher and the id to the matching
        // DownloadWatcherNotifier default.
        DownloadWatcherNotifier.defaultOnCancel(this, downloadId)
    }

    /**
     * Any MusicKey event only marks a pending change; the list refresh waits until clickBackPress.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeleteEvent(event: MusicKey?) {
        pendingDelete = true
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeleteQueueEvent(event: QueueDeleteEvent?) {
        pendingDelete = true
    }

    // 下载接口实现
    override fun onFailed(downloadId: Long) {
        DownloadWatcherNotifier.defaultOnFailed(this, downloadId)
    }

    // 下载接口实现
    override fun onFinish(downloadId: Long) {
        DownloadWatcherNotifier.defaultOnFinish(this, downloadId)
    }

    // 下载接口实现
    override fun onProgress(downloadId: Long, progress: Int) {
        DownloadWatcherNotifier.defaultOnProgress(this, downloadId, progress)
    }

    // 下载接口实现
    override fun onStart(downloadId: Long) {
        DownloadWatcherNotifier.defaultOnStart(this, downloadId)
    }
}
