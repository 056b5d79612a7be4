/*
 * Builds the start-live chooser as a tab strip over a pager of per-mode chooser pages: two fixed
 * pages, plus optional ones that are added only when remote feature switches are on. initView runs
 * a fixed sequence: it finds the views, builds the page list, attaches the adapter and picks the
 * first page, wires the tab listeners, and then renders the agreement line. The order matters
 * because pager setup reads the page list and the listeners need the pager. The selected page
 * becomes a numeric room type, which is kept in liveRoomType, saved as the last-used type and
 * posted on the event bus. A permission-denied event prompts again for camera and microphone
 * access and starts the preview once access is granted.
 */
package chat.meme.inke.live.choose

import android.Manifest
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import chat.meme.infrastructure.ui.BaseFragment
import chat.meme.inke.activity.CastActivity
import chat.meme.inke.handler.SettingsHandler
import chat.meme.inke.live.choose.widget.SmartTabLayout
import chat.meme.inke.manager.ControlConfigManager
import chat.meme.inke.utils.CastPermissionDialog
import chat.meme.inke.utils.CommonUtils
import chat.meme.inke.utils.SpanBuilder
import com.chika.live.R
import com.fenvonor.meme.common.BaseApplication
import com.fenvonor.meme.common.utils.permission.LegacyPermissionRequest
import app.liveroom.type.RoomTypeUpdate
import app.model.PermissionDeniedEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import zendesk.support.SupportEngine
import zendesk.support.guide.ViewArticleActivity
import zendesk.support.request.RequestActivity

class ChooseMainFragment : BaseFragment() {

    /**
     * Parallel to pageFragments index for index: every page add is paired with a title add,
     * because getPageTitle reads this list by the pager position.
     */
    private val pageTitles: MutableList<String> = ArrayList()
    var pageFragments: MutableList<Fragment> = ArrayList()
        private set
    /**
     * Index of the gaming page in pageFragments, or -1 while that page is disabled; only
     * initFragments sets it.
     */
    private var gamingTabIndex = -1
    lateinit var castAction: CastActivity
    private var smartTabLayout: SmartTabLayout? = null
    var viewPager: ViewPager? = null
        private set
    /**
     * Room type of the current page. By the mappings below, 64 is video, 128 audio, 8 party,
     * 4096/8192/16384 video party, and 65536/131072 gaming.
     */
    var liveRoomType = 64

    override fun getLayoutRes(): Int {
        return R.layout.fragment_choose_main
    }

    /**
     * Does nothing if the fragment has no context or the view lacks agreementView. Otherwise it
     * renders the legal hint and the agreement text in one colour and opens the help article on
     * click.
     */
    private fun setupAgreementView() {
        val view = view
        val agreementView: TextView? = view?.findViewById(R.id.agreementView)
        if (context != null && agreementView != null) {
            val builder = SpanBuilder()
            builder.openSpan(ForegroundColorSpan(ContextCompat.getColor(requireContext(), R.color.color_9affffff)))
                    .appendString(resources.getString(R.string.live_legal_hint))
                    .closeSpan()
            builder.openSpan(ForegroundColorSpan(ContextCompat.getColor(requireContext(), R.color.color_9affffff)))
                    .appendString(resources.getString(R.string.fmt_cast_aggrement))
                    .closeSpan()
            agreementView.text = builder.build()

            agreementView.setOnClickListener { v -> openHelpArticle(this@ChooseMainFragment, v) }
        }
    }

