/*
 * Shows a non-cancelable profile card for the user whose id comes in the "uid" argument.
 * onViewCreated binds the views, reads the id and asks MeCatPresenter for the user. The presenter
 * callback stores the result in userInfo, fills every view through the getters, and ends by
 * refreshing the follow button. The dialog registers with EventBus in onCreateView and unregisters
 * in onDestroyView, so LongFlagsHolder events can refresh the follow button while the views exist.
 * Follow clicks go through PersonalInfoHandler, and the button shows its current isFollowing
 * state.
 */
package chat.meme.inke.game.cocos_game.meCatRun

import android.app.Dialog
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import app.model.LongFlagsHolder
import chat.meme.inke.bean.parameter.FollowParams
import chat.meme.inke.bean.response.UserInfo
import chat.meme.inke.handler.PersonalInfoHandler
import chat.meme.inke.utils.CommonUtils
import chat.meme.inke.utils.DateUtils2
import chat.meme.inke.utils.UserManager
import chat.meme.inke.view.LevelView
import chat.meme.inke.view.UserGenderView
import com.chika.live.R
import com.fenvonor.meme.common.image.ImageLoader
import com.fenvonor.meme.common.image.MeMeDraweeView
import app.util2.DisplayUtil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import toast.ToastUtils

class MeCatUserInfoDialog : DialogFragment() {

    private var portraitView //头像
            : MeMeDraweeView? = null
    private var nickView //昵称
            : TextView? = null
    private var uidView //uid
            : TextView? = null
    private var levelView //等级
            : LevelView? = null
    private var broadcastLevelView //主播等级
            : LevelView? = null
    private var genderView //性别
            : UserGenderView? = null
    private var followTextView //关注
            : TextView? = null
    private var fansView //粉丝
            : TextView? = null
    private var hometownView //家乡
            : TextView? = null
    private var signatureView //签名
            : TextView? = null

    private var followView: View? = null
    private var followStatusTextView: TextView? = null
    private var followStatusIconView: ImageView? = null
    /**
     * Built with the fragment's Lifecycle when the dialog instance is constructed, so each dialog
     * has its own presenter.
     */
    private val presenter = MeCatPresenter(lifecycle)

    /**
     * Stays 0 until onViewCreated reads it from the arguments, and loadUserInfo requests this id.
     */
    private var uid = 0L //uid;

    /**
     * The view getters return null until onViewCreated binds the views. The presenter callback in
     * loadUserInfo reads every view through them and checks each one for null.
     */
    fun getBroadcastLevelView(): LevelView? {
        return broadcastLevelView
    }

    fun getFansView(): TextView? {
        return fansView
    }

    fun getFollowTextView(): TextView? {
        return followTextView
    }

    override fun getTheme(): Int {
        return R.style.BottomSheetOpaque_TranslucentStatusBar
    }


    fun getGenderView(): UserGenderView? {
        return genderView
    }

    fun getHometownView(): TextView? {
        return hometownView
    }

    fun getLevelView(): LevelView? {
        return levelView
    }

    fun getPortraitView(): MeMeDraweeView? {
        return portraitView
    }


    fun getSignatureView(): TextView? {
        return signatureView
    }

    fun getUidView(): TextView? {
        return uidView
    }

    fun getNickView(): TextView? {
        return nickView
    }


    /**
     * Set only by the load callback, possibly to null. copyUid, onFollowClick and
     * refreshFollowButton return early while it is null.
     */
    private var userInfo: UserInfo? = null

