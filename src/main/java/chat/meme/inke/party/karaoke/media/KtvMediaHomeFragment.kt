/*
 * Hosts the karaoke song-picker home screen: a search box, entry points into song lists, and a
 * recommendation list. Download events from EventBus and WatcherDispatcher feed updatePulse, which
 * shows a looping drop-and-fade on the download icon while KaraokeDownloader has records, or a
 * bouncing "my songs" icon when none remain. Touching the search box swaps the recommendation area
 * for a child SearchMusicFragment, and cancelSearch swaps it back. Registration with EventBus and
 * the watcher, and the soft-input mode, are set in onViewCreated and undone in onDestroyView, so
 * every callback here runs between those two calls.
 */
package chat.meme.inke.party.karaoke.media

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment

import chat.meme.inke.activity.BannerNotificationActivity
import chat.meme.inke.databinding.FragmentKaraokeMediaHomeBinding
import chat.meme.inke.manager.ControlConfigManager
import chat.meme.inke.network.FlavorConfig
import chat.meme.inke.party.karaoke.SingCOM
import chat.meme.inke.party.karaoke.download.MusicDownloadWatcher
import chat.meme.inke.party.karaoke.media.index.RecommendSongFragment
import chat.meme.inke.party.karaoke.media.search.SearchMusicFragment
import chat.meme.inke.utils.CommonUtils

import com.chika.live.R

