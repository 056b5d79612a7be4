package chat.meme.inke.fragment;

import static chat.meme.inke.home.main.FeedTesting.await;
import static chat.meme.inke.home.main.FeedTesting.findText;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import backend.Store;
import chat.meme.inke.cynedor.ui.RecommendCastActivity;
import chat.meme.inke.home.main.FeedTesting;

import com.chika.live.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * J04: the Live tab's hot list shows, by its title, a room another user opened at the backend
 * stand-in; a "more" screen opened without its scheme says so.
 */
@RunWith(RobolectricTestRunner.class)
public class HotFeedNewFragmentTest {
    @BeforeClass
    public static void startBackend() {
        FeedTesting.startBackend();
    }

    @Test
    public void hotListShowsARoomAnotherUserOpened() {
        FeedTesting.signInApp("9170000401");
        Store.Session other = FeedTesting.phoneUser("9170000402");
        Store.get().openRoom(other.uid, "Hot feed room", 0, 1, false, false);

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, HotFeedNewFragment.newInstance("Hot")).commitNow();
        View list = activity.findViewById(R.id.recycler_view);
        // The card shows the room's title (else its owner's name).
        await(() -> findText(list, "Hot feed room") != null);
    }

    @Test
    public void moreScreenWithoutSchemeSaysTheUrlIsEmpty() {
        Robolectric.buildActivity(RecommendCastActivity.class, new Intent().putExtra("title", "Popular")).setup();
        Toast toast = ShadowToast.getLatestToast();
        assertNotNull(toast);
        assertNotNull(findText(toast.getView(), "url is empty"));
    }
}
