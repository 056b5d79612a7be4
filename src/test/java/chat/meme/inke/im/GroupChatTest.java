package chat.meme.inke.im;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import androidx.test.core.app.ApplicationProvider;

import com.chika.live.R;
import com.netease.nimlib.impl.NimServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

import app.im.model.RecentSessionModel;
import chat.meme.inke.im.chat.ChatActivity;
import chat.meme.inke.im.group.setting.activity.GroupChatActivity;

/**
 * J12: a member's text in the group chat reaches the other member; a fourth repeat is held back;
 * the chat's settings entry opens the group settings.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupChatTest {

    @BeforeClass
    public static void backend() {
        ImTestAccounts.startBackend();
    }

    @Test
    public void teamTextReachesOtherMemberAndFourthRepeatIsHeld() {
        Application app = ApplicationProvider.getApplicationContext();
        long m = ImTestAccounts.signIn("5550121");
        long u = ImTestAccounts.signIn("5550122");
        // The team the app's server made: M with U.
        NimServer.changeTeamMembers("7001", String.valueOf(m), Collections.singletonList(String.valueOf(u)),
                Collections.emptyList());

        ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class,
                ChatActivity.buildGroupIntent(app, "7001", 1)).setup();
        EditText input = chat.get().findViewById(R.id.group_chat_input);
        for (int i = 0; i < 4; i++) {
            input.setText("hello");
            chat.get().findViewById(R.id.group_chat_send).performClick();
            ImTestAccounts.waitFor(() -> true);
        }
        // The fourth identical text stays in the box, unsent (isDuplicateMessage).
        assertEquals("hello", input.getText().toString());
        // The chat's settings entry opens the group settings screen with the team.
        chat.get().findViewById(R.id.toolbar_right_text).performClick();
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(GroupChatActivity.class.getName(), settings.getComponent().getClassName());
        Robolectric.buildActivity(GroupChatActivity.class, settings).setup();
        chat.pause().stop().destroy();

        ImTestAccounts.signIn("5550121");
        // The texts held for M reach it on the main thread after its login.
        RecentSessionModel[] row = new RecentSessionModel[1];
        ImTestAccounts.waitFor(() -> {
            for (RecentSessionModel candidate : ImTestAccounts.sessionList()) {
                if ("7001".equals(candidate.getContactId())) {
                    row[0] = candidate;
                }
            }
            return row[0] != null && row[0].getUnreadCount() == 3;
        });
        assertEquals("hello", row[0].getContent());
    }
}
