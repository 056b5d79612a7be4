/*
 * Drives the leaderboard and contributors screens under Robolectric against the backend
 * FeedTesting starts once for the class. Each test first writes its data straight into Store, as
 * gifts or as envelope calls made through CastRoomTesting.plainCall. It then builds the activity
 * and polls with await until the screen shows what that data implies. The jewel test also waits
 * for the jewelRank switch to read open before it builds the screen.
 */
package chat.meme.inke.ranks;

import static chat.meme.inke.pay.WalletTestUser.await;
import static chat.meme.inke.pay.WalletTestUser.findText;
import static chat.meme.inke.pay.WalletTestUser.fingerTap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import backend.Store;
import chat.meme.inke.gift.CastRoomTesting;
import chat.meme.inke.home.main.FeedTesting;
import chat.meme.inke.manager.ControlConfigManager;
import chat.meme.inke.ranks.view.ContributionActivity;
import chat.meme.inke.ranks.view.GiftChartActivity;

import com.chika.live.R;
import com.google.gson.JsonObject;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * J19: the leaderboard's top streamers of the day stand on the podium in the order of the beans
 * the stand-in's store recorded for them; its jewel tab ranks the users by the jewels they won
 * from diamond envelopes; the contributors screen without a uid closes.
 */
@RunWith(RobolectricTestRunner.class)
public class GiftChartActivityTest {
    @BeforeClass
    public static void startBackend() {
        // Runs once for the class, so every test shares Store.get(); each test signs in its own
        // phone numbers to keep its users apart.
        FeedTesting.startBackend();
    }

    @Test
    public void topStreamersOfTheDayAreOrderedByBeansReceived() {
        // The viewer sends every gift; first and second are named for the podium places they
        // should reach, not for the order they are created in.
        Store.Session viewer = FeedTesting.signInApp("9170001901");
        Store.Session second = FeedTesting.phoneUser("9170001902");
        Store.Session first = FeedTesting.phoneUser("9170001903");
        // Second gets 30,000,000 in one gift and first gets 20,000,000 twice, 40,000,000 in all,
        // so first leads only if the chart sums each streamer's beans instead of ranking single
        // gifts.
        Store.get().recordGift(viewer.uid, second.uid, 30_000_000L);
        Store.get().recordGift(viewer.uid, first.uid, 20_000_000L);
        Store.get().recordGift(viewer.uid, first.uid, 20_000_000L);

        GiftChartActivity activity = Robolectric.buildActivity(GiftChartActivity.class).setup().get();
        TextView firstName = activity.findViewById(R.id.first_king_nickname);
        TextView secondName = activity.findViewById(R.id.second_king_nickname);
        // The first place fills in after the chart loads; once it shows, the second place is read
        // only once.
        await(() -> Store.get().user(first.uid).nickName.contentEquals(firstName.getText()));
        assertEquals(Store.get().user(second.uid).nickName, secondName.getText().toString());
    }

    @Test
    public void jewelTabRanksTheJewelsWonFromEnvelopes() throws Exception {
        FeedTesting.signInApp("9170001904");
        Store.Session streamer = FeedTesting.phoneUser("9170001905");
        Store.Room room = Store.get().openRoom(streamer.uid, "Envelopes", 64, 0, false, false);
        Store.get().credit(streamer.uid, 100, "the test's own grant");
        CastRoomTesting.plainCall(streamer, "/rest/api/activity/red/jewel/send/" + streamer.uid + "/" + room.streamId, new JsonObject());
        // Two viewers open the envelope the room was told of.
        Matcher sent = Pattern.compile("\"redId\":\"(\\w+)\"").matcher(Store.get().logLines().stream()
                .filter(line -> line.contains("sendRedEnvelope")).reduce((a, b) -> b).orElse(""));
        // The reduce keeps the last sendRedEnvelope log line, so an envelope sent earlier to the
        // shared log is not picked; find() must succeed before group(1) is read.
        assertTrue(sent.find());
        Store.Session[] grabbers = {FeedTesting.phoneUser("9170001906"), FeedTesting.phoneUser("9170001907")};
        for (Store.Session grabber : grabbers) {
            CastRoomTesting.plainCall(grabber, "/rest/api/activity/red/jewel/grab/" + streamer.uid + "/" + room.streamId + "/" + sent.group(1), new JsonObject());
        }
        // The leaderboard opened once the control switches are loaded (the main screen loads them).
        ControlConfigManager.getInstance().refreshControlInfo();
        // Polls until the refreshed switches report jewelRank open.
        await(() -> ControlConfigManager.getInstance().isOpen("jewelRank"));
        GiftChartActivity activity = Robolectric.buildActivity(GiftChartActivity.class).setup().get();
        fingerTap(findText(activity.findViewById(R.id.gift_chart_indicator), activity.getString(R.string.user_mission7)));
        // The test does not fix the winner, so it derives it from the balances: with 7 and 3,
        // grabbers[0] is first, and a tie also picks grabbers[0].
        long first = Store.get().balance(grabbers[0].uid) >= Store.get().balance(grabbers[1].uid) ? grabbers[0].uid : grabbers[1].uid;
        long second = first == grabbers[0].uid ? grabbers[1].uid : grabbers[0].uid;
        // Only the jewel tab's podium names them: the one who won more first.
        View page = activity.getWindow().getDecorView();
        // Waiting on the second name means the podium has rendered; the view ids then tell which
        // slot holds each name.
        await(() -> findText(page, Store.get().user(second).nickName) != null);
        assertEquals(R.id.first_king_nickname, findText(page, Store.get().user(first).nickName).getId());
        assertEquals(R.id.second_king_nickname, findText(page, Store.get().user(second).nickName).getId());
    }

    @Test
    public void contributorsWithoutAUidClose() {
        // An empty Intent carries no uid, so the screen must already be finishing once setup
        // returns.
        ContributionActivity activity = Robolectric.buildActivity(ContributionActivity.class, new Intent()).setup().get();
        assertTrue(activity.isFinishing());
    }
}
