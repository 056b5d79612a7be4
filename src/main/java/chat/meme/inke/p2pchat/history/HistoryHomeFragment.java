/*
 * Hosts two call-history pages in a ViewPager with a tab indicator. Page 0 is a
 * HistoryListFragment for type 1 under the dial title, and page 1 is type 2 under the received
 * title. The starting page comes from the "default_tab" argument built by createArguments. Only
 * the value 2 opens the second page; any other value stays on the first.
 */
package chat.meme.inke.p2pchat.history;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import chat.meme.inke.foundation.FragmentAdapter;
import chat.meme.inke.foundation.fragment.BaseTitleFragment;
import chat.meme.inke.view.indicator.MeMeMagicIndicator;

import com.chika.live.R;

public class HistoryHomeFragment extends BaseTitleFragment {

    /**
     * Stays -1 without arguments. With arguments but no key, onCreate uses 1. Both values open the
     * first page.
     */
    private int defaultTab = -1;

    private ViewPager viewPager;
    private FragmentAdapter pagerAdapter;

    public static Bundle createArguments(int defaultTab) {
        Bundle arguments = new Bundle();
        arguments.putInt("default_tab", defaultTab);
        return arguments;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_call_history, container, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            defaultTab = bundle.getInt("default_tab", 1);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitleText(R.string.call_history);
        setRightIconVisible(false);

        viewPager = view.findViewById(R.id.call_history_vp);
        MeMeMagicIndicator indicator = view.findViewById(R.id.call_history_page_indicator);
        indicator.setNormalColor(getResources().getColor(R.color.tcs));
        indicator.setSelectedColor(getResources().getColor(R.color.new_text_main_color));
        indicator.setIndicatorColor(Color.WHITE);
        indicator.setupWithViewPager(viewPager);

        // getChildFragmentManager nests the page fragments under this fragment rather than its
        // activity.
        pagerAdapter = new FragmentAdapter(getChildFragmentManager(), 2);
        pagerAdapter.addFragment(HistoryListFragment.newInstance(1), getString(R.string.call_history_dial));
        pagerAdapter.addFragment(HistoryListFragment.newInstance(2), getString(R.string.call_history_received));
        viewPager.setAdapter(pagerAdapter);

        if (defaultTab == 2) {
            // Passing false skips the scroll animation, so the screen opens directly on the
            // received page.
            viewPager.setCurrentItem(1, false);
        }
    }
}
