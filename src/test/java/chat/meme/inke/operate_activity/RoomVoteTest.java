package chat.meme.inke.operate_activity;

import static chat.meme.inke.pay.WalletTestUser.await;
import static chat.meme.inke.pay.WalletTestUser.findText;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import backend.RoomOperateHandler;
import backend.Store;
import chat.meme.inke.activity.AudienceActivity;
import chat.meme.inke.bean.response.StreamFeed;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.home.main.FeedTesting;
import chat.meme.inke.operate_activity.vote.VoteController;
import chat.meme.inke.operate_activity.vote.VoteProgressView;
import chat.meme.inke.task.dialog.NewUserGuideDialog;
import chat.meme.inke.utils.JsonUtils;

import com.chika.live.R;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * J10: the vote the stand-in holds for a stream shows in a viewer's room as a panel of its options
 * with no votes; a Rose, the first option's gift, sent from the room's gift panel counts one vote,
 * which the panel shows once the room asks again.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomVoteTest {
    @Test
    public void aRoseSentInTheRoomIsCountedForItsVoteOption() throws Exception {
        FeedTesting.startBackend();
        Store.Session caster = FeedTesting.phoneUser("9170001021");
        Store.Room room = Store.get().openRoom(caster.uid, "room", 64, 0, false, false);
        Map<Long, String> options = new LinkedHashMap<>();
        options.put(101L, "Team Rose");
        options.put(103L, "Team Crown");
        RoomOperateHandler.openVote(room.streamId, "Which team?", options);
        Store.Session viewer = FeedTesting.signInApp("9170001022");
        Store.get().credit(viewer.uid, 10, "the test's own grant");
        PersonalInfoHandler.fetchUserInfo();
        await(() -> PersonalInfoHandler.getCachedUserInfo().getBalance() == 10);
        StreamFeed feed = JsonUtils.fromJsonString("{\"streamId\":" + room.streamId + ",\"uid\":" + caster.uid
                + ",\"streamUrl\":\"rtmp://127.0.0.1/live/" + room.streamId + "\",\"isAlive\":true,\"newLiveRoomType\":64}", StreamFeed.class);
        Intent intent = AudienceActivity.buildIntent(RuntimeEnvironment.getApplication(), feed, "hot");
        ActivityController<AudienceActivity> controller = Robolectric.buildActivity(AudienceActivity.class, intent);
        controller.get().setRequestedOrientation(RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, 0).activityInfo.screenOrientation);
        AudienceActivity activity = controller.setup().get();
        await(() -> findText(activity, "Team Rose") != null && findText(activity, "Team Crown") != null);
        View panel = activity.findViewById(R.id.vote_container);
        VoteProgressView roseVotes = panel.findViewById(R.id.vote_container1).findViewById(R.id.vote_progress);
        assertEquals("0", shownCount(roseVotes));

        activity.findViewById(R.id.gift_open_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        NewUserGuideDialog guide = (NewUserGuideDialog) activity.getSupportFragmentManager().findFragmentByTag("NewUserGuideDialog");
        if (guide != null) {
            guide.onClickClose();
            activity.findViewById(R.id.gift_open_btn).performClick();
        }
        await(() -> findText(activity, "Rose") != null);
        View rose = findText(activity, "Rose");
        while (!rose.hasOnClickListeners()) {
            rose = (View) rose.getParent();
        }
        rose.performClick();
        activity.findViewById(R.id.send_gift_btn).performClick();
        await(() -> Store.get().balance(viewer.uid) == 9);

        VoteController.getInstance().requestVoteInfo(activity);
        await(() -> "1".equals(shownCount(roseVotes)));
        assertEquals("0", shownCount(panel.findViewById(R.id.vote_container2).findViewById(R.id.vote_progress)));
    }

    /** The count the option's bar draws. */
    private static String shownCount(VoteProgressView bar) {
        try {
            Field text = VoteProgressView.class.getDeclaredField("text");
            text.setAccessible(true);
            return (String) text.get(bar);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
