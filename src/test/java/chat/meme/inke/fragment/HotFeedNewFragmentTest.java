/*
 * Drives the main screen's Live tab, the live filter screen and RecommendCastActivity against
 * rooms opened in the backend Store by other phone users. Rooms are opened before the screen is
 * built, and each check waits until a room's title or a toast text appears. The no-network test
 * turns NetworkUtils off only inside a try block, and its finally turns it back on.
 */
package chat.meme.inke.fragment;

import static chat.meme.inke.pay.WalletTestUser.await;
import static chat.meme.inke.pay.WalletTestUser.findToastText;
import static chat.meme.inke.pay.WalletTestUser.findText;
import static chat.meme.inke.pay.WalletTestUser.fingerTap;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import backend.Store;
import chat.meme.inke.activity.MainActivity;
import chat.meme.inke.cynedor.ui.RecommendCastActivity;
import chat.meme.inke.home.main.FeedTesting;
import chat.meme.inke.home.main.MainFeedFragment;
import chat.meme.inke.home.main.filter.LiveFilterActivity;
import chat.meme.inke.utils.NetworkUtils;

import com.chika.live.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

/**
 * J04: the main screen's Live tab, in its hot list, shows, by its title, a room another user opened at the backend
 * stand-in; its filter screen lists the rooms of a chosen tag; a "more" screen opened without its scheme says so,
 * and one pulled to refresh with no network says so and ends its refresh.
 */
@RunWith(RobolectricTestRunner.class)
public class HotFeedNewFragmentTest {
    @BeforeClass
    public static void startBackend() {
        // Started once for the whole class, before any test signs in or opens a room.
        FeedTesting.startBackend();
    }

    @Test
    public void hotListShowsARoomAnotherUserOpened() {
        FeedTesting.signInApp("9170000401");
        Store.Session other = FeedTesting.phoneUser("9170000402");
        Store.get().openRoom(other.uid, "Hot feed room", 0, 1, false, false);

        // The main screen opens on the Live tab, whose first page is the hot list.
        ShadowChoreographer.setPaused(true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        // The card shows the room's title (else its owner's name).
        await(() -> findText(root, "Hot feed room") != null);
        // The feed fragment is found by its class name used as the fragment tag.
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(MainFeedFragment.class.getName()));
    }

    @Test
    public void filterScreenListsTheRoomsOfAChosenTag() {
        FeedTesting.signInApp("9170000403");
        Store.Session other = FeedTesting.phoneUser("9170000404");
        Store.get().openRoom(other.uid, "Filtered room", 0, 1, false, false);
        ShadowChoreographer.setPaused(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The filter button exists only once the Live tab's views are inflated, so the click waits
        // for it.
        await(() -> main.findViewById(R.id.live_filter_img) != null);
        main.findViewById(R.id.live_filter_img).performClick();
        LiveFilterActivity filter = Robolectric.buildActivity(LiveFilterActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView tags = filter.findViewById(R.id.filter_tags_rv);
        // A one-element array lets the polling lambda hand the found view back out.
        View[] newTag = new View[1];
        await(() -> {
            for (int i = 0; i < tags.getChildCount(); i++) {
                TextView name = tags.getChildAt(i).findViewById(R.id.filter_item_tv);
                // Each poll scans the visible tag cells; when several labels start with "New", the
                // last one wins.
                if (name.getText().toString().startsWith("New")) {
                    // The tap goes to the cell's parent view, not its label.
                    newTag[0] = tags.getChildAt(i).findViewById(R.id.filter_item_parent);
                }
            }
            return newTag[0] != null;
        });
        fingerTap(newTag[0]);
        await(() -> findText(filter.getWindow().getDecorView(), "Filtered room") != null);
    }

    @Test
    public void moreScreenWithoutSchemeSaysTheUrlIsEmpty() {
        // The intent has a title but no scheme, which makes the screen show its empty-url toast.
        Robolectric.buildActivity(RecommendCastActivity.class, new Intent().putExtra("title", "Popular")).setup();
        assertNotNull(findToastText("url is empty"));
    }

    @Test
    public void moreScreenPulledWithoutNetworkEndsItsRefresh() {
        NetworkUtils.setEnabled(false);
        try {
            RecommendCastActivity more = Robolectric.buildActivity(RecommendCastActivity.class,
                    new Intent().putExtra("scheme", "meme://open/hotrank/1").putExtra("title", "Popular")).setup().get();
            SmartRefreshLayout refresh = more.findViewById(R.id.swipe_refresh_hotfeed);
            // The count is taken before the refresh, so the wait below only passes on a toast
            // shown after it.
            int toasts = ShadowToast.shownToastCount();
            refresh.autoRefresh();
            await(() -> ShadowToast.shownToastCount() > toasts);
            assertNotNull(findToastText(more.getString(R.string.cast_network_state)));
            // Reaching RefreshState.None shows the layout ended its refresh after the failed load.
            await(() -> refresh.getState() == RefreshState.None);
        } finally {
            // Restored even when an assertion fails, so later tests run with the network on.
            NetworkUtils.setEnabled(true);
        }
    }
}
