package chat.meme.inke.activity;

import static chat.meme.inke.home.main.FeedTesting.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ActivityInfo;

import backend.LiveStore;
import backend.Store;
import chat.meme.inke.bean.response.StreamFeed;
import chat.meme.inke.home.main.FeedTesting;
import chat.meme.inke.utils.JsonUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * J05: a viewer opens the room another user went live with (the Live tab card's StreamFeed) and the
 * room screen loads its stream info from the backend stand-in; a locked room answers 100026
 * (password needed) to a viewer who sent none.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveWatchTest {
    @BeforeClass
    public static void startBackend() {
        FeedTesting.startBackend();
    }

    private static AudienceActivity openRoom(Store.Room room) {
        StreamFeed feed = JsonUtils.fromJsonString("{\"streamId\":" + room.streamId + ",\"uid\":" + room.uid
                + ",\"title\":\"" + room.title + "\",\"isAlive\":true,\"newLiveRoomType\":" + room.roomType + "}", StreamFeed.class);
        Intent intent = AudienceActivity.buildIntent(RuntimeEnvironment.getApplication(), feed, "hot");
        ActivityController<AudienceActivity> controller = Robolectric.buildActivity(AudienceActivity.class, intent);
        // The manifest's portrait, which the system applies on a phone.
        controller.get().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        AudienceActivity activity = controller.setup().get();
        await(() -> activity.streamInfo != null);
        return activity;
    }

    @Test
    public void viewerGetsTheRoomTheCasterOpened() {
        Store.Session caster = FeedTesting.phoneUser("9170000501");
        Store.Room room = Store.get().openRoom(caster.uid, "Evening songs", 64, 0, false, false);
        FeedTesting.signInApp("9170000502");

        AudienceActivity activity = openRoom(room);
        assertTrue(activity.streamInfo.isAlive());
        assertEquals(caster.uid, activity.streamInfo.getUid());
        assertEquals(room.streamId, activity.streamInfo.getRtmGroupId());
        assertEquals("Evening songs", activity.streamInfo.getTitle());
    }

    @Test
    public void lockedRoomAsksForThePassword() {
        Store.Session caster = FeedTesting.phoneUser("9170000503");
        Store.Room room = Store.get().openRoom(caster.uid, "Locked", 64, 0, true, false);
        LiveStore.get().live(room.streamId).password = "1234";
        FeedTesting.signInApp("9170000504");

        AudienceActivity activity = openRoom(room);
        assertEquals(100026, activity.streamInfo.getCode());
        assertTrue(!activity.streamInfo.isAlive());
    }
}
