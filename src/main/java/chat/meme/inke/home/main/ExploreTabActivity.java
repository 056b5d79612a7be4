/*
 * start packs the tab keys and the chosen key into the intent, and onCreate reads them back,
 * builds one fragment per key, and builds the layout in code: a scrollable tab strip above a pager
 * that fills the rest. The pager's adapter serves the fragments built in onCreate and takes each
 * tab title from getTitle. With no tab list, the screen shows only the chosen key, or no pages at
 * all when that is null too.
 */
package chat.meme.inke.home.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

import chat.meme.inke.activity.BaseActivity;
import chat.meme.inke.answer.view.fragment.AnswerMainFragment;
import chat.meme.inke.fragment.FeedSubFragment;
import chat.meme.inke.home.activity.HomeActivityFragment;
import chat.meme.inke.home.expiore.NewMallListFragment;
import chat.meme.inke.home.game.HomeGameFragment;
import chat.meme.inke.home.nearby.NearbyIndexFragment;
import com.chika.live.R;

/**
 * Explore sub-categories (activity, nearby, game, answer, mall) as tabs, opened on the one tapped
 * in the Explore menu.
 */
public class ExploreTabActivity extends BaseActivity {
    private static final String KEY_TABS = "tabs";
    private static final String KEY_SELECTED = "selected";

    public static void start(Context context, ArrayList<String> tabs, String selected) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, ExploreTabActivity.class);
        intent.putStringArrayListExtra(KEY_TABS, tabs);
        intent.putExtra(KEY_SELECTED, selected);
        // Starting an activity from a non-Activity context, such as the application, needs
        // FLAG_ACTIVITY_NEW_TASK or Android throws.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<String> tabs = getIntent().getStringArrayListExtra(KEY_TABS);
        String selected = getIntent().getStringExtra(KEY_SELECTED);
        // Example: tabs null and selected "game" gives tabs ["game"], one page, and index 0 below.
        if (tabs == null || tabs.isEmpty()) {
            tabs = new ArrayList<>();
            if (selected != null) {
                tabs.add(selected);
            }
        }
        final ArrayList<FeedSubFragment> fragments = new ArrayList<>();
        // Duplicate keys each get their own fragment; indexOf below then picks the first of them.
        for (String key : tabs) {
            fragments.add(createFragment(key));
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TabLayout tabLayout = new TabLayout(this);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        root.addView(tabLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ViewPager viewPager = new ViewPager(this);
        // FragmentPagerAdapter places its fragments by the container's id, so the pager built in
        // code needs a unique id.
        viewPager.setId(android.view.View.generateViewId());
        // Height 0 with weight 1 lets the pager take all the height left under the tab strip.
        root.addView(viewPager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                // The adapter returns the fragments built in onCreate; FragmentPagerAdapter only
                // asks for one when the fragment manager holds none for that position.
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return fragments.get(position).getTitle();
            }
        });
        tabLayout.setupWithViewPager(viewPager);
        // indexOf gives -1 when selected is null or not among the tabs, and page 0 is already
        // current, so only index above 0 moves. Example: tabs [activity, nearby, game] with "game"
        // gives 2 and opens the third page without animation.
        int index = tabs.indexOf(selected);
        if (index > 0) {
            viewPager.setCurrentItem(index, false);
        }
    }

    /** Unknown keys show the mall, as the Explore menu does. */
    private FeedSubFragment createFragment(String key) {
        // A switch on a null String throws NullPointerException, so null is mapped to "" and falls
        // to the default mall page.
        switch (key == null ? "" : key) {
            case "activity":
                return new HomeActivityFragment();
            case "nearby":
                return NearbyIndexFragment.newInstance(getString(R.string.near_tab));
            case "game":
                return HomeGameFragment.Companion.newInstance(getString(R.string.game_tab), "-513", 2);
            case "answer":
                return AnswerMainFragment.newInstance("explore");
            default:
                return NewMallListFragment.Companion.newInstance(getString(R.string.game_mall));
        }
    }
}
