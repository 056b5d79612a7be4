/*
 * Hosts a ViewPager with two HomeGameMoreChildFragment tabs, real-money first and casual second,
 * titled through MeMeMagicIndicator, plus a back button. onInitialize reads the optional "type"
 * argument. initView then builds the child fragments, the tab titles and the adapter, and opens
 * tab 0 for type 5 or tab 1 otherwise.
 */
package chat.meme.inke.home.game;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import chat.meme.infrastructure.ui.BaseFragment;
import chat.meme.inke.view.indicator.MeMeMagicIndicator;

import com.chika.live.R;

import java.util.ArrayList;
import java.util.List;

public class HomeGameMoreListFragment extends BaseFragment {

    @BindView(R.id.back_image)
    AppCompatImageView backImage;

    @BindView(R.id.meme_indicator)
    MeMeMagicIndicator meMeMagicIndicator;

    @BindView(R.id.view_page)
    ViewPager viewPager;

    /**
     * Indexed in step with childFragments, so title i names page i.
     */
    private String[] pageTitles;

    /**
     * Built once in initView; the adapter returns these same instances.
     */
    private List<Fragment> childFragments;

    /**
     * Stays 0 when no "type" argument is given, which makes the pager open on the casual tab.
     */
    private int listType;

    @Override
    protected void initView() {
        backImage.setOnClickListener(this::onBackClicked);

        pageTitles = new String[]{getString(R.string.game_gold),
                 getString(R.string.game_leisure_list)};

        childFragments = new ArrayList<Fragment>();


        // Type 5 is the real-money list and type 4 the casual list. This order must match
        // pageTitles and the tab index chosen at the end of initView.
        childFragments.add(HomeGameMoreChildFragment.newInstance(getString(R.string.game_gold), 5));
        childFragments.add(HomeGameMoreChildFragment.newInstance(getResources().getString(R.string.game_casual), 4));


        // The indicator is attached to the pager before the adapter is set.
        meMeMagicIndicator.setupWithViewPager(viewPager);
        meMeMagicIndicator.setCommonNavigatorAdjustMode(true);
        meMeMagicIndicator.setTitleStyle(false, 0, 14, 0.67f);

        // A state pager adapter over the prebuilt child list.
        FragmentStatePagerAdapter adapter = new FragmentStatePagerAdapter(getChildFragmentManager()) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                // Out-of-range positions return null.
                if (childFragments != null && position >= 0 && position < childFragments.size()) {
                    return childFragments.get(position);
                }
                return null;
            }

            @Nullable
            @Override
            public CharSequence getPageTitle(int position) {
                // A position past the titles gets an empty title.
                if (pageTitles != null && position < pageTitles.length) {
                    return pageTitles[position];
                }
                return "";
            }

            @Override
            public int getCount() {
                return (childFragments == null ? 0 : childFragments.size());
            }
        };
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // For example, a type of 4, or no type at all, opens tab 1, the casual list.
        if(listType==5){
            viewPager.setCurrentItem(0);
        }else {
            viewPager.setCurrentItem(1);
        }

    }

    private void onBackClicked(View v) {
        // The back button only triggers the base fragment's back navigation.
        onNavigateBack();
    }

    @Override
    protected void onShow() {


    }

    @Override
    protected void onInitialize(BaseFragment.PageState pageState, @Nullable Bundle savedInstanceState) {

        Bundle bundle = getArguments();

        if (bundle != null) {
            if(bundle.containsKey("type")){
                // The default of 5 is used only when the key exists but holds no int.
                listType = bundle.getInt("type", 5);
            }
        }

    }

    @Override
    protected int getLayoutRes() {
        // The layout must provide back_image, meme_indicator and view_page for the binding.
        return R.layout.fragment_game_more_list;
    }
}
