/*
 * Hosts one fragment whose class name comes from the GotoItem in the "goto_item" intent extra,
 * creating it with the intent extras as arguments, and finishes at once if that extra is absent.
 * Each attached fragment is tracked through a weak reference. getVisibleFragments filters that
 * list, and onBackPressed and onActivityResult pass events to the visible BaseFragment instances.
 * Content draws edge to edge, with a top margin on the fragment container taken from the system
 * bar insets. onPause and onResume record the user's current page through SettingsHandler.
 */
package chat.meme.infrastructure.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import chat.meme.inke.activity.BaseActivity;
import chat.meme.inke.handler.SettingsHandler;
import chat.meme.inke.home.game.HomeGameMoreListFragment;
import chat.meme.inke.im.messagelist.UnFollowMessageListFragment;
import chat.meme.inke.moments.notification.NotificationFragment;

import com.chika.live.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.game.notification.TrackPage;

public class BaseFragmentWrapperActivity extends BaseActivity {
    private WrapperNavigator.GotoItem gotoItem;

    private List<WeakReference<Fragment>> fragmentRefs = new ArrayList<>();

    /**
     * Needed because onCreate turns off decor fitting. The container's top margin becomes the
     * system bar height, so a 24 px status bar gives a 24 px margin. The insets are returned
     * unchanged so that child views still receive them.
     */
    private static WindowInsetsCompat applyTopInset(View target, View v, WindowInsetsCompat insets2) {
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) target.getLayoutParams();
        marginLayoutParams.topMargin = insets2.getInsets(WindowInsetsCompat.Type.systemBars()).top;
        return insets2;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only visible BaseFragment instances get the forwarded result; hidden fragments and other
        // Fragment types do not.
        for (Fragment fragment : getVisibleFragments()) {
            if (fragment instanceof BaseFragment) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        // Weak references keep this list from holding removed fragments alive; cleared entries
        // stay in the list and are skipped by getVisibleFragments.
        WeakReference<Fragment> reference = new WeakReference<>(fragment);
        fragmentRefs.add(reference);
    }

    @Override
    public void onBackPressed() {
        boolean intercepted = false;
        List<Fragment> fragments = getVisibleFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment instanceof BaseFragment) {
                    // once a fragment has consumed the event, the rest are not asked
                    if (intercepted || ((BaseFragment) fragment).onBackPressed()) {
                        intercepted = true;
                    }
                }
            }
        }
        // The default back handling runs only when no visible BaseFragment consumed the press,
        // including when none is visible.
        if (!intercepted) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets content draw behind the system bars; applyTopInset then pushes the container below
        // the status bar.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        setContentView(R.layout.activity_base_fragment_wrapper);
        View fragmentContainer = findViewById(R.id.fragment_container);
        ViewCompat.setOnApplyWindowInsetsListener(fragmentContainer, (view, insets) -> BaseFragmentWrapperActivity.applyTopInset(fragmentContainer, view, insets));
        // Read before the savedInstanceState check, so onResume also has it after a recreation.
        gotoItem = getIntent().getParcelableExtra("goto_item");

        if (gotoItem == null) {
            // finish() inside onCreate skips onStart and onResume, so onResume never sees a null
            // gotoItem.
            finish();
            return;
        }
        // After a rotation or process restore the fragment manager brings back the earlier fragment.
        if (savedInstanceState != null) {
            return;
        }
        // gotoItem.target is a fully qualified fragment class name; the whole extras bundle,
        // goto_item included, becomes the fragment's arguments.
        Fragment fragment = Fragment.instantiate(this, gotoItem.target, getIntent().getExtras());
        FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
        beginTransaction.add(R.id.fragment_container, fragment);
        beginTransaction.commit();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Every pause marks the user as on another page, stored as the enum ordinal.
        SettingsHandler.setUserWhere(TrackPage.OTHER_PAGE.ordinal());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only these three targets set a page here; for any other target nothing is written on
        // resume.
        if (UnFollowMessageListFragment.class.getName().equals(gotoItem.target) || NotificationFragment.class.getName().equals(gotoItem.target)) {
            SettingsHandler.setUserWhere(TrackPage.MESSAGE_PAGE.ordinal());
        } else if (HomeGameMoreListFragment.class.getName().equals(gotoItem.target)) {
            SettingsHandler.setUserWhere(TrackPage.GAME_TAB_PAGE.ordinal());
        }
    }

    /**
     * Returns a new list on each call, holding only live, currently visible fragments in attach
     * order.
     */
    public List<Fragment> getVisibleFragments() {
        ArrayList<Fragment> fragments = new ArrayList<>();
        for (WeakReference<Fragment> reference : fragmentRefs) {
            Fragment fragment = reference.get();
            if (fragment != null && fragment.isVisible()) {
                fragments.add(fragment);
            }
        }
        return fragments;
    }
}