import common.RepeatCounter
import event.ViewClickEvent
import karaoke.download.KaraokeDownloader
import karaoke.download.WatcherDispatcher
import app.model.BoolHolderG
import app.model.RefreshEvent
import music.MusicKey
import app.util2.DisplayUtil
import app.util2.UiUtil

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class KtvMediaHomeFragment : Fragment(), View.OnClickListener, MusicDownloadWatcher {
    /**
     * Set only in onAttach, and only when the parent fragment is a KtvMediaCenterFragment;
     * otherwise it stays null.
     */
    var singCom: SingCOM? = null
        private set
    /**
     * The search page currently placed in the search container; showSearchMode replaces it with a
     * new instance each time.
     */
    private var searchFragment: SearchMusicFragment? = null

    private var itemClickListener: OnItemClickListener? = null

    /**
     * Created in onCreateView; every view access in this class goes through safe calls on it.
     */
    var binding: FragmentKaraokeMediaHomeBinding? = null
        private set
    /**
     * The single pending delayed pulse start, kept so a newer request or onDestroyView can remove
     * it from the icon's queue.
     */
    private var pulseRunnable:Runnable? = null
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The shared SingCOM comes from the parent fragment, so it is read at attach time, before
        // any view exists.
        if (parentFragment is KtvMediaCenterFragment){
            singCom = (parentFragment as KtvMediaCenterFragment).singCom
        }
    }

    fun setItemClickListener(listener: OnItemClickListener?) {
        itemClickListener = listener
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentKaraokeMediaHomeBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The guard avoids a second register call on the same subscriber, which EventBus rejects
        // with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        WatcherDispatcher.getInstance().addWatcher(this)
        setupSearchInput()
        // The root view and the content layout both act as tap-outside targets for leaving search
        // mode.
        view.setOnClickListener(this)
        binding?.contentLayout?.setOnClickListener(this)
        binding?.cancelSearchButton?.setOnClickListener(this)
        //启动时的下载进度动画
        updatePulse(false)
        // The window is left unresized while this screen shows; onDestroyView puts back
        // ADJUST_PAN.
        UiUtil.setFragmentSoftInputMode(this@KtvMediaHomeFragment, WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        //歌单推荐页面
        val route = RecommendSongFragment()
        // A fresh recommendation page is placed on each view creation, replacing whatever the
        // container held.
        childFragmentManager.beginTransaction().replace(R.id.karaokeSuggestContainer,route).commit()

        // Each icon and its text label forward to the same listener method, so either one is a tap
        // target.
        binding?.youtubeIcon?.setOnClickListener {
            itemClickListener?.clickYoutubeSongs()
        }
        binding?.youtubeSongText?.setOnClickListener {
            itemClickListener?.clickYoutubeSongs()
        }
        binding?.singerIcon?.setOnClickListener{
            itemClickListener?.clickSinger()
        }
        binding?.singerSongText?.setOnClickListener{
            itemClickListener?.clickSinger()
        }
        binding?.mySongIcon?.setOnClickListener{
            itemClickListener?.clickMySongs()
        }
        binding?.mySongText?.setOnClickListener{
            itemClickListener?.clickMySongs()
        }
        binding?.selectedSongIcon?.setOnClickListener {
            itemClickListener?.clickSelectedSongs()
        }
        binding?.selectedSongText?.setOnClickListener {
            itemClickListener?.clickSelectedSongs()
        }
        //跳转上传歌曲页面
        binding?.uploadSongText?.setOnClickListener {
            // The upload page is a web page on the flavor's web host, opened inside
            // BannerNotificationActivity.
            val uploadSongUrl = FlavorConfig.getWebBaseHost() + "/v3/misc/kalaupload"
            startActivity(BannerNotificationActivity.createIntent(context,uploadSongUrl))
        }

        //控制是否显示YouTube
        val isOpenYoutubeSong = ControlConfigManager.getInstance().isOpen("YouTubeCategory")
        // The YouTube entry group is shown only when the remote control config has the
        // "YouTubeCategory" switch open.
        if (isOpenYoutubeSong){
            binding?.youtubeGroup?.visibility = View.VISIBLE
        }else{
            binding?.youtubeGroup?.visibility = View.GONE
        }
        // The loading bar stays up until a RefreshEvent reaches onDismissProgress.
        binding?.loadingBar?.visibility = View.VISIBLE
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDismissProgress(event: RefreshEvent?) {
        binding?.loadingBar?.visibility = View.GONE
    }

    override fun onDestroyView() {
        view?.removeCallbacks(hideRunnable)
        WatcherDispatcher.getInstance().removeWatcher(this)
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        binding?.searchEdit?.clearFocus()
        binding?.songDownloadIcon?.removeCallbacks(pulseRunnable)
        super.onDestroyView()
        // Listeners are removed before cancel because cancel reports an end, and the end listener
        // in runPulseAnimation would otherwise start the set again.
        pulseAnimator?.removeAllListeners()
        pulseAnimator?.cancel()
        UiUtil.setFragmentSoftInputMode(
            this@KtvMediaHomeFragment,
            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
        )
    }

    override fun onClick(v: View) {
        // Taps on views with other ids do nothing here.
        when (v.id) {
            R.id.homeContentLayout -> cancelSearch()
            R.id.mCancelSearchBtn -> cancelSearch()
        }
    }
    //region 下载相关
    override fun onFinish(fileId: Long) {
        // Called by WatcherDispatcher when a download finishes; true lets an empty download list
        // trigger the bounce.
        updatePulse(true)
    }
    //endregion

    // 点击选择后播放的动画
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPlaySelectAnim(event: ViewClickEvent) {
        playSelectAnimation(event.view)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: KaraokeDownloader.DownloadChangedEvent?) {
        updatePulse(true)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeleteEvent(key: MusicKey?) {
        updatePulse(true)
    }

    private var pulseAnimator: AnimatorSet? = null

    /**
     * Decides between the two indicators from the record count. With no records the pulse is
     * dropped, the icon hidden, and the bounce played when asked. With records, a pulse already
     * running is left alone; otherwise any pending start is removed and a new one posted 1500 ms
     * later, so a burst of events yields one start.
     */
    private fun updatePulse(isStartAnimation: Boolean) {
        if (KaraokeDownloader.getInstance().getRecordCount() <= 0) {
            pulseAnimator?.cancel()
            pulseAnimator = null
            binding?.songDownloadIcon?.visibility = View.GONE
            if (isStartAnimation){
                playBounceRepeat()
            }
            return
        }
        if (pulseAnimator != null && pulseAnimator!!.isRunning) {
            return
        }
        binding?.songDownloadIcon?.removeCallbacks(pulseRunnable)
        pulseRunnable = Runnable {
            // Checked again at run time because playMySongBounce may have started the pulse during
            // the delay.
            if (pulseAnimator == null || !pulseAnimator!!.isRunning) {
                runPulseAnimation()
            }
        }
        binding?.songDownloadIcon?.postDelayed(
            pulseRunnable, 1500
        )
    }

    /**
     * 下载歌曲脉冲动画
     */
    private fun runPulseAnimation() {
        if (pulseAnimator != null && pulseAnimator!!.isRunning) {
            return
        }
        // Any stopped previous set is cancelled and replaced, so only one set is held in the
        // field.
        pulseAnimator?.cancel()
        pulseAnimator = AnimatorSet()
        val heightDp = 14f
        val targetView = binding?.songDownloadIcon ?: return
        targetView.visibility = View.VISIBLE
        val translationY = ObjectAnimator.ofFloat(
            targetView,
            View.TRANSLATION_Y,
            -DisplayUtil.dpToPx(heightDp).toFloat(),
            0f
        )
        translationY.duration = 1100
        // Animating alpha from 1 to 1 changes nothing and only serves as the 200 ms hold between
        // the drop and the fade.
        val alpha = ObjectAnimator.ofFloat(targetView, "alpha", 1f, 1f)
        alpha.duration = 200 // 跳动完成
        val dis = ObjectAnimator.ofFloat(targetView, "alpha", 1f, 0f)
        dis.duration = 200
        pulseAnimator?.playSequentially(translationY, alpha, dis)
        pulseAnimator?.start()
        pulseAnimator?.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator, isReverse: Boolean) {
                super.onAnimationEnd(animation, isReverse)
                pulseAnimator?.startDelay = 200
                pulseAnimator?.start()
            }
        })

    }

    /**
     * 我的歌曲图标动画
     */
    private fun playSelectAnimation(sourceView: View?) {
        if (sourceView == null) return
        val targetView = binding?.mySongIcon ?: return

        val targetPoint = IntArray(2)
        targetView.getLocationInWindow(targetPoint)

        val selectViewPoint = IntArray(2)
        sourceView.getLocationInWindow(selectViewPoint)

        val animIView = ImageView(context).apply {
            setImageResource(R.drawable.music_icon)
            layoutParams =
                ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        // The flying image is added to the content layout for the length of the flight only.
        binding?.contentLayout?.addView(animIView)
        val animatorX = ObjectAnimator.ofFloat(
            animIView,
            View.X,
            selectViewPoint[0].toFloat(),
            targetPoint[0] + DisplayUtil.dpToPx(8f).toFloat()
        )
        animatorX.duration = 700
        val animatorY = ObjectAnimator.ofFloat(
            animIView,
            View.Y,
            selectViewPoint[1].toFloat(),
            targetPoint[1] + DisplayUtil.dpToPx(8f).toFloat()
        )
        animatorY.duration = 700
        val set = AnimatorSet()
        set.play(animatorX).with(animatorY)
        set.interpolator = AccelerateDecelerateInterpolator()
        set.start()
        set.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                // Removal is posted so the view is not taken out of its parent while the animation
                // end callback is still being dispatched.
                binding?.contentLayout?.post(
                    Runnable{ binding?.contentLayout?.removeView(animIView) }
                )
                playMySongBounce()
            }
        })
    }

    /**
     * 我的歌曲图标弹动画
     */
    private fun playMySongBounce() {
        val target = binding?.mySongIcon ?: return
        val set = AnimatorSet()
        val scaleXAnimator = ObjectAnimator.ofFloat(
            target,
            View.SCALE_X,
            1f, 0.9f, 1.15f, 1.0f
        )
        val scaleYAnimator = ObjectAnimator.ofFloat(
            target,
            View.SCALE_Y,
            1f, 0.9f, 1.15f, 1.0f
        )
        set.duration = 600
        set.play(scaleXAnimator).with(scaleYAnimator)
        set.start()
        // 播放完毕如果下载个数大于0, 则播放脉冲动画
        set.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                if (pulseAnimator != null && pulseAnimator!!.isRunning) {
                    return
                }
                if (KaraokeDownloader.getInstance().getRecordCount() > 0) {
                    runPulseAnimation()
                }
            }
        })
    }

    /**
     * Always null; onDestroyView passes it to removeCallbacks.
     */
    private val hideRunnable: Runnable? = null

    @SuppressLint("ClickableViewAccessibility")
    private fun setupSearchInput() {
        // Focus is cleared at setup so the keyboard does not open, and search mode does not start,
        // until the user touches the box.
        binding?.searchEdit?.clearFocus()
        binding?.searchEdit?.setOnEditorActionListener(TextView.OnEditorActionListener { textView, i, keyEvent ->
            if (i == EditorInfo.IME_ACTION_SEARCH) {
                submitSearch()
                return@OnEditorActionListener true
            }
            false
        })
        binding?.searchEdit?.onFocusChangeListener =
            View.OnFocusChangeListener { v, hasFocus ->
                if (!hasFocus) {
                    cancelSearch()
                }
            }

        // Returning false lets the EditText still handle the touch, so it gains focus and the
        // cursor while search mode opens on finger lift.
        binding?.searchEdit?.setOnTouchListener(View.OnTouchListener { view, event ->
            when (event.action) {
                MotionEvent.ACTION_UP -> {
                    showSearchMode()
                }
            }
            false
        })
        //限制搜索字数
        binding?.searchEdit?.filters = arrayOf<InputFilter>(
            InputFilter.LengthFilter(50)
        )

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            binding?.searchEdit?.setFocusedByDefault(false)
        }
    }

    private fun showSearchMode() {
        binding?.cancelSearchButton?.visibility = View.VISIBLE
        binding?.suggestContainer?.visibility = View.GONE
        binding?.searchContainer?.visibility = View.VISIBLE
        // Each touch-up builds a new search page and replaces the old one in the container.
        searchFragment = SearchMusicFragment.newInstance(0, 0)
        val resumeTransaction = childFragmentManager.beginTransaction()
        resumeTransaction.replace(R.id.karaokeMediaSearchContainer, searchFragment!!).commit()
    }

    /**
     * 会隐藏软键盘
     */
    private fun cancelSearch() {
        CommonUtils.hideKeyboard(binding?.searchEdit)
        binding?.searchEdit?.clearFocus()
        binding?.searchEdit?.setText(null)
        binding?.cancelSearchButton?.visibility = View.GONE
        binding?.suggestContainer?.visibility = View.VISIBLE
        binding?.searchContainer?.visibility = View.GONE
        // searchFragment keeps its reference after removal, so later submits still see it as set.
        // The search box also loses its focus when the view goes (a pick closes the centre), after
        // the fragment has stopped.
        if (searchFragment != null) {
            val transaction = childFragmentManager.beginTransaction()
            // commitAllowingStateLoss lets the removal run even after the fragment's state has
            // been saved.
            transaction.remove(searchFragment!!).commitAllowingStateLoss()
        }
    }

    /**
     * 提交搜索事件
     */
    private fun submitSearch() {
        //会隐藏软键盘
        if (searchFragment != null) {
            val editable: Editable = binding?.searchEdit?.text ?: return
            val string = editable.toString()
            var startPos = 0
            var endPos = string.length - 1
            var startFound = false
            // The scan moves the start past low characters until a visible one is found, then
            // moves the end back. For "  ab " the start stops at 2 and the end at 3, giving "ab".
            // For text made only of spaces the start passes the end, the keyword is empty, and
            // nothing is searched.
            while (startPos <= endPos) {
                val charAt = if (!startFound) string[startPos] else string[endPos]
                if (charAt <= ' ') {
                    if (!startFound) {
                        startPos++
                    } else {
                        endPos--
                    }
                } else {
                    if (startFound) {
                        break
                    }
                    startFound = true
                }
            }
            val keyword = string.subSequence(startPos, endPos + 1).toString()
            // Returning here skips hiding the keyboard, so an empty submit leaves it open.
            if (TextUtils.isEmpty(keyword)) return
            searchFragment?.search(keyword)
        }
        CommonUtils.hideKeyboard(binding?.searchEdit)
    }

    /**
     * The host implements this to open the matching list page; each method fires from both an icon
     * and its label.
     */
    interface OnItemClickListener{
        //点击我选择的歌曲
        fun clickSelectedSongs()
        //点击我的歌曲
        fun clickMySongs()
        //Singer歌曲
        fun clickSinger()
        //youtube歌曲
        fun clickYoutubeSongs()
    }

    // 播放动画后的弹动动画
    private fun playBounceRepeat() {
        val target = binding?.mySongIcon ?: return
        val scaleXAnimator = ObjectAnimator.ofFloat(
            target,
            View.SCALE_X,
            1f, 0.9f, 1.15f, 1.0f
        )
        val scaleYAnimator = ObjectAnimator.ofFloat(
            target,
            View.SCALE_Y,
            1f, 0.9f, 1.15f, 1.0f
        )
        val set = AnimatorSet()
        set.play(scaleXAnimator).with(scaleYAnimator)
        set.duration = 1200
        set.start()
        // 弹动动画共播放三次
        val repeatCounter = RepeatCounter()
        // A fresh counter for each call keeps every bounce run counting on its own.
        set.addListener(PulseRepeatListener(repeatCounter, set))
    }
    /**
     * Restarts the set with a 200 ms delay each time it ends, while the incremented counter stays
     * below 3.
     */
    private class PulseRepeatListener(
        private val repeatCounter: RepeatCounter,
        private val set: AnimatorSet
    ) :
        AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            super.onAnimationEnd(animation)
            repeatCounter.count++
            if (repeatCounter.count < 3) {
                set.startDelay = 200
                set.start()
            }
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onJoinSongEvent(event:BoolHolderG){
        // Plays only for an enabled event while the activity exists and is not finishing; any
        // exception from building the animation is printed instead of thrown.
        if(event.enabled && activity != null && !activity!!.isFinishing){
            try {
                showJoinSongAnimation()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
    /**
     * 点歌滑动出现动画效果
     */
    private fun showJoinSongAnimation(){
        val buttom_in =loadAnimation(R.anim.ktv_jia1_buttom_in)
        // A null animation, as returned while the fragment is detached from a context, means
        // nothing is added.
        if (buttom_in!=null){
            val inflateView = LayoutInflater.from(context)
                .inflate(R.layout.ktv_jia_1_anim_view, null, false)
            val layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT).apply {
                gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
            }
            binding?.selectedSongAnimPanel?.addView(inflateView,layoutParams)
            buttom_in.setAnimationListener(object : Animation.AnimationListener{
                override fun onAnimationEnd(animation: Animation) {
                    // If the activity is gone or finishing, the overlay is left in place and not
                    // removed.
                    if (activity == null || activity!!.isFinishing){
                        return
                    }
                    if(inflateView != null){
                        binding?.selectedSongAnimPanel?.post { binding?.selectedSongAnimPanel?.removeView(inflateView) }
                    }
                }
                override fun onAnimationStart(animation: Animation) {
                }
                override fun onAnimationRepeat(animation: Animation) {
                }
            })
            // Setting the animation on the view ties it to that view, so start runs it as the view
            // is drawn.
            inflateView.animation = buttom_in
            buttom_in.start()

        }
    }
    /**
     * Returns null rather than loading when the fragment has no context, and showJoinSongAnimation
     * treats that as "do nothing".
     */
    private fun loadAnimation(id:Int):Animation?{
        if (context == null) return null
        return AnimationUtils.loadAnimation(context,id)
    }

}
