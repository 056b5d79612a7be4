package chat.meme.inke.task.user_task;

import static chat.meme.inke.pay.WalletTestUser.await;
import static chat.meme.inke.pay.WalletTestUser.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import androidx.recyclerview.widget.RecyclerView;

import backend.Store;
import chat.meme.inke.gift.CastRoomTesting;
import chat.meme.inke.home.main.FeedTesting;
import chat.meme.inke.pay.WalletTestUser;
import chat.meme.inke.utils.UserManager;
import com.chika.live.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * J23: the task centre lists the user's tasks from the stand-in, each from 0, so nothing is
 * claimable before the user has watched or sent anything; a gift sent makes "Send a gift"
 * claimable, and claiming it shows its award, adds it to the balance and marks the row claimed;
 * tapping it again asks for nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class UserTaskClaimTest {

    @Test
    public void aTaskIsClaimedOnceItsProgressIsMade() throws Exception {
        long uid = WalletTestUser.signIn("9170000024");
        UserTaskActivity fresh = Robolectric.buildActivity(UserTaskActivity.class).setup().get();
        await(() -> findText(fresh, "Watch 5 min") != null);
        assertEquals(2, ((RecyclerView) fresh.findViewById(R.id.userTaskRv)).getAdapter().getItemCount());
        assertNotNull(findText(fresh, "0/5"));
        assertNull(findText(fresh, fresh.getString(R.string.tasks_button2)));
        ((RecyclerView) fresh.findViewById(R.id.userTaskRv)).scrollToPosition(1);
        await(() -> findText(fresh, "0/1") != null);
        assertNull(findText(fresh, fresh.getString(R.string.tasks_button2)));

        // A Rose to a streamer, paid from the test's own coin.
        Store.Session anchor = FeedTesting.phoneUser("9170000025");
        JsonObject rose = new JsonObject();
        rose.addProperty("streamId", Store.get().openRoom(anchor.uid, "room", 0, 0, false, false).streamId);
        rose.addProperty("giftId", 101);
        rose.addProperty("number", 1);
        Store.get().credit(uid, 1, "the test's own grant");
        CastRoomTesting.secureCall(Store.get().session(UserManager.getSessionToken()), "/rest/api/gift/sendGift", rose);

        UserTaskActivity page = Robolectric.buildActivity(UserTaskActivity.class).setup().get();
        await(() -> findText(page, "Watch 5 min") != null);
        ((RecyclerView) page.findViewById(R.id.userTaskRv)).scrollToPosition(1);
        await(() -> findText(page, page.getString(R.string.tasks_button2)) != null);
        assertNotNull(findText(page, "1/1"));
        findText(page, page.getString(R.string.tasks_button2)).performClick();
        await(() -> page.getSupportFragmentManager().findFragmentByTag("user_task_award") != null
                && findText(page, page.getString(R.string.tasks_button3)) != null);
        assertEquals(50, Store.get().balance(uid));

        findText(page, page.getString(R.string.tasks_button3)).performClick(); // a claimed row asks nothing
        long settled = System.currentTimeMillis() + 500;
        await(() -> System.currentTimeMillis() > settled);
        assertEquals(50, Store.get().balance(uid));
        assertEquals(0, Store.get().logLines().stream().filter(l -> l.contains("uid " + uid + " task 2 not claimable")).count());
    }
}
