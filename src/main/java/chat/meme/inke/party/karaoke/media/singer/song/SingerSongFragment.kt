/*
 * Shows the songs of one singer, using the SingerName and SuggestType arguments set by
 * newInstance. It creates a SingerMusicPresenter and loads the first page when its view is
 * created. It reloads from the start whenever it becomes visible again after that, and the loading
 * bar shown at creation is hidden by either the success or the failure callback.
 */
package chat.meme.inke.party.karaoke.media.singer.song

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import chat.meme.inke.party.karaoke.media.common.BaseMusicListFragment
import chat.meme.inke.party.karaoke.media.common.IContract
import chat.meme.inke.party.karaoke.media.model.IMusic
import chat.meme.inke.party.store.OnBackListener
import com.chika.live.R

class SingerSongFragment : BaseMusicListFragment<IContract.IMediaListPresenter>() {
    /**
     * setUserVisibleHint can be called before the view exists, and viewReady stops a request from
     * going out before the arguments have been read into singerName and suggestType.
     */
    private var viewReady: Boolean = false
    private var backListener: OnBackListener? = null
    private var suggestType: Int = 0
    private var loadingBar: ProgressBar? = null
    /**
     * Every request from this screen sends the same fixed searchType of 1.
     */
    private val searchType = 1
    private var singerName: String? = ""

    override fun onBusinessFailed(message: String?) {
        super.onBusinessFailed(message)
        loadingBar?.visibility = View.GONE
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val titleView = view.findViewById<TextView>(R.id.karaokeTitleView)
        val backView = view.findViewById<ImageView>(R.id.icBackView)
        loadingBar = view.findViewById(R.id.loadingBar)
        viewReady = true
        singerName = arguments?.getString("SingerName")
        // Falls back to 0 when the fragment has no arguments.
        suggestType = arguments?.getInt("SuggestType", 0) ?: 0
        titleView.text = singerName
        // Going back asks the listener to show the singer list again, and does nothing if no
        // listener has been set.
        backView.setOnClickListener { backListener?.showSingerList() }
        loadingBar?.visibility = View.VISIBLE
        loadData()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // refresh=true makes the presenter request offset 0 and clear its list, so the whole list
        // is reloaded.
        if (isVisibleToUser && viewReady){
            (presenter as IContract.IMediaListPresenter?)?.getMusicList(true,singerName,suggestType,searchType)
        }
    }

    override fun onBusinessSuccess(list: MutableList<IMusic>?) {
        super.onBusinessSuccess(list)
        loadingBar?.visibility = View.GONE
    }

    /**
     * refresh=false asks for the page after the view's current item offset, and the presenter
     * appends it to the list.
     */
    override fun loadData() {
        (presenter as IContract.IMediaListPresenter?)?.getMusicList(false, singerName, suggestType, searchType)
    }

    override fun createPresenter(): IContract.IMediaListPresenter {
        return SingerMusicPresenter(this)
    }

    fun setBackListener(listener: OnBackListener?) {
        backListener = listener
    }

    companion object SingerSongFragmentFactory {
        /**
         * Stores the arguments under the keys that onViewCreated reads back.
         */
        fun newInstance(suggestType: Int, searchType: Int, singName: String): SingerSongFragment {
            val args = Bundle()
            args.putInt("SuggestType", suggestType)
            args.putInt("SuggestSearchType", searchType)
            args.putString("SingerName", singName)
            val fragment = SingerSongFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_my_music, container, false)
    }
}
