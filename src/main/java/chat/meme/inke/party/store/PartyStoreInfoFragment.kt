/*
 * Shows two horizontal lists of party-store items, one for items bought with coins and one for
 * activity rewards, whose rows are either backgrounds or avatar frames depending on a store type
 * passed in through the arguments. newInstance stores that type in the arguments bundle,
 * onViewCreated reads it and creates the matching pair of adapters, and updateResources later
 * pushes the sale and activity id lists from a ResourceModel into those adapters and into the two
 * title counts. Both onViewCreated and updateResources branch on the same storeType check, so they
 * always work with the same pair of adapters.
 */
package chat.meme.inke.party.store

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import chat.meme.inke.databinding.FragmentDressInfoBinding
import chat.meme.inke.party.store.adapter.PartyStoreAvatarAdapter
import chat.meme.inke.party.store.adapter.PartyStoreBackgroundAdapter
import chat.meme.inke.party.store.model.ResourceModel
import com.chika.live.R
import com.fenvonor.meme.common.ui.DividerDecoration

class PartyStoreInfoFragment : Fragment() {
    /**
     * Holds the view binding created in onViewCreated; every access goes through a safe call, so
     * showLoading and the title text writes do nothing before the view exists.
     */
    private var binding: FragmentDressInfoBinding? = null

    /**
     * The four adapters are lateinit and only the pair matching storeType is ever created, so
     * updateResources must not run before onViewCreated, and it must reach the same branch that
     * created the adapters.
     */
    private lateinit var avatarAdapter: PartyStoreAvatarAdapter

    private lateinit var activityAvatarAdapter: PartyStoreAvatarAdapter

    private lateinit var backgroundAdapter: PartyStoreBackgroundAdapter

    private lateinit var activityBackgroundAdapter: PartyStoreBackgroundAdapter

    private var storeType: Int? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_dress_info, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = FragmentDressInfoBinding.bind(view)
        // Bundle.getInt returns 0 when the key is absent, so a fragment created without
        // newInstance falls into the avatar-frame branch below.
        storeType = arguments?.getInt(ARG_PARTY_STORE_TYPE)
        // store type 1 lists backgrounds, any other type lists avatar frames
        if (storeType != 1) {
            avatarAdapter = PartyStoreAvatarAdapter()
            avatarAdapter.tabType = 0
            binding?.coinOrnamentList?.adapter = avatarAdapter
            activityAvatarAdapter = PartyStoreAvatarAdapter()
            activityAvatarAdapter.tabType = 1
            binding?.activityOrnamentList?.adapter = activityAvatarAdapter
        } else {
            backgroundAdapter = PartyStoreBackgroundAdapter()
            backgroundAdapter.tabType = 0
            binding?.coinOrnamentList?.adapter = backgroundAdapter
            activityBackgroundAdapter = PartyStoreBackgroundAdapter()
            activityBackgroundAdapter.tabType = 1
            binding?.activityOrnamentList?.adapter = activityBackgroundAdapter
        }
        // Stretches the scroll view's content to at least the height of the viewport.
        binding?.rootScrollView?.setFillViewport(true)
        val context = this.context
        if (context != null) {
            // One decoration instance adds 6 dp of transparent spacing between items and is shared
            // by both lists; the layout managers and the spacing are only set when the fragment
            // has a context.
            val divider = DividerDecoration.newBuilder(context)
                .setColor(ContextCompat.getColor(context, R.color.transparent))
                .setBackgroundColor(ContextCompat.getColor(context, R.color.transparent))
                .setOrientation(DividerDecoration.Builder.Orientation.HORIZONTAL)
                .setSizeDp(6)
                .build()
            binding?.coinOrnamentList?.layoutManager =
                LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            binding?.activityOrnamentList?.layoutManager =
                LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            binding?.coinOrnamentList?.addItemDecoration(divider)
            binding?.activityOrnamentList?.addItemDecoration(divider)
        }
    }

    fun showLoading() {
        binding?.partyContentLayout?.visibility = View.VISIBLE
    }

    /**
     * Writes the counts into both titles and hands the id lists to whichever adapter pair
     * onViewCreated created. With a null model or null lists, both counts show 0 and the adapters
     * receive null. For example, three sale ids give a coin title made of the redeem string
     * followed by (3).
     */
    fun updateResources(model: ResourceModel?) {
        binding?.coinBuyTitleView?.text =
            "${getString(R.string.partyroom_partymall_redeem)}(${model?.saleIdList?.size ?: 0})"
        val activityCount = model?.activityIdList?.size ?: 0
        binding?.activityTitleView?.text =
            "${getString(R.string.partyroom_partymall_rewards)}(${activityCount})"
        if (storeType != 1) {
            avatarAdapter.frameIds = model?.saleIdList
            avatarAdapter.notifyDataSetChanged()
            activityAvatarAdapter.frameIds = model?.activityIdList
            activityAvatarAdapter.notifyDataSetChanged()
        } else {
            backgroundAdapter.backgroundIds = model?.saleIdList
            backgroundAdapter.notifyDataSetChanged()
            activityBackgroundAdapter.backgroundIds = model?.activityIdList
            activityBackgroundAdapter.notifyDataSetChanged()
        }
    }

    companion object {
        private const val ARG_PARTY_STORE_TYPE = "partyStoreType"

        @JvmStatic
        fun newInstance(type: Int): PartyStoreInfoFragment {
            val fragment = PartyStoreInfoFragment()
            val args = Bundle()
            args.putInt(ARG_PARTY_STORE_TYPE, type)
            fragment.arguments = args
            return fragment
        }
    }
}
