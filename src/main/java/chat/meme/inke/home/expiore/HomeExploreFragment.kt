/*
 * Shows the home explore feed in a pull-to-refresh list and keeps it in step with game downloads.
 * onCreate makes a presenter tied to the fragment lifecycle, and onViewCreated builds the list
 * adapter, hooks the fragment up as the presenter's callback and registers a download listener.
 * Becoming visible or being pulled down asks the presenter for data. The result is merged with the
 * home tab into one shared ExploreWrapInfo that is passed to the adapter. Download events go to
 * GameDownloadNotifier, and onDestroy detaches both the listener and the notifier's listeners.
 */
package chat.meme.inke.home.expiore

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import chat.meme.inke.databinding.FragmentExploreBinding
import chat.meme.inke.fragment.FeedSubFragment
import chat.meme.inke.home.expiore.model.ExploreInfo
import chat.meme.inke.home.expiore.model.ExploreWrapInfo
import chat.meme.inke.home.game.download.HomeGameDownloadListener
import chat.meme.inke.home.main.HomeTabsResp
import com.chika.live.R
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import app.download3.HomeGameDownloadManager
import app.download2.GameDownloadNotifier

class HomeExploreFragment :
    FeedSubFragment(),
    OnRefreshListener,
    IHomeExplorePresenter.OnViewCallBack {

    private var binding: FragmentExploreBinding? = null

    private var presenter: HomeExplorePresent? = null

    /**
     * One instance is reused for every load, so a later response updates the same object instead
     * of replacing it.
     */
    private val wrapInfo = ExploreWrapInfo()

    private var adapterManager: ExploreAdapterManager? = null

    /**
     * Set from outside through setHomeTab; it only reaches the list on the next successful load.
     */
    private var homeTab: HomeTabsResp.HomeTab? = null
    private var downloadListener: HomeGameDownloadListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = HomeExplorePresent(lifecycle)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentExploreBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.refreshLayout?.setEnableRefresh(true)
        binding?.refreshLayout?.setEnableLoadMore(false)
        binding?.refreshLayout?.setOnRefreshListener(this)
        binding?.refreshLayout?.setEnableLoadMoreWhenContentNotFull(true)
        val linearLayoutManager = LinearLayoutManager(getContext())
        binding?.exploreRecycleView?.layoutManager = linearLayoutManager
        // The recycler view exists only after onCreateView has inflated the binding, so this must
        // stay in onViewCreated.
        adapterManager = ExploreAdapterManager(requireContext(), binding?.exploreRecycleView!!, lifecycle)
        // Until this runs the presenter has no callback, and any response that arrives earlier is
        // dropped.
        presenter?.setOnViewCallBack(this)
        registerDownloadListener()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_explore
    }

    override fun onRefresh2() {
        presenter?.doGetExploreData()
    }

    /**
     * Reloads every time the page becomes visible, not only the first time.
     */
    override fun onVisible() {
        presenter?.doGetExploreData()
    }

    override fun getTitle(): CharSequence {
        return arguments?.getString("fragmentTitle", "") ?: ""
    }

    override fun onDestroy() {
        super.onDestroy()
        // Undoes registerDownloadListener so the manager stops calling into this destroyed
        // fragment.
        HomeGameDownloadManager.getInstance().removeDownloadListener(downloadListener)
        GameDownloadNotifier.clearListeners()
    }

    /**
     * If no home tab has been set, wrapInfo keeps whatever tab it held before; the new explore
     * info is always replaced.
     */
    override fun onCallBackGameInfo(response: ExploreInfo) {
        homeTab?.let {
            wrapInfo.setHomeTab(it)
        }
        wrapInfo.setExploreInfo(response)
        adapterManager?.refresh(wrapInfo)
    }

    override fun onFailCallBack() {
    }

    fun setHomeTab(resp: HomeTabsResp.HomeTab) {
        this.homeTab = resp
    }

    /**
     * Removes the old listener before adding a new one, so a second view creation does not leave
     * two listeners registered.
     */
    private fun registerDownloadListener() {
        HomeGameDownloadManager.getInstance().removeDownloadListener(downloadListener)
        downloadListener = HomeExploreDownloadListener()
        HomeGameDownloadManager.getInstance().addDownloadListener(downloadListener)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Asks the layout to end its refresh animation after a 1000 ms delay, whether or not the
        // load has finished by then.
        refreshLayout.finishRefresh(1000)
        onRefresh2()
    }

    /**
     * A static nested class, so it holds no reference to the fragment. Success and failure both
     * clear the game's downloading mark, while progress updates leave it set.
     */
    private class HomeExploreDownloadListener : HomeGameDownloadListener {
        override fun downloadSuccess(gameId: String, type: Int, autoInstall: Boolean) {
            GameDownloadNotifier.notifyDownloadSuccess(gameId, type)
            HomeGameDownloadManager.getInstance().unmarkDownloading(type, gameId)
        }

        override fun downloadFail(gameId: String, type: Int) {
            GameDownloadNotifier.notifyDownloadFail(gameId, type)
            HomeGameDownloadManager.getInstance().unmarkDownloading(type, gameId)
        }

        override fun updateDownload(gameId: String, progress: Int, total: Int) {
            GameDownloadNotifier.notifyDownloadUpdate(gameId, progress, total)
        }
    }

    companion object {
        private var sharedTitle: String? = null

        fun setSharedTitle(title: String?) {
            sharedTitle = title
        }

        fun getSharedTitle(): String? = sharedTitle

        /**
         * The title is stored in the arguments Bundle, which getTitle reads back with an empty
         * default.
         */
        fun createInstance(title: String): HomeExploreFragment {
            val homeExplore = HomeExploreFragment()
            val `in` = Bundle().also {
                it.putString("fragmentTitle", title)
            }
            homeExplore.arguments = `in`
            return homeExplore
        }
    }
}
