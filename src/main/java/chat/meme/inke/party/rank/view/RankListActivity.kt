/*
 * Hosts two RankListFragment pages in a ViewPager with tab indicators: charm, created with 1,
 * comes first, and wealth, created with 2, comes second. The intent extra "RankListType" (default
 * 1) picks the starting page and the background, and a value of 2 opens the wealth page. A
 * page-change listener swaps the background on each selection and is removed in onDestroy.
 */
package chat.meme.inke.party.rank.view

import android.os.Bundle
import androidx.viewpager.widget.ViewPager
import chat.meme.infrastructure.ui.BaseFragment
import chat.meme.inke.activity.BaseActivity
import chat.meme.inke.databinding.ActivityRankListBinding
import chat.meme.inke.foundation.FragmentAdapter
import com.chika.live.R

class RankListActivity : BaseActivity() {

    private lateinit var pagerAdapter: FragmentAdapter<BaseFragment>

    private var wealthFragment: RankListFragment? = null
    private var charmFragment: RankListFragment? = null

    private var binding: ActivityRankListBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivityRankListBinding.inflate(layoutInflater)
        this.binding = binding
        setContentView(binding.root)
        var type = intent.getIntExtra("RankListType", 1)
        binding.backButton?.setOnClickListener {
            finish()
        }
        if (wealthFragment == null) {
            wealthFragment = RankListFragment.create(2)
        }
        if (charmFragment == null) {
            charmFragment = RankListFragment.create(1)
        }
        pagerAdapter = FragmentAdapter(supportFragmentManager)
        // The order of addFragment sets the page positions that updateBackground relies on: 0 is
        // charm and 1 is wealth.
        pagerAdapter.addFragment(charmFragment, getString(R.string.partyroom_charm_list))
        pagerAdapter.addFragment(wealthFragment, getString(R.string.partyroom_wealth_list))
        binding.giftIndicator?.setupWithViewPager(binding.viewPager)
        binding.viewPager?.adapter = pagerAdapter
        if (type == 2) {
            binding.viewPager?.currentItem = 1
        }
        // 实际是0和1, 等价于 0 是 魅力榜, 1 是 财富榜.
        type -= 1
        // Type 1 becomes 0, giving the charm background, and type 2 becomes 1, giving the wealth
        // background. Any other value, such as 3 becoming 2, gets the wealth background while the
        // pager stays on page 0.
        updateBackground(type)
        // A limit of 2 keeps both pages alive while swiping.
        binding.viewPager?.offscreenPageLimit = 2
        binding.viewPager?.addOnPageChangeListener(pageListener)
    }

    override fun onDestroy() {
        super.onDestroy()
        binding?.viewPager?.removeOnPageChangeListener(pageListener)
    }

    /**
     * Only onPageSelected does anything, passing the selected position to updateBackground.
     */
    private var pageListener = object : ViewPager.OnPageChangeListener {

        override fun onPageScrollStateChanged(state: Int) {
        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        }

        override fun onPageSelected(position: Int) {
            updateBackground(position)
        }
    }

    private fun updateBackground(position: Int) {
        // Position 0 gets the charm background, and every other position gets the treasure
        // background.
        if (position == 0) {
            binding?.rootLayout?.setBackgroundResource(R.drawable.bg_charm_rank_list)
        } else {
            binding?.rootLayout?.setBackgroundResource(R.drawable.bg_treasure_rank_list)
        }
    }
}
