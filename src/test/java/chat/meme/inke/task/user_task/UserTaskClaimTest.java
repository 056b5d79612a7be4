package chat.meme.inke.task.user_task;

import static chat.meme.inke.pay.WalletTestUser.await;
import static chat.meme.inke.pay.WalletTestUser.findText;
import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import backend.Store;
import chat.meme.inke.pay.WalletTestUser;
import com.chika.live.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * J23: the task centre lists the user's tasks from the stand-in; claiming a finished one shows
 * its award, adds it to the balance and marks the row claimed; tapping it again asks for nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class UserTaskClaimTest {

    @Test
    public void aFinishedTasksAwardIsClaimedOnce() {
        long uid = WalletTestUser.signIn("9170000024");
        UserTaskActivity page = Robolectric.buildActivity(UserTaskActivity.class).setup().get();
        await(() -> findText(page, "Watch 5 min") != null);
        assertEquals(2, ((RecyclerView) page.findViewById(R.id.userTaskRv)).getAdapter().getItemCount());

        findText(page, page.getString(R.string.tasks_button2)).performClick();
        await(() -> page.getSupportFragmentManager().findFragmentByTag("user_task_award") != null
                && findText(page, page.getString(R.string.tasks_button3)) != null);
        assertEquals(20, Store.get().balance(uid));

        findText(page, page.getString(R.string.tasks_button3)).performClick(); // a claimed row asks nothing
        long settled = System.currentTimeMillis() + 500;
        await(() -> System.currentTimeMillis() > settled);
        assertEquals(20, Store.get().balance(uid));
        assertEquals(0, Store.get().logLines().stream().filter(l -> l.contains("uid " + uid + " task 1 not claimable")).count());
    }
}
