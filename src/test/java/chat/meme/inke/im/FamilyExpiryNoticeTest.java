/*
 * Checks the family expiry notice in a group chat. Two accounts sign in through ImTestAccounts;
 * the second joins the first's family in ProfileStore with an expiry two days and an hour ahead in
 * epoch seconds, and is added to the matching team on NimServer. Once the app's cached user is the
 * member, a group ChatActivity for that team is built, and the test waits for the notice with 2 as
 * its day count.
 */
package chat.meme.inke.im;

import android.app.Application;

import androidx.test.core.app.ApplicationProvider;

import com.chika.live.R;
import com.netease.nimlib.impl.NimServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import backend.ProfileStore;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.im.chat.ChatActivity;
import chat.meme.inke.pay.WalletTestUser;

/**
 * J12: a family member's group chat shows the family's expiry notice in its last days (the check's
 * times are in seconds, as the family pages read them).
 */
@RunWith(RobolectricTestRunner.class)
public class FamilyExpiryNoticeTest {

    @Test
    public void aFamilyGroupShowsItsMembersExpiryNotice() {
        Application app = ApplicationProvider.getApplicationContext();
        long master = ImTestAccounts.signIn("5550123");
        long member = ImTestAccounts.signIn("5550124");
        // Expiry is now plus 2 days plus 3600 seconds: a now of 1,000,000 gives 1,176,400. The
        // extra hour keeps the time left past two full days, matching the 2 the notice is expected
        // to show.
        ProfileStore.get().join(master, member, System.currentTimeMillis() / 1000 + TimeUnit.DAYS.toSeconds(2) + 3600);
        // The team id is the master's uid plus 7000000, so a master uid of 12 gives 7000012.
        String tid = String.valueOf(7000000 + master);
        NimServer.changeTeamMembers(tid, String.valueOf(master), Collections.singletonList(String.valueOf(member)),
                Collections.emptyList());
        // The second signIn leaves the app as the member; the wait makes sure the cached user info
        // has switched to that uid before the chat opens.
        ImTestAccounts.waitFor(() -> PersonalInfoHandler.getUserInfo() != null && PersonalInfoHandler.getUserInfo().getUid() == member);

        ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class,
                ChatActivity.buildGroupIntent(app, tid, 1)).setup();
        String notice = app.getString(R.string.family_group_chat_expires, "2");
        ImTestAccounts.waitFor(() -> WalletTestUser.findText(chat.get(), notice) != null);
        chat.pause().stop().destroy();
    }
}