    /**
     * The window goes fullscreen and its width is the short screen side minus 50 dp. For example,
     * with a 1080 px short side and a dpToPx(50f) of 150, the width is 930 px. The dim amount is
     * 0.6 on the 0 to 1 scale.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        if (dialog.window != null) {
            val window = dialog.window!!
            window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
            val layoutParams = window.attributes
            layoutParams.width = DisplayUtil.getShortSide() - DisplayUtil.dpToPx(50f)
            layoutParams.dimAmount = 0.6f
            window.attributes = layoutParams
        }
        return dialog
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // With this false, the back key and outside touches do not close the dialog, so closeView
        // is the only close path here.
        isCancelable = false
        // EventBus throws if the same subscriber registers twice, so the guard keeps a repeated
        // onCreateView on this instance safe.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        return inflater.inflate(R.layout.dialog_mecat_user, container, false)
    }

    /**
     * Unregistering here matches the register in onCreateView, so no follow events arrive once the
     * views are gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * The event's time field is compared with the loaded user's uid, and flagA must be true. Only
     * the follow button is refreshed; the follower counts keep their loaded values.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFollowUserResult(event: LongFlagsHolder?) {
        if (null != event && null != userInfo && event.time == userInfo!!.uid && event.flagA) {
            refreshFollowButton()
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without a "uid" argument nothing is bound or loaded. dismissAllowingStateLoss lets the
        // dismissal go ahead even if the state is already saved.
        if (arguments?.containsKey("uid") != true) {
            dismissAllowingStateLoss()
            return
        }
        val closeView = view.findViewById<View>(R.id.closeView)
        val uidCopyView = view.findViewById<View>(R.id.uidCopyView)
        followView = view.findViewById<View>(R.id.followView)
        portraitView = view.findViewById<MeMeDraweeView>(R.id.portraitView)
        nickView = view.findViewById<TextView>(R.id.userNickView)
        uidView = view.findViewById<TextView>(R.id.uidView)
        levelView = view.findViewById<LevelView>(R.id.levelView)
        broadcastLevelView = view.findViewById<LevelView>(R.id.broadcastLevelView)
        genderView = view.findViewById<UserGenderView>(R.id.genderView)
        followTextView = view.findViewById<TextView>(R.id.followTv)
        fansView = view.findViewById<TextView>(R.id.fansTv)
        hometownView = view.findViewById<TextView>(R.id.hometownView)
        signatureView = view.findViewById<TextView>(R.id.signatureView)
        followStatusTextView = view.findViewById<TextView>(R.id.followStatusTxtView)
        followStatusIconView = view.findViewById<ImageView>(R.id.followStatusIconView)

        // Read before loadUserInfo, which sends this field to the presenter.
        uid = requireArguments().getLong("uid", 0L)
        loadUserInfo()


        closeView.setOnClickListener(View.OnClickListener { v: View? ->
            onCloseClick(
                v
            )
        })
        uidCopyView.setOnClickListener(View.OnClickListener { v: View? ->
            copyUid(
                v
            )
        })
        followView?.setOnClickListener(
            View.OnClickListener { v: View? ->
                onFollowClick(
                    v
                )
            })
    }

    private fun onCloseClick(v: View?) {
        dismiss()
    }

    /**
     * Copies the loaded user's uid, not the raw argument, and does nothing before the load has
     * finished.
     */
    private fun copyUid(v: View?) {
        val userInfo = userInfo ?: return
        CommonUtils.copyText(userInfo.uid.toString())
        ToastUtils.makeText(context, R.string.copied_toast, Toast.LENGTH_SHORT).show()
    }

    fun setUserInfo(userInfo: UserInfo?) {
        this.userInfo = userInfo
    }

    fun getUserInfo(): UserInfo? {
        return userInfo
    }

