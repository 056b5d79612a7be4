package chat.meme.inke.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.widget.EditText;

import androidx.test.core.app.ApplicationProvider;

import com.chika.live.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import app.im.model.RecentSessionModel;
import chat.meme.inke.im.chat.ChatActivity;

/** J11: a text sent from the chat screen reaches the peer's session list through the IM stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PrivateMessageTest {

    @BeforeClass
    public static void backend() {
        ImTestAccounts.startBackend();
    }

    @Test
    public void textSentFromChatShowsInPeersSessionList() {
        Application app = ApplicationProvider.getApplicationContext();
        long b = ImTestAccounts.signIn("5550111");
        long a = ImTestAccounts.signIn("5550112");

        ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class,
                ChatActivity.buildIntent(app, b, 0, "B")).setup();
        EditText edit = chat.get().findViewById(R.id.im_send_edittext);
        // A blank text is not sent (the mistake the send button checks).
        edit.setText("   ");
        chat.get().findViewById(R.id.im_send_tv).performClick();
        ImTestAccounts.waitFor(() -> true);
        edit.setText("hi");
        chat.get().findViewById(R.id.im_send_tv).performClick();
        ImTestAccounts.waitFor(() -> edit.getText().length() == 0);
        chat.pause().stop().destroy();

        ImTestAccounts.signIn("5550111");
        List<RecentSessionModel> rows = ImTestAccounts.sessionList();
        RecentSessionModel row = null;
        for (RecentSessionModel candidate : rows) {
            if (String.valueOf(a).equals(candidate.getContactId())) {
                row = candidate;
            }
        }
        assertNotNull("B's list has a row for A", row);
        assertEquals("hi", row.getContent());
        assertEquals("only the non-blank text was sent", 1, row.getUnreadCount());
    }
}