    private fun initFragments() {
        Log.d("ChooseMainFragment", "initFragments")

        // 音频播放
        pageFragments.clear()
        // Audio and video are added unconditionally, at indexes 0 and 1; the optional pages that
        // follow shift depending on which switches are open.
        pageFragments.add(ChooseRadioFragment.createInstance())
        var name = BaseApplication.getAppContext().resources.getString(R.string.live406_audio)
        pageTitles.add(name)

        // 视频播放
        pageFragments.add(ChooseVideoFragment.createInstance())
        name = BaseApplication.getAppContext().resources.getString(R.string.live406_live)
        pageTitles.add(name)

        // Optional pages are appended in a fixed order (party, video party, gaming), each only if
        // its switch reports open.
        if (ControlConfigManager.getInstance().isOpen("GroupChat")) {
            // 语音群聊
            pageFragments.add(ChoosePartyFragment.create())
            name = BaseApplication.getAppContext().resources.getString(R.string.live406_party)
            pageTitles.add(name)
        }
        if (ControlConfigManager.getInstance().isOpen("MultiVideoChat")) {
            // 视频群聊
            pageFragments.add(ChoosePartyVideoFragment.createInstance())
            name = getString(R.string.videoparty_name)
            pageTitles.add(name)
        }

        if (ControlConfigManager.getInstance().isOpen("GameLive")) {
            // 游戏直播
            pageFragments.add(ChooseGamingFragment.newInstance())
            // Read right after the add, so this is the gaming page's index; with all three
            // switches open it is 4, and with none of the other two it is 2.
            gamingTabIndex = pageFragments.size - 1
            name = getString(R.string.gaming_live)
            pageTitles.add(name)
        }


    }

    private fun setupViewPager() {
        val fragmentManager = childFragmentManager
        // The adapter reads both lists on every call. This behaviour flag lets only the visible
        // page reach the resumed state.
        val adapter = object : FragmentStatePagerAdapter(fragmentManager, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getItem(position: Int): Fragment {
                return pageFragments.get(position)
            }

            override fun getCount(): Int {
                return pageFragments.size
            }

            override fun getPageTitle(position: Int): CharSequence? {
                return pageTitles.get(position)
            }
        }
        // A limit equal to the page count keeps every created page alive, so swiping never
        // destroys a page.
        viewPager?.offscreenPageLimit = pageFragments.size
        viewPager?.adapter = adapter
        // Default used when no type was saved: the LiveStartOpt payload value opt, compared as a
        // Double, gives 64 for 0.0; 1.0 or any other value leaves 8.
        var defaultType = 8

        if (ControlConfigManager.getInstance().isOpen("LiveStartOpt")) {
            val any = ControlConfigManager.getInstance().getPayloadValue("LiveStartOpt", "opt")
            if (any == 0.0) {
                defaultType = 64
            } else if (any == 1.0) {
                defaultType = 8
            }

        }

        // Precedence for the starting type: intent extra first, then the saved preference, then
        // the default above.
        liveRoomType = SettingsHandler.getPrefs().getInt("pref_last_start_live_type", defaultType)
        if (activity?.intent?.hasExtra("live_room_type") == true) {
            liveRoomType = activity?.intent?.getIntExtra("live_room_type", 64)!!
        }

        // indexOfFirst yields -1 when the matching page is absent, for example type 8 with
        // GroupChat off. The gaming types yield gamingTabIndex, which stays -1 while that page is
        // off.
        var targetIndex = when (liveRoomType) {
            64 -> pageFragments.indexOfFirst { it is ChooseVideoFragment }
            128 -> pageFragments.indexOfFirst { it is ChooseRadioFragment }
            8 -> pageFragments.indexOfFirst { it is ChoosePartyFragment }
            4096, 8192, 16384 -> pageFragments.indexOfFirst { it is ChoosePartyVideoFragment }
            65536, 131072 -> gamingTabIndex
            else -> 1
        }
        // Falls back to the video page at index 1 and resets the type to 64, so the posted type
        // matches the page that is shown.
        if (targetIndex < 0) {
            liveRoomType = 64
            targetIndex = 1
        }
        viewPager?.currentItem = targetIndex
        // Posted here so subscribers learn the starting type even if the user never changes pages.
        EventBus.getDefault().post(RoomTypeUpdate(liveRoomType))
    }

