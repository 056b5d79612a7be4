/*
 * Shows the signed-in user's own family card and the list of families they have joined, with data
 * from MyFamilyModel. setupViews asks the view model to fetch, and initData observes the result;
 * each result calls inflateContent, looks the views up again and binds either the empty view or
 * the card and list. A dress tap in the list stores the chosen family in joinFamily and sends a
 * request, and onCommResult later reads that same field to pick a toast and the item to toggle. An
 * EventBus IntHolderG event of 1 or -1 schedules a refetch after a delay, through one timer
 * subscription that is cancelled on each new event and in onDestroy.
 */
package chat.meme.inke.family.view.fragment.my

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import chat.meme.inke.bean.response.UserInfo
import chat.meme.inke.family.index.rank.BaseRankHome
import chat.meme.inke.family.index.rank.FamilyLargeRankFragment
import chat.meme.inke.family.model.FamilyCommBean
import chat.meme.inke.family.model.JoinFamilyListDTO
import chat.meme.inke.family.model.MyFamilyBean
import chat.meme.inke.family.view.BaseOnlineFragment
import chat.meme.inke.family.view.adapter.FamilyListAdapter
import chat.meme.inke.family.vm.MyFamilyModel
import chat.meme.inke.handler.PersonalInfoHandler
import chat.meme.inke.utils.CommonUtils
import chat.meme.inke.utils.DrawableUtils
import chat.meme.inke.utils.IntentUtil
import chat.meme.inke.view.FamilyBadgeView
import toast.ToastUtils
import family.ColorUtils
import rx.android.schedulers.AndroidSchedulers
import app.scheduler.Schedulers
import com.chika.live.R
import com.fenvonor.meme.common.image.MeMeDraweeView
import com.fenvonor.meme.common.image.ImageLoader
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.model.IntHolderG
import rx.Observable
import rx.Subscription

class MyFamilyFragment : BaseOnlineFragment<MyFamilyBean, MyFamilyModel>() {
    private var adapter: FamilyListAdapter? = null
    /**
     * Family whose dress state was last sent to loadFamilyComm; onCommResult does nothing while
     * this is null, and bindMyFamily never clears it.
     */
    private var joinFamily: JoinFamilyListDTO? = null
    private var userInfo: UserInfo? = null
    private var viewInflated = false
    /**
     * Pending delayed refetch started by onEvent; at most one is kept, since a new event cancels
     * the old one first.
     */
    private var timerSubscription: Subscription? = null
    private var joinTv: TextView? = null
    private var familyRecycler: RecyclerView? = null
    private var familyLayout: ViewGroup? = null
    private var familyBadge: FamilyBadgeView? = null
    private var familyBg: MeMeDraweeView? = null
    private var familyIcon: MeMeDraweeView? = null
    private var renewNumberTv: TextView? = null
    private var renewTv: TextView? = null
    private var tagLineTv: TextView? = null
    /**
     * Starts as a raw 8 but is replaced in initData by 8dp in pixels, e.g. 24px at density 3,
     * before any card or list drawable uses it.
     */
    private var cornerRadius = 8.0f

    /**
     * Opens FamilyLargeRankFragment through IntentUtil.startWrapper with arguments built from the
     * cached user's uid; it depends on userInfo having been set in initData.
     */
    private fun onRenewNumberClick(view: View?) {
        IntentUtil.startWrapper(
            activity,
            0,
            FamilyLargeRankFragment::class.java.name,
            BaseRankHome.createArguments(userInfo!!.getUid()),
            null
        )
    }

    /**
     * Opens the same rank screen with the same arguments as onRenewNumberClick, so both texts lead
     * to one place.
     */
    private fun onRenewClick(view: View?) {
        IntentUtil.startWrapper(
            activity,
            0,
            FamilyLargeRankFragment::class.java.name,
            BaseRankHome.createArguments(userInfo!!.getUid()),
            null
        )
    }

    /**
     * The radius is computed before the observers are attached, so binds triggered by the
     * observers already get the pixel value; both observers follow this fragment's lifecycle.
     */
    protected override fun initData() {
        getCornerRadius()
        userInfo = PersonalInfoHandler.getCachedUserInfo()
        viewModel.getMyFamilyResult().observe(
            this,
            Observer({ bean: MyFamilyBean? ->
                onMyFamilyChanged(
                    bean
                )
            }))
        viewModel.getFamilyCommResult().observe(
            this,
            Observer({ bean: FamilyCommBean -> onCommResult(bean) }))
    }

