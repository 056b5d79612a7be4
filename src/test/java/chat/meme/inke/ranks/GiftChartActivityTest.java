package chat.meme.inke.ranks;

import static chat.meme.inke.pay.WalletTestUser.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import backend.Store;
import chat.meme.inke.home.main.FeedTesting;
import chat.meme.inke.ranks.view.ContributionActivity;
import chat.meme.inke.ranks.view.GiftChartActivity;

import com.chika.live.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * J19: the leaderboard's top streamers of the day stand on the podium in the order of the beans
 * the stand-in's store recorded for them; the contributors screen without a uid closes.
 */
@RunWith(RobolectricTestRunner.class)
public class GiftChartActivityTest {
    @BeforeClass
    public static void startBackend() {
        FeedTesting.startBackend();
    }

    @Test
    public void topStreamersOfTheDayAreOrderedByBeansReceived() {
        Store.Session viewer = FeedTesting.signInApp("9170001901");
        Store.Session second = FeedTesting.phoneUser("9170001902");
        Store.Session first = FeedTesting.phoneUser("9170001903");
        Store.get().recordGift(viewer.uid, second.uid, 30_000_000L);
        Store.get().recordGift(viewer.uid, first.uid, 20_000_000L);
        Store.get().recordGift(viewer.uid, first.uid, 20_000_000L);

        GiftChartActivity activity = Robolectric.buildActivity(GiftChartActivity.class).setup().get();
        TextView firstName = activity.findViewById(R.id.first_king_nickname);
        TextView secondName = activity.findViewById(R.id.second_king_nickname);
        await(() -> Store.get().user(first.uid).nickName.contentEquals(firstName.getText()));
        assertEquals(Store.get().user(second.uid).nickName, secondName.getText().toString());
    }

    @Test
    public void contributorsWithoutAUidClose() {
        ContributionActivity activity = Robolectric.buildActivity(ContributionActivity.class, new Intent()).setup().get();
        assertTrue(activity.isFinishing());
    }
}