    private fun setupTabListeners() {
        // Tabs swallow touches, so pages are not switched by tapping a tab
        smartTabLayout?.setOnTouchListener { v, event -> consumeTouch(v, event) }
        smartTabLayout?.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {


            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // Inverse of the type-to-page mapping in setupViewPager. Video party reads its
            // sub-type from party_video_type (default 4096), and gaming picks 65536 when
            // portraitMode is true, else 131072.
            override fun onPageSelected(position: Int) {


                val fragment = pageFragments.get(position)
                liveRoomType = if (fragment is ChooseRadioFragment) {
                    128

                } else if (fragment is ChooseVideoFragment) {
                    64
                } else if (fragment is ChoosePartyFragment) {
                    8
                } else if (fragment is ChoosePartyVideoFragment) {
                    SettingsHandler.getPrefs().getInt("party_video_type", 4096)
                } else if (fragment is ChooseGamingFragment) {
                    if ((fragment as? ChooseGamingFragment)?.portraitMode == true) {
                        65536
                    } else {
                        131072
                    }
                } else {
                    64
                }
                // Saved so the next setupViewPager starts on this type unless the intent overrides
                // it.
                SettingsHandler.getPrefs().edit().putInt("pref_last_start_live_type", liveRoomType).apply()
                EventBus.getDefault().post(RoomTypeUpdate(liveRoomType))
            }

            override fun onPageScrollStateChanged(state: Int) {
                Log.d("ChooseMainFragment", "onPageScrollStateChanged $state")
            }
        })
        smartTabLayout?.setViewPager(viewPager)
    }

    /**
     * Delivered on the main thread because it may show a dialog; it prompts only while camera or
     * record-audio permission is missing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getPermission(event: PermissionDeniedEvent) {
        if (!LegacyPermissionRequest.create().hasPermissions(activity, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)) {
            showPermissionDialog()
        }
    }

    /**
     * Clears the first-camera-permission flag before showing the dialog. On grant it starts the
     * host activity's preview and tells the adapter its data changed.
     */
    private fun showPermissionDialog() {
        SettingsHandler.setFirstCameraPermission(false)
        val dialog1 = CastPermissionDialog(activity!!, 1)
        dialog1.setPermissionGrant(object : CastPermissionDialog.PermissionGrant {
            override fun hasPermission() {
                castAction.startPreview()
                viewPager?.adapter?.notifyDataSetChanged()
            }
        })
        dialog1.show()
    }

    override fun initView() {
        // Cast throws ClassCastException if the host activity is not a CastActivity.
        castAction = activity as CastActivity
        smartTabLayout = view?.findViewById<SmartTabLayout>(R.id.chooseSmartTabLayout)
        viewPager = view?.findViewById<ViewPager>(R.id.startLiveViewPage)

        initFragments()
        setupViewPager()
        setupTabListeners()
        setupAgreementView()
    }

    override fun onShow() {

    }

    /**
     * Passes the result only to pages whose menu is visible; any exception a page throws is caught
     * and printed.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        try {
            for (fragment in pageFragments) {
                if (fragment.isMenuVisible) {
                    fragment.onActivityResult(requestCode, resultCode, data)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun onInitialize(state: BaseFragment.PageState?, args: Bundle?) {

    }

    /**
     * create returns an instance with an empty arguments bundle.
     */
    companion object Factory {
        @JvmStatic
        fun create(): ChooseMainFragment {
            val args = Bundle()
            val fragment = ChooseMainFragment()
            fragment.arguments = args
            return fragment
        }

        /**
         * Identifies the support user, builds a request configuration tagged with build and device
         * details (SDK level, model, manufacturer), and opens a fixed help article with a contact
         * button. Any exception is printed instead of propagating.
         */
        private fun openHelpArticle(fragment: ChooseMainFragment, view: View) {
            try {
                CommonUtils.identifySupportUser()
                val requestConfig = RequestActivity.builder()
                        .withFiles()
                        .withTags("Android", "1.15.5", "2036", Build.VERSION.SDK_INT.toString() + "", Build.MODEL, Build.MANUFACTURER)
                        .config()
                val articleId = 8713828984719L
                ViewArticleActivity.builder(articleId)
                        .withContactUsButtonVisible(true)
                        .withEngines(SupportEngine.engine())
                        .show(fragment.requireActivity(), requestConfig)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Returning true marks every touch event as handled.
         */
        private fun consumeTouch(v: View, event: MotionEvent): Boolean {
            return true
        }
    }
}
