/*
 * Abstract fragment that hosts daily, weekly and totally rank pages for one family master in a
 * ViewPager. onCreate reads the master uid from the arguments. onViewCreated then finds the
 * indicator and pager in the subclass layout, fills the adapter, and finally calls setupNavigator.
 * So subclasses can rely on adapter, viewPager and indicator being ready there. getItemStyle is
 * passed to every page.
 */
package chat.meme.inke.family.index.rank;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import chat.meme.inke.foundation.FragmentAdapter;

import com.chika.live.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public abstract class BaseRankHome extends Fragment {

    /**
     * Builds the Bundle onCreate reads; both sides share the "master_uid" key.
     */
    public static Bundle createArguments(
            long masterUid) {
        Bundle args = new Bundle();
        args.putLong("master_uid", masterUid);
        return args;
    }

    protected FragmentAdapter<Fragment> adapter;
    protected ViewPager viewPager;
    protected MagicIndicator indicator;
    private long masterUid;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Without arguments, masterUid stays 0 and that is what every page receives.
            masterUid = arguments.getLong("master_uid");
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        indicator = view.findViewById(R.id.family_rank_indicator);
        viewPager = view.findViewById(R.id.family_rank_vp);

        // Uses the child fragment manager so the pages belong to this fragment rather than the
        // activity.
        adapter = new FragmentAdapter<>(getChildFragmentManager());
        adapter.addFragment(FamilyRankListFragment.newInstance("daily", getItemStyle(), masterUid), getString(R.string.family_scorerank_daily));
        adapter.addFragment(FamilyRankListFragment.newInstance("weekly", getItemStyle(), masterUid), getString(R.string.family_scorerank_weeky));
        adapter.addFragment(FamilyRankListFragment.newInstance("totally", getItemStyle(), masterUid), getString(R.string.family_scorerank_grand));

        // With three pages no page is more than two away, so a limit of 3 keeps all of them alive
        // while swiping.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(adapter);

        // Called last because navigators read adapter.getCount and page titles.
        setupNavigator();
    }

    protected abstract void setupNavigator();

    /**
     * @return style of the rank items created for each page
     */
    protected abstract int getItemStyle();
}