    private fun getCornerRadius() {
        cornerRadius = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            8f,
            resources.displayMetrics
        )
    }

    /**
     * Views are looked up again after inflateContent because the lookup in onViewCreated can run
     * before the content views exist and leave the fields null.
     */
    private fun onMyFamilyChanged(bean: MyFamilyBean?) {
        inflateContent()
        view?.let { findViews(it) }
        bindMyFamily(bean)
    }

    /**
     * On success the toast is chosen from the state before the toggle: a dressed family gets the
     * removed message, an undressed one the used message; any nonzero code gets the failure toast
     * instead.
     */
    private fun onCommResult(bean: FamilyCommBean) {
        val family = joinFamily
        if (family != null) {
            if (bean.code == 0) {
                if (family.isDress()) {
                    ToastUtils.makeText(
                        activity,
                        this.resources.getString(R.string.family_myfamily_removedsuccessfully),
                        Toast.LENGTH_LONG
                    ).show()
                } else {
                    ToastUtils.makeText(
                        activity,
                        this.resources.getString(R.string.partyroom_partymall_use_successfully),
                        Toast.LENGTH_LONG
                    ).show()
                }
            } else {
                ToastUtils.makeText(
                    activity,
                    this.resources.getString(R.string.dressup_notice_change_fail),
                    Toast.LENGTH_LONG
                ).show()
            }
            // The toggle runs only on success, and after the toast, so the toast reflects the
            // state before the toggle.
            if (adapter != null && bean.code == 0) {
                adapter!!.toggleDress(family)
            }
        }
    }

    /**
     * Inflates without attaching, leaving it to the caller to add the view to parent.
     */
    override fun createContentView(inflater: LayoutInflater, parent: ViewGroup): View {
        viewInflated = true
        val view = inflater.inflate(R.layout.fragment_family, parent, false)
        return view
    }

    protected override fun createViewModel(): MyFamilyModel {
        return ViewModelProvider(this).get(MyFamilyModel::class.java)
    }

    /**
     * Also used by onEvent as the refresh action, so each call fetches again and triggers a new
     * bind through the observer.
     */
    override fun setupViews() {
        viewModel.fetchMyFamily()
    }

    fun bindMyFamily(bean: MyFamilyBean?) {
        // The empty view shows when the bean is null, or when there are no joined families and the
        // own family has no members; e.g. an empty list with userCnt 3 still shows the card and
        // only hides the list.
        if (bean == null || (bean.joinFamilyList == null || bean.joinFamilyList.isEmpty()) && bean.myFamily.userCnt == 0) {
            showEmptyView(resources.getString(R.string.family_myfamily_null))
        } else {
            updateMyFamily(bean.myFamily)
            updateFamilyList(bean.joinFamilyList)
        }
    }

    /**
     * The card is shown only when userCnt is above zero; otherwise the whole layout is set to
     * GONE.
     */
    private fun updateMyFamily(myFamily: MyFamilyBean.MyFamilyDTO?) {
        if (myFamily != null && myFamily.userCnt > 0) {
            familyLayout?.setVisibility(View.VISIBLE)
            if (!TextUtils.isEmpty(myFamily.familyName)) {
                familyBadge?.setFamilyName(myFamily.familyName.toString())
            } else {
                familyBadge?.setFamilyName(R.string.family_name)
            }
            // familyBgcolor must be a string Color.parseColor accepts, such as #RRGGBB; the same
            // color fills both the badge and the rounded background.
            if (!TextUtils.isEmpty(myFamily.familyBgcolor)) {
                familyBadge?.setBadgeBackgroundColor(Color.parseColor(myFamily.familyBgcolor))
                val drawable = DrawableUtils.createRoundRectDrawable(
                    Color.parseColor(
                        myFamily.familyBgcolor
                    ), cornerRadius, cornerRadius, cornerRadius, cornerRadius
                )
                if (familyBg != null) {
                    ImageLoader.with(familyBg!!).loadDrawable(drawable)
                }
            } else {
                // In the fallback the badge uses the DEFAULT color string as is, while the
                // background passes it through ColorUtils.convertColor first.
                familyBadge?.setBadgeBackgroundColor(
                    Color.parseColor(
                        ColorUtils.DEFAULT.color
                    )
                )
                val drawable = DrawableUtils.createRoundRectDrawable(
                    Color.parseColor(ColorUtils.convertColor(ColorUtils.DEFAULT.color)),
                    cornerRadius,
                    cornerRadius,
                    cornerRadius,
                    cornerRadius
                )
                if (familyBg != null) {
                    ImageLoader.with(familyBg!!).loadDrawable(drawable)
                }
            }
            if (renewNumberTv != null) {
                renewNumberTv!!.setText(CommonUtils.formatInt(myFamily.userCnt).toString())
            }
            // The card icon is the user's own portrait from the cached UserInfo, with a round
            // default head while it loads.
            if (userInfo != null && familyIcon != null) {
                ImageLoader.with(familyIcon!!)
                    .placeholder(R.drawable.default_head_round)
                    .load(userInfo!!.getUserPortraitUrl())
            }
            // With no familyIcon the badge header keeps whatever image it already had.
            if (!TextUtils.isEmpty(myFamily.familyIcon)) {
                if (familyBadge != null && familyBadge!!.getHeaderIv() != null) {
                    ImageLoader.with(familyBadge!!.getHeaderIv()!!)
                        .placeholder(R.drawable.family_medal_default)
                        .load(myFamily.familyIcon)
                }
            }
            if (renewTv != null) {
                // The member label's format argument is filled with an empty string, so only the
                // label text is shown next to the number.
                val leftMember = requireActivity().resources.getString(
                    R.string.family_scorerank_members
                )
                val s = java.lang.String.format(leftMember, "")
                renewTv!!.setText(s)
            }
            if (!TextUtils.isEmpty(myFamily.familyDesc)) {
                tagLineTv?.setText(myFamily.familyDesc)
            } else {
                tagLineTv?.setText(resources.getString(R.string.family_setting_slogan_now))
            }
            // The listeners are set again on every bind; each call replaces the previous one.
            renewNumberTv?.setOnClickListener { v: View? -> onRenewNumberClick(v) }
            renewTv?.setOnClickListener { v: View? -> onRenewClick(v) }
        } else {
            familyLayout?.setVisibility(View.GONE)
        }
    }

    /**
     * Each bind builds a new layout manager and a new adapter from the given list, which replaces
     * the old adapter and its dress state.
     */
    private fun updateFamilyList(joinFamilyList: List<JoinFamilyListDTO>?) {
        if (joinFamilyList == null || joinFamilyList.isEmpty()) {
            joinTv?.setVisibility(View.GONE)
            familyRecycler?.setVisibility(View.GONE)
        } else {
            joinTv?.setVisibility(View.VISIBLE)
            familyRecycler?.setVisibility(View.VISIBLE)
            if (familyRecycler != null) {
                familyRecycler!!.setLayoutManager(LinearLayoutManager(context))
            }
            adapter = FamilyListAdapter(
                requireActivity(),
                cornerRadius,
                joinFamilyList,
                object : FamilyListAdapter.FamilyDressCallback {
                    // joinFamily is set even when masterUid is null, but then no request is sent
                    // and onCommResult is not reached for this tap.
                    override fun drawCallback(familyListDTO: JoinFamilyListDTO) {
                        setJoinFamily(familyListDTO)
                        val masterUid = familyListDTO.getMasterUid()
                        if (masterUid != null) {
                            // The current isDress value is sent so that the view model can know
                            // which way to switch; the item itself is toggled only on a success
                            // result.
                            viewModel.loadFamilyComm(masterUid.toLong(), familyListDTO.isDress())
                        }
                    }

                    override fun subscribeFamily(familyListDTO: JoinFamilyListDTO) {
                        showRenewDialog(familyListDTO)
                    }
                }
            )
            familyRecycler?.setAdapter(adapter)
        }
    }

    /**
     * Passes the tapped family to the renew dialog and shows it on the activity's fragment manager
     * under FamilyRenewFragment.TAG.
     */
    private fun showRenewDialog(familyListDTO: JoinFamilyListDTO) {
        val fragment = FamilyRenewFragment.newInstance()
        fragment.setJoinFamily(familyListDTO)
        fragment.show(
            requireActivity().supportFragmentManager,
            FamilyRenewFragment.TAG
        )
    }

    fun setJoinFamily(joinFamily: JoinFamilyListDTO?) {
        this.joinFamily = joinFamily
    }

    /**
     * Handles a null subscription or one already finished, so callers can pass timerSubscription
     * without checks.
     */
    fun unsubscribeQuietly(subscription: Subscription?) {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
    }

    /**
     * Unregisters before the timer is cancelled so that no new event can start a refetch on a
     * destroyed fragment.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        unsubscribeQuietly(timerSubscription)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(bean: IntHolderG) {
        // Only 1 and -1 start a refetch; other values are ignored. Cancelling first means a burst
        // of events gives one reload, 4 seconds after the last one.
        if (bean.value == 1 || bean.value == -1) {
            unsubscribeQuietly(timerSubscription)
            // Reload the family data after a 4 second delay
            timerSubscription = Observable.timer(4000L, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { t: Long ->
                    setupViews()
                }
        }
    }

    /**
     * These lookups may find only the base views; the content views are looked up again in
     * onMyFamilyChanged.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        findViews(view)
    }

    /** The content views exist once inflateContent has put them in; until then they are null. */
    private fun findViews(view: View) {
        joinTv = view.findViewById(R.id.myFamilyJoinTv)
        familyRecycler = view.findViewById(R.id.familyRecycle)

        familyLayout = view.findViewById(R.id.myFamilyLayout)
        familyBadge = view.findViewById(R.id.myFamilyBadge)
        familyBg = view.findViewById(R.id.myFamilyBg)
        familyIcon = view.findViewById(R.id.myFamilyIcon)
        renewNumberTv = view.findViewById(R.id.myFamilyRenewNumberTv)
        renewTv = view.findViewById(R.id.myFamilyRenewTv)
        tagLineTv = view.findViewById(R.id.myFamilyTagLineTv)
    }

    companion object {
        /**
         * Simple class name, exposed through tag() for callers that add this fragment by tag.
         */
        private val TAG = MyFamilyFragment::class.java.getSimpleName()

        fun tag(): String {
            return TAG
        }

        fun newInstance(): MyFamilyFragment {
            return MyFamilyFragment()
        }
    }
}
