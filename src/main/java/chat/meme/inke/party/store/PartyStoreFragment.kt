/*
 * A store screen with two tabs sits in a ViewPager, driven by a MagicIndicator tab strip that is
 * kept in sync with it. A presenter loads the store data and calls back into `bindPartyStoreInfo`,
 * which hands each tab page its resources and shows the combined owned count. That count is also
 * overwritten by `IntBox` events from EventBus. Taps on the count and on the help view are
 * forwarded to the registered `OnItemClickListener`. The tab pages must exist before the request
 * is sent, because the callback writes into them.
 */
package chat.meme.inke.party.store

import android.content.Context
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import chat.meme.inke.databinding.FragmentDressStoreBinding
import chat.meme.inke.foundation.FragmentAdapter
import chat.meme.inke.party.store.model.PartyStoreModel
import chat.meme.inke.party.store.presenter.IPartyStoreListener
import chat.meme.inke.party.store.presenter.PartyStorePresenter
import chat.meme.inke.party.store.view.PartyStoreIndicatorView

import com.chika.live.R

import app.holder.IntBox
import app.view3.ViewUtils

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter

class PartyStoreFragment : Fragment(), IPartyStoreListener.IPartyStoreCallBack {

  interface OnItemClickListener {
    fun clickStoreTip()
    fun clickMyDress()
  }

  private val presenter = PartyStorePresenter(lifecycle, this)
  /**
   * Set in `onViewCreated`; every use goes through a safe call, so code that runs before that
   * point does nothing.
   */
  private var binding: FragmentDressStoreBinding? = null
  private var itemClickListener: OnItemClickListener? = null
  private lateinit var mAdapter: FragmentAdapter<Fragment>
  private lateinit var avatarFragment: PartyStoreInfoFragment
  private lateinit var backgroundFragment: PartyStoreInfoFragment

  companion object {
    @JvmStatic
    fun create(): PartyStoreFragment {
      return PartyStoreFragment()
    }
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    // The guard avoids registering twice if the view is created again, which EventBus rejects; the
    // subscription lasts until `onDestroy`.
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this)
    }
    return inflater.inflate(R.layout.fragment_dress_store, container, false)
  }

  override fun onDestroy() {
    super.onDestroy()
    if (EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().unregister(this)
    }
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    binding = FragmentDressStoreBinding.bind(view)
    // The spinner stays visible until `bindPartyStoreInfo` hides it.
    setLoadingVisible(true)
    mAdapter = FragmentAdapter(childFragmentManager)
    // The pages are built with 0 and 1 in the same order as their tab titles.
    avatarFragment = PartyStoreInfoFragment.newInstance(0)
    mAdapter.addFragment(avatarFragment, getString(R.string.partyroom_partymall_frame))
    backgroundFragment = PartyStoreInfoFragment.newInstance(1)
    mAdapter.addFragment(backgroundFragment, getString(R.string.partyroom_partymall_background))
    binding?.ornamentViewPager?.adapter = mAdapter
    // Keeps both pages attached, so updates reach the one not on screen.
    binding?.ornamentViewPager?.offscreenPageLimit = 2
    setupMagicIndicator()
    binding?.myOrnamentNumView?.setOnClickListener { itemClickListener?.clickMyDress() }
    binding?.ornamentHelpView?.setOnClickListener { itemClickListener?.clickStoreTip() }
    // This is sent last, after both tab pages exist, because the callback writes into them.
    presenter.getPartyStoreInfo()
  }

  private fun setupMagicIndicator() {
    val commonNavigator = CommonNavigator(context)
    // Adjust mode spreads the tabs evenly across the strip's width.
    commonNavigator.setAdjustMode(true)
    commonNavigator.setAdapter(object : CommonNavigatorAdapter() {

      // number of tabs
      override fun getCount(): Int {
        return mAdapter.count
      }

      // title view of the tab at the given index
      override fun getTitleView(context: Context, index: Int): IPagerTitleView {
        val titleView = PartyStoreIndicatorView(context)
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        titleView.gravity = Gravity.CENTER
        titleView.text = mAdapter.getPageTitle(index)
        // A tab tap moves the pager; the `ViewPagerHelper.bind` call below moves the indicator
        // back when the user swipes.
        titleView.setOnClickListener { getBinding()?.ornamentViewPager?.currentItem = index }
        return titleView
      }

      // indicator drawn under the selected tab
      override fun getIndicator(context: Context): IPagerIndicator {
        return PartyStoreIndicator(context)
      }
    })
    binding?.magicIndicator?.navigator = commonNavigator
    ViewPagerHelper.bind(binding?.magicIndicator, binding?.ornamentViewPager)
  }

  private fun setLoadingVisible(show: Boolean) {
    val visibility = if (show) View.VISIBLE else View.GONE
    ViewUtils.setVisibilityAll(visibility, binding?.root?.findViewById<View>(R.id.gift_loading_pb), binding?.root?.findViewById<View>(R.id.gift_loading_tv))
  }

  override fun bindPartyStoreInfo(partyStoreModel: PartyStoreModel?) {
    // Each page shows its own loading state, then gets its list, which is null when the model is
    // null.
    avatarFragment.showLoading()
    avatarFragment.updateResources(partyStoreModel?.frame)
    backgroundFragment.showLoading()
    backgroundFragment.updateResources(partyStoreModel?.roomBkImg)
    setLoadingVisible(false)
    partyStoreModel?.let {
      // For example, 3 frames and 2 backgrounds show "5"; a null model leaves the previous text
      // unchanged.
      val count = it.frameCnt + it.roomBkImgCnt
      binding?.myOrnamentNumView?.text = count.toString()
    }
  }

  fun setOnItemClickListener(listener: OnItemClickListener?) {
    itemClickListener = listener
  }

  fun getBinding() = binding

  @Subscribe(threadMode = ThreadMode.MAIN)
  fun updateMyDressNumEvent(event: IntBox) {
    binding?.myOrnamentNumView?.text = event.value.toString()
  }
}