    private fun loadUserInfo() {
        presenter.getUserInfo2(
            uid, object : MeCatPresenter.OnUserInfoCallBack {
                override fun onCallBackUser(user: UserInfo?) {
                    // A null context means the fragment is no longer attached, so the views are
                    // left untouched.
                    if (context == null) {
                        return
                    }
                    // A null user is stored as well, which clears any earlier value before the
                    // early return below.
                    setUserInfo(user)
                    val userInfo = getUserInfo()
                    val portraitView = getPortraitView()
                    if (null == userInfo || null == portraitView) {
                        return
                    }
                    ImageLoader.with(portraitView).placeholder(R.drawable.default_cover)
                        .load(userInfo.userPortraitUrl)
                    // The nick text is fitted to the short screen side minus 114 dp. At density 3
                    // with a 1080 px side, that is 1080 − 342 = 738 px.
                    val nickContentWidth =
                        DisplayUtil.getShortSide() - DisplayUtil.dpToPx(114f)
                    if (null != getNickView()) getNickView()!!.text = userInfo.nickName
                    DisplayUtil.fitTextSize(
                        getNickView(),
                        nickContentWidth.toFloat(),
                        18
                    )
                    if (null != getUidView()) getUidView()!!.text =
                        context?.resources?.getString(
                            R.string.meme_id,
                            userInfo.uid.toString()
                        )
                    if (null != getLevelView()) getLevelView()!!.setLevel(userInfo.level)
                    // A perform_level of 0 or less hides the streamer level. A positive value
                    // shows it, widened to Long.
                    if (null != getBroadcastLevelView()) if (userInfo.perform_level <= 0) {
                        getBroadcastLevelView()!!.visibility = View.GONE
                    } else {
                        getBroadcastLevelView()!!.visibility = View.VISIBLE
                        getBroadcastLevelView()!!
                            .setStreamerLevel(userInfo.perform_level.toLong())
                    }
                    // The age passed with the gender is computed from the birthday by
                    // DateUtils2.getAge.
                    if (null != getGenderView()) getGenderView()!!.updateGender(
                        userInfo.gender,
                        DateUtils2.getAge(userInfo.birthday)
                    )
                    // Each count line is the label, a space, and the number formatted by
                    // CommonUtils.formatLong.
                    if (null != getFollowTextView()) getFollowTextView()!!.text =
                        requireContext().getString(R.string.follow) +
                                " " + CommonUtils.formatLong(userInfo.followed.toLong())
                    if (null != getFansView()) getFansView()!!.text =
                        requireContext().getString(R.string.fans) +
                                " " + CommonUtils.formatLong(userInfo.followers.toLong())
                    // TextUtils.isEmpty treats both null and "" as empty, so either case shows the
                    // R.string.mars fallback after the hometown label.
                    if (TextUtils.isEmpty(userInfo.hometown)) {
                        if (null != getHometownView()) getHometownView()!!.text =
                            context?.resources?.getString(R.string.hometown) + "：" +
                                    context?.resources?.getString(R.string.mars)
                    } else {
                        if (null != getHometownView()) getHometownView()!!.text =
                            context?.resources?.getString(R.string.hometown) + "：" +
                                    userInfo.hometown
                    }

                    // getDescription is called with a null argument. An empty or null result falls
                    // back to the default signature string.
                    val signatureStr =
                        userInfo.getDescription(null)
                    if (TextUtils.isEmpty(signatureStr)) {
                        if (null != getSignatureView()) getSignatureView()!!.text =
                            context?.resources?.getString(R.string.signature) + ": " +
                                    context?.resources?.getString(R.string.signature_default)
                    } else {
                        if (null != getSignatureView()) getSignatureView()!!.text =
                            context?.resources?.getString(R.string.signature) + ": " +
                                    signatureStr
                    }
                    // Runs last so the follow button matches the follow state of the user just
                    // stored.
                    refreshFollowButton()
                }
            })
    }

    /**
     * If the user is already followed, toggleFollow is called; otherwise followWithParams is
     * called with FollowParams(uid, 1). The button is not redrawn here, only when a matching
     * LongFlagsHolder event arrives.
     */
    private fun onFollowClick(v: View?) {
        val userInfo = userInfo ?: return
        val uid = userInfo.uid
        if (PersonalInfoHandler.isFollowing(uid)) {
            PersonalInfoHandler.toggleFollow(uid, null, null)
        } else {
            PersonalInfoHandler.followWithParams(
                FollowParams(uid, 1),
                null, "", null
            )
        }
    }

    /**
     * Your own profile hides the follow button completely. For other users the text, color and
     * icon reflect PersonalInfoHandler.isFollowing for the loaded uid.
     */
    private fun refreshFollowButton() {
        val userInfo = userInfo ?: return
        if (userInfo.uid == UserManager.getUid()) {
            followView?.visibility = View.GONE
            return
        }
        followView?.visibility = View.VISIBLE
        if (PersonalInfoHandler.isFollowing(userInfo.uid)) {
            followStatusTextView?.setText(R.string.followed)
            followStatusTextView?.setTextColor(resources.getColor(R.color.color_bcbcbc))
            followStatusIconView?.setImageResource(R.drawable.icon_followed)
        } else {
            followStatusTextView?.setText(R.string.follow)
            followStatusTextView?.setTextColor(resources.getColor(R.color.color_ff1e76))
            followStatusIconView?.setImageResource(R.drawable.prof_ic_follow)
        }
    }

    /**
     * Any exception thrown by the base dismiss, such as one raised after the state is saved, is
     * caught and ignored.
     */
    override fun dismiss() {
        try {
            super.dismiss()
        } catch (e: Exception) {
        }
    }
}
